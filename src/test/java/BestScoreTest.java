/*
 * Checks that the best result is kept as record 1 of the "OpenSeason" record store and is shown by
 * Best Score. Each test writes that record directly. It then either calls gameOver and reads the
 * record back, or opens Best Score and reads the result screen's private texts Vector by
 * reflection.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class BestScoreTest {

	private static OpenSeason game;

	@BeforeClass
	public static void startAtTheMenu() throws Exception {
		game = Phone.startAtTheMenu();
	}

	/** Each result screen goes back to the menu after its delay. */
	@After
	public void backToTheMenu() throws Exception {
		// Sleeping first keeps waitForMenu from returning on a menu that a result screen is about
		// to replace.
		Thread.sleep(4500);
		Phone.waitForMenu();
	}

	private static String storedRecord() throws Exception {
		RecordStore store = RecordStore.openRecordStore("OpenSeason", false);
		String record = new String(store.getRecord(1));
		store.closeRecordStore();
		return record;
	}

	private static void store(String record) throws Exception {
		RecordStore store = RecordStore.openRecordStore("OpenSeason", true);
		// An empty store gets the record added as ID 1, and later calls overwrite ID 1, so
		// storedRecord always finds it.
		if (store.getNumRecords() == 0) {
			store.addRecord(record.getBytes(), 0, record.length());
		} else {
			store.setRecord(1, record.getBytes(), 0, record.length());
		}
		store.closeRecordStore();
	}

	/** Opens Best Score and checks the lines of its result screen. */
	private static void assertBestScoreShows(String days, String ducks, String earnings) throws Exception {
		Phone.choose(1);
		Phone.waitForResultScreen();
		Field texts = SplashCanvas.class.getDeclaredField("texts");
		texts.setAccessible(true);
		Vector lines = (Vector) texts.get(Phone.current());
		assertEquals(days, lines.elementAt(1));
		assertEquals(ducks, lines.elementAt(2));
		assertEquals(earnings, lines.elementAt(3));
	}

	@Test
	public void aResultIsStoredOnlyWhenItBeatsTheStoredBest() throws Exception {
		// The record holds earnings, ducks and days, then -1, and gameOver takes ducks, earnings,
		// days. 100 beats 40, so it is stored. A tie at 100, even with more ducks and days, and a
		// lower 50 both leave it unchanged.
		store("40\n2\n1\n-1\n");
		game.gameOver(3, 100, 2);
		assertEquals("100\n3\n2\n-1\n", storedRecord());
		game.gameOver(5, 100, 4);
		game.gameOver(1, 50, 1);
		assertEquals("100\n3\n2\n-1\n", storedRecord());
	}

	@Test
	public void bestScoreShowsTheStoredBest() throws Exception {
		store("120\n7\n3\n-1\n");
		assertBestScoreShows("for 3 days", "bagged 7 ducks", "earning $120");
	}

	@Test
	public void aDamagedRecordReadsAsTheDefaults() throws Exception {
		// "7x" cannot be read as ducks and the days field is absent, so all three lines fall back
		// to zero.
		store("120\n7x\n");
		assertBestScoreShows("for 0 days", "bagged 0 ducks", "earning $0");
	}
}
