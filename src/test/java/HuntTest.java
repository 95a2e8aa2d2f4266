import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * New Game from the menu, then the test runs the game loop's frames itself (update, then paint),
 * so that each frame is seen.
 */
public class HuntTest {

	private static OpenSeason game;
	private DuckHuntCanvas canvas;
	private Graphics screen = Image.createImage(101, 80).getGraphics();

	@BeforeClass
	public static void startAtTheMenu() throws Exception {
		game = Phone.startAtTheMenu();
	}

	/** Quits a hunt still on, and waits out the result screen, so the next test starts at the menu. */
	@After
	public void backToTheMenu() throws Exception {
		if (field("gameThread") != null) {
			canvas.setPaused(true);
			canvas.keyPressed(Phone.keyCode("SOFT2"));
		}
		Thread.sleep(4500);
		Phone.waitForMenu();
	}

	private Object field(String name) throws Exception {
		Field field = DuckHuntCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(canvas);
	}

	private void newGame() throws Exception {
		Phone.choose(0);
		Phone.waitFor(new Phone.Condition() { public boolean holds() { return Phone.current() instanceof DuckHuntCanvas; } });
		canvas = (DuckHuntCanvas) Phone.current();
		Phone.waitFor(new Phone.Condition() { public boolean holds() throws Exception { return field("gameThread") != null; } });
		// Stand in for the game thread: its loop ends when gameThread no longer names it.
		Thread loop = (Thread) field("gameThread");
		Field threadField = DuckHuntCanvas.class.getDeclaredField("gameThread");
		threadField.setAccessible(true);
		threadField.set(canvas, new Thread());
		loop.join();
		DuckHuntCanvas.paused = false;
		assertEquals(1, DuckHuntCanvas.day);
	}

	private void frame() {
		canvas.update();
		canvas.paint(screen);
	}

	/** Runs frames until the condition holds, as the game loop would, for a bounded time. */
	private void playUntil(Phone.Condition condition) throws Exception {
		for (int frames = 0; !condition.holds(); frames++) {
			assertTrue("still playing after " + frames + " frames", frames < 100000);
			frame();
		}
	}

	private Sprite launchDuck() throws Exception {
		playUntil(new Phone.Condition() { public boolean holds() throws Exception { return ((Sprite[]) field("ducks"))[0].launched; } });
		return ((Sprite[]) field("ducks"))[0];
	}

	/** Puts the duck's top-left corner at the given offset from the aim point, facing left. */
	private static void place(Sprite duck, int dx, int dy) {
		duck.posX = DuckHuntCanvas.aimX + dx;
		duck.posY = DuckHuntCanvas.aimY + dy;
		duck.bounds.set(duck.posX, duck.posY, duck.posX + duck.width, duck.posY + duck.height);
		duck.frameOffset = 0;
	}

	private void shoot() {
		canvas.keyPressed(Canvas.KEY_NUM5);
		frame();
		canvas.keyReleased(Canvas.KEY_NUM5);
	}

	@Test
	public void aShotOverADuckCountsOneHit() throws Exception {
		newGame();
		Sprite duck = launchDuck();
		int bullets = ((Integer) field("bullets")).intValue();
		place(duck, -8, -8);
		shoot();
		assertTrue(duck.stunned);
		assertEquals(1, DuckHuntCanvas.ducksHit);
		int fallenFrom = duck.posY;
		shoot();
		assertEquals(fallenFrom + 5, duck.posY);
		assertEquals(1, DuckHuntCanvas.ducksHit);
		assertEquals(bullets - 2, ((Integer) field("bullets")).intValue());
	}

	@Test
	public void aShotOverEmptySkyOrAWaitingDuckSpendsABulletAndHitsNothing() throws Exception {
		newGame();
		// Day 4's wave holds two ducks, the second launched 15 frames after the first.
		DuckHuntCanvas.day = 4;
		canvas.loadBackground(4);
		Sprite duck = launchDuck();
		Sprite waiting = ((Sprite[]) field("ducks"))[1];
		int bullets = ((Integer) field("bullets")).intValue();
		// Far from the scope, then with only the duck's transparent top-left pixel under it.
		place(duck, 20, 20);
		place(waiting, -8, -8);
		shoot();
		assertFalse(waiting.stunned);
		place(duck, 1, 1);
		shoot();
		assertFalse(duck.stunned);
		assertEquals(0, DuckHuntCanvas.ducksHit);
		assertEquals(bullets - 2, ((Integer) field("bullets")).intValue());
	}

	@Test
	public void aDuckFromTheRightEdgeFliesIntoTheScreen() throws Exception {
		newGame();
		launchDuck();
		canvas.spawnDuck(2, 0, 0);
		final Sprite duck = ((Sprite[]) field("ducks"))[0];
		duck.launch();
		playUntil(new Phone.Condition() { public boolean holds() {
			assertTrue("reset at x " + duck.posX, duck.launched);
			return duck.posX + duck.width <= 101;
		} });
	}

	@Test
	public void aDayThatMeetsItsQuotaGoesOnToTheNextDay() throws Exception {
		newGame();
		DuckHuntCanvas.ducksHit = 1;
		playUntil(new Phone.Condition() { public boolean holds() { return DuckHuntCanvas.day == 2; } });
		assertEquals(50, DuckHuntCanvas.dayIntroFrames);
		assertTrue(Phone.current() instanceof DuckHuntCanvas);
	}

	@Test
	public void aDayThatMissesItsQuotaEndsTheGame() throws Exception {
		newGame();
		playUntil(new Phone.Condition() { public boolean holds() throws Exception { return field("gameThread") == null; } });
		assertEquals(1, DuckHuntCanvas.day);
		Phone.waitForResultScreen();
	}

	@Test
	public void softkeysPauseResumeAndQuit() throws Exception {
		newGame();
		int left = Phone.keyCode("SOFT1");
		int right = Phone.keyCode("SOFT2");
		canvas.keyPressed(left);
		assertTrue(DuckHuntCanvas.paused);
		canvas.keyPressed(left);
		assertFalse(DuckHuntCanvas.paused);
		MIDletBridge.getMIDletAccess(game).pauseApp();
		assertTrue(DuckHuntCanvas.paused);
		canvas.keyPressed(right);
		assertNull(field("gameThread"));
		Phone.waitForResultScreen();
	}
}
