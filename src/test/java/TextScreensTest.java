/*
 * Opens Instructions and About from the menu, reads each InfoForm's text, and leaves it with Back.
 * Each test ends back at the menu, so the next choose call finds a List to select from.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.ui.CommandUI;

public class TextScreensTest {

	@BeforeClass
	public static void startAtTheMenu() throws Exception {
		Phone.startAtTheMenu();
	}

	private static String open(int menuIndex) throws Exception {
		Phone.choose(menuIndex);
		Phone.waitFor(new Phone.Condition() { public boolean holds() { return Phone.current() instanceof InfoForm; } });
		Form form = (Form) Phone.current();
		assertEquals("Open Season", form.getTitle());
		String text = "";
		// Joining every item keeps the comparison independent of how the text is split; each item
		// must be a StringItem or the cast fails.
		for (int i = 0; i < form.size(); i++) {
			text += ((StringItem) form.get(i)).getText();
		}
		return text;
	}

	private static void pressBack() throws Exception {
		// Back must be the first command, and invoking it through the display access acts as the
		// softkey would.
		CommandUI back = (CommandUI) Phone.displayAccess().getCurrentUI().getCommandsUI().elementAt(0);
		assertEquals("Back", back.getCommand().getLabel());
		Phone.displayAccess().commandAction(back.getCommand(), Phone.current());
		Phone.waitForMenu();
	}

	@Test
	public void instructionsShowTheTextAndBackReturnsToTheMenu() throws Exception {
		assertEquals(GameText.instructionsText, open(2));
		pressBack();
	}

	@Test
	public void aboutShowsTheCopyrightAndTheNonCommercialNotice() throws Exception {
		String text = open(3);
		assertTrue(text, text.startsWith("Open Season ("));
		// Only the start and end of the About text are checked; what follows "Open Season (" is
		// not.
		assertTrue(text, text.endsWith(GameText.copyrightText + GameText.nonCommercialText));
		pressBack();
	}
}
