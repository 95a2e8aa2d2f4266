import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;

/**
 * The phone for the tests: MicroEmulator's Headless runner with the game's device descriptor,
 * started once per test class (each class runs in a JVM of its own).
 */
public class Phone {

	public static OpenSeason start() throws Exception {
		Headless.main(new String[] {"--device", "device/openseason.xml", "--rms", "memory",
				"--appclassloader", "system", "OpenSeason"});
		waitFor(new Condition() { public boolean holds() { return MIDletBridge.getCurrentMIDlet() instanceof OpenSeason; } });
		return (OpenSeason) MIDletBridge.getCurrentMIDlet();
	}

	/** Starts the game and waits past the splash to the main menu. */
	public static OpenSeason startAtTheMenu() throws Exception {
		OpenSeason game = start();
		waitForMenu();
		return game;
	}

	public static void waitForMenu() throws Exception {
		waitFor(new Condition() { public boolean holds() { return current() instanceof List; } });
	}

	/** Waits for a SplashCanvas: a hunt's result, or Best Score. */
	public static void waitForResultScreen() throws Exception {
		waitFor(new Condition() { public boolean holds() { return current() instanceof SplashCanvas; } });
	}

	/** Picks a main menu item with the joypad's select key. */
	public static void choose(int menuIndex) {
		((List) current()).setSelectedIndex(menuIndex, true);
		displayAccess().keyPressed(keyCode("SELECT"));
	}

	public static Displayable current() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	public static DisplayAccess displayAccess() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** The key code the device descriptor gives the named button. */
	public static int keyCode(String buttonName) {
		for (int i = 0; i < DeviceFactory.getDevice().getButtons().size(); i++) {
			J2SEButton button = (J2SEButton) DeviceFactory.getDevice().getButtons().elementAt(i);
			if (button.getName().equals(buttonName)) {
				return button.getKeyCode();
			}
		}
		throw new IllegalArgumentException(buttonName);
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	public static void waitFor(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
