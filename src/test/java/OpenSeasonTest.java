/*
 * Starts the MIDlet and checks that a SplashCanvas shows first. It then checks the main menu's
 * title and its five items in order, and that choosing Quit ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class OpenSeasonTest {

	@Test
	public void startShowsSplashThenMainMenuAndQuitEndsTheMidlet() throws Exception {
		OpenSeason game = Phone.start();
		// current() is null until the MIDlet sets a screen, so this waits before checking for the
		// splash.
		Phone.waitFor(new Phone.Condition() { public boolean holds() { return Phone.current() != null; } });
		assertTrue(Phone.current() instanceof SplashCanvas);

		Phone.waitForMenu();
		List menu = (List) Phone.current();
		assertEquals("Open Season", menu.getTitle());
		String[] items = {"New Game", "Best Score", "Instructions", "About", "Quit"};
		assertEquals(items.length, menu.size());
		for (int i = 0; i < items.length; i++) {
			assertEquals(items[i], menu.getString(i));
		}

		Phone.choose(4);
		// The emulator no longer reporting an OpenSeason as current shows the MIDlet has ended.
		Phone.waitFor(new Phone.Condition() { public boolean holds() { return !(MIDletBridge.getCurrentMIDlet() instanceof OpenSeason); } });
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
	}
}
