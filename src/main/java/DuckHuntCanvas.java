import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main game canvas. Draws the background, the scope and the duck sprites, and
 * runs the game-loop thread.
 */


public class DuckHuntCanvas extends Canvas implements Runnable {
	/**************************************************************************
	 * Private member --- VARIABLES
	 **************************************************************************/

	private Display display = null;

	private OpenSeason game = null;

	// -----------------------------------
	// Variables for constants/globals
	// -----------------------------------

	// Scope actions
	private static final int AIM_UP = 0;

	private static final int AIM_LEFT = 1;

	private static final int AIM_RIGHT = 2;

	private static final int AIM_DOWN = 3;

	private static final int FIRE = 4;

	private static final int RELEASE = 5;

	private static final int AUTO = 6;

	private static final int DIAG_UP_LEFT = 7;

	private static final int DIAG_UP_RIGHT = 8;

	private static final int DIAG_DOWN_LEFT = 9;

	private static final int DIAG_DOWN_RIGHT = 10;

	private int scopeX;

	private int scopeY;

	private Image scopeImage = null;

	private Rect scopeRect = new Rect(0, 0, 0, 0); // scope area

	private static final int HALF_SIZE = 6;

	private static final int SMALL_STEP = 2;

	private static final int FRAME_STEP = 2;

	private static final int DUCK_SPEED = 3;

	private static final int MIN_GAP = 2;

	private byte[] buffer = new byte[17 * 17];

	private static final int MAX_BULLETS = 15;

	private Sprite[] ducks = new Sprite[3];

    // up to three ducks at once

	private static final int ENTRY_COUNT = 4;

	private static final int START_INDEX = 0;

	private static final int ONE_STEP = 1;

	private static final int MAX_QUOTA = 85;

	private static final int MIN_QUOTA = 55;

	public static int screenWidth;

	public static int screenHeight;

	public static int aimX;

	public static int aimY;

	public static int day;

	public static int dayIntroFrames;

	public static int currentDuck;

	public static int timeLimit;

	public static int ducksHit;

	private int quotaPercent;



	private int quota;

	private int bullets;

	private int totalHits;

	private int score;

	private int elapsedTicks;

	private int spare1;

	private int spare2;


	private int spare3;

	private int frameCount;

	private int duckCount = 0;

	private int levelBonus = 0;

	public static int launchDelay;

	public static boolean paused;

	private boolean spawnPending;

	private boolean triggerReady;

	private boolean running;

    // -----------------------------------

    // -----------------------------------
    // General variables
    // -----------------------------------



    /**
     * the distance in width between the aim point and the screen centre
     */
    private int offsetX;

    /**
     * the distance in height between the aim point and the screen centre
     */
    private int offsetY;

    /**
     * ratio of the width offset to the height offset
     */
    private int ratioX;

    /**
     * ratio of the height offset to the width offset
     */
    private int ratioY;

    /**
     * the step(pixels) the aim proceeds each iteration in width
     */
    private int stepX;

    /**
     * the step(pixels) the aim proceeds each iteration in height
     */
    private int stepY;

    // -----------------------------------
    // Variables for images and cell object
    // -----------------------------------

    /**
     * Images of duck1
     */
	private Image[] duck1Frames = new Image[6];

    /**
     * Image of bullet
     */
    private Image bulletImage = null;

    private Image background = null;
    
    private Image[] duck2Frames = new Image[6];

    private Image[] duck3Frames = new Image[6];

    private Image blankImage = null;

    private Image tempImage = null;

	private Image cacheImage = null;

	public static byte[][] hitMasks = {
			{
					96, 96, 96, 96, -16, -4, -2, -2, -2, -4, -8, -64, -128,
					-64, -64, -32, -32, -16, -8, -8, -16, 0, 0, 0, 0, 0, 0, 0,
					0, 1, 15, 31, 63, 63, 63, 63, 63, 63, 127, 127, 111, 39,
					3, 1, 0, 0 },
			{
					96, 96, 96, 96, -16, -4, -2, -2, -2, -4, -8, -64, -128,
					-128, -128, -128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 48, 24,
					13, 31, 31, 63, 127, 127, 127, 63, 63, 127, 127, 126, 124,
					112, 32, 0, 0 },
			{
					0, 0, -16, -8, -8, -16, -32, -32, -64, -64, -128, -64, -8,
					-4, -2, -2, -2, -4, -16, 96, 96, 96, 96, 0, 0, 1, 3, 39,
					111, 127, 127, 63, 63, 63, 63, 63, 63, 31, 15, 1, 0, 0, 0,
					0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, -128, -128, -128, -128, -64, -8, -4, -2, -2,
					-2, -4, -16, 96, 96, 96, 96, 0, 0, 32, 112, 124, 126, 127,
					127, 63, 63, 127, 127, 127, 63, 31, 31, 13, 24, 48, 0, 0,
					0, 0 } };


    private int velocityX;

    private int velocityY;

    private int action;


	private static Random random = new Random();


	// Set delay between each tick in ms
	private int frameDelay;

	private Thread gameThread = null;

	// Font variables
	Font font;

	boolean shotFlash = false;

	/**************************************************************************
	 * Public member --- CONSTRUCTOR
	 **************************************************************************/

	/**
	 * Stores the display, reads the screen size and loads the duck, bullet
	 * and scope images.
	 */
	public DuckHuntCanvas(OpenSeason game, Display display) {
		this.display = display;
		this.game = game;

		screenWidth = getWidth(); // width of full screen

		screenHeight = getHeight(); // height of full screen

		System.gc();

		// Create images
		try {
			// For easy flipping
			duck1Frames[0] = Image.createImage("/duck1_1.png");
			duck1Frames[1] = Image.createImage("/duck1_2.png");
			duck1Frames[2] = Image.createImage("/duck1_X.png");
			duck1Frames[3] = Image.createImage("/duck1_1R.png");
			duck1Frames[4] = Image.createImage("/duck1_2R.png");
			duck1Frames[5] = Image.createImage("/duck1_XR.png");
			System.gc();

			bulletImage = Image.createImage("/bullet.png");

			duck2Frames[0] = Image.createImage("/duck2_1.png");
			duck2Frames[1] = Image.createImage("/duck2_2.png");
			duck2Frames[2] = Image.createImage("/duck2_X.png");

			duck2Frames[3] = Image.createImage("/duck2_1R.png");
			duck2Frames[4] = Image.createImage("/duck2_2R.png");
			duck2Frames[5] = Image.createImage("/duck2_XR.png");

			duck3Frames[0] = Image.createImage("/duck3_1.png");
			duck3Frames[1] = Image.createImage("/duck3_2.png");
			duck3Frames[2] = Image.createImage("/duck3_X.png");

			duck3Frames[3] = Image.createImage("/duck3_1R.png");
			duck3Frames[4] = Image.createImage("/duck3_2R.png");
			duck3Frames[5] = Image.createImage("/duck3_XR.png");

			System.gc();

			frameCount = 17;

			scopeImage = Image.createImage("/scope.png");
			System.gc();

		} catch (Exception e) {
			// A failed load leaves the try, so every image after it stays null.
			System.out.println("Could not create image " + e);
		}
	}

	/**************************************************************************
	 * Public member --- OTHER METHODS
	 **************************************************************************/

	public void paint(Graphics g) {

		// Just a white canvas while we load
		if (gameThread == null) {
			g.setColor(16777215);
			g.fillRect(0, 0, screenWidth, screenHeight);
			return;
		}

		if (dayIntroFrames > 0) {
			String duckText = "";
			// Singular form only when the quota is exactly 1.
			if (quota == 1)
				duckText = " duck";
			else
				duckText = " ducks";
			g.drawImage(OpenSeason.licenseImage, 0, 0, Graphics.TOP
					| Graphics.LEFT);
			g.setColor(0);
			font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
					Font.SIZE_SMALL);
			g.setFont(font);
			g.drawString("DAY " + day, screenWidth / 2, screenHeight
					/ 2 - font.getHeight() - 10, Graphics.TOP | Graphics.HCENTER);
			g.drawString("Today's quota is:  ", screenWidth / 2, screenHeight
					/ 2 - font.getHeight() / 2, Graphics.TOP
					| Graphics.HCENTER);
			g.drawString(quota + duckText, screenWidth / 2,
					screenHeight / 2 + font.getHeight() + 6,
					Graphics.TOP | Graphics.HCENTER);
			return;
		}

		if (!running)
			return;

		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT); // paint the background

		// First loop paints the flying ducks that have not been hit
		for (int i = 0; i < duckCount; ++i) {

			if (ducks[i].launched && !ducks[i].stunned && ducks[i].active) {
				ducks[i].paint(g);
			}
		}

		// Hit or inactive ducks are painted after flying ones, so they appear on top.
		for (int i = 0; i < duckCount; ++i) {

			if (ducks[i].launched && (ducks[i].stunned || !ducks[i].active)) {
				ducks[i].paint(g);
			}
		}

		// Paint the scope
		g
				.drawImage(scopeImage, scopeX, scopeY, Graphics.TOP
						| Graphics.LEFT);

		if (shotFlash) {
			// The flash is cleared on the frame it is drawn, so it shows for one frame per shot.
			shotFlash = false;
			g.setColor(16711680);
			g.fillArc(scopeRect.x, scopeRect.y, scopeRect.width + 1, scopeRect.height + 1, 0, 360);
		}
		g.setColor(0);

		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		//		 Bullets
		String bulletText = "" + bullets; // cartridges
		if (bullets > 0) {

			g.drawString(bulletText, 0, screenHeight - font.getHeight() - 1,
					Graphics.TOP | Graphics.LEFT);
			g.drawImage(bulletImage, font.stringWidth(bulletText) + 4, screenHeight - font.getHeight(),
					Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString(bulletText, 0, screenHeight - font.getHeight() - 1,
					Graphics.TOP | Graphics.LEFT);
		}

		// Number of ducks hit
		if (ducksHit <= quota)
			g.drawString(ducksHit + "/" + quota, 0, 1,
					Graphics.TOP | Graphics.LEFT);

		// Hits are counted here during painting, after the counter above was drawn. The day-end
		// check below therefore sees them in the same frame.
		for (int i = 0; i < duckCount; ++i) {
			if (ducks[i].hitUncounted) {
				++ducksHit;
				ducks[i].hitUncounted = false;
			}
		}

		// Day ends when out of bullets or time and no duck is flying
		if (bullets <= 0 && !hasActiveDuck() || elapsedTicks >= timeLimit
				&& !hasActiveDuck()) {	
			// Reached when bullets run out or elapsedTicks reaches timeLimit, and in both cases no
			// duck is flying. && binds tighter than ||.
			running = false;
			totalHits += ducksHit;
			if (ducksHit >= quota) {
				// Example for day 2 with quota 3 and 4 hits: 3 * 2 * 10 + 1 * 2 * 20 = 100.
				score += quota * day * 10 + (ducksHit - quota) * day * 20;
		
				++day;
				loadBackground(day);
				return;
			} else {
				stopGame();
				score += ducksHit * day * 10;
				
				game.gameOver(totalHits, score, day);
			}
			return;
		}

		// If game paused
		if (paused) {
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_MEDIUM);
			g.setFont(font);
			g.setColor(0x000066);
			g.fillRect((screenWidth - (font.stringWidth("Paused") + 10)) / 2,
					screenHeight / 2 - (font.getHeight() + 4) / 2, font
							.stringWidth("Paused") + 10, font
							.getHeight() + 4);
			g.setColor(0xffffff);
			g.drawString("Paused", screenWidth / 2, screenHeight / 2
					- font.getHeight() / 2, Graphics.TOP
					| Graphics.HCENTER);
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
			g.setFont(font);
			g.setColor(0x000066);
			g.fillRect(
					0,
					screenHeight - font.getHeight() - 4,
					screenWidth,
					screenHeight - font.getHeight() - 4);
			g.setColor(0xffffff);
			g.drawString("Resume", 2, screenHeight - font.getHeight() - 2,
					Graphics.TOP | Graphics.LEFT);
			g.drawString("Quit", screenWidth - 2, screenHeight
					- font.getHeight() - 2, Graphics.TOP
					| Graphics.RIGHT);
		}

	}

	public void setPaused(boolean p)
			{
		DuckHuntCanvas.paused = p;
	}

	/**
	 * The bullet is spent even on a miss. At most one unhit duck is hit per shot.
	 */
	public void fireShot() {
		shotFlash = true;
		--bullets;

		if (!hasActiveDuck()) {
			return;  //miss
		}

		for (int i = 0; i < duckCount; ++i) {
			if (ducks[i].launched && !ducks[i].stunned) {
				// Only a launched duck that has not been hit yet can be hit
				if (ducks[i].bounds.intersects(scopeRect) || ducks[i].bounds.contains(scopeRect)) {
					if (hitTest(ducks[i].bounds, scopeRect, ducks[i].frameOffset) == 0) {
						ducks[i].stunned = true;
						// hitUncounted lets paint count this hit once.
						ducks[i].hitUncounted = true;
						return;
					}
				}
			}
		}
		
	}

	// Put limit as number exclusive
	public static int randomBelow(int limit)
			{
		// Returns 0..limit-1. limit must not be zero.
		return Math.abs(random.nextInt() % limit);
	}
	

	public void stopGame()
			{
		// Clearing gameThread makes run exit after the current frame.
		gameThread = null;
		background = null;

		System.gc();
	}

	public void startGame()
			{
		// A second call while the loop runs is ignored.
		if (gameThread != null)
			return;

		action = AUTO;
		day = 1;
		levelBonus = 0;
		running = false;

        // Init background
        loadBackground(day);

        frameDelay = 20;

        gameThread = new Thread(this);
        gameThread.start(); // setup thread for animation
    }

    /**
     * Loads the background from a resource.
     * This method looks for files with the name
     * bg1_main,bg2_main,bg3_main
     */
    public void loadBackground(int d) {

        if (background != null) {
            background = null;
        }
        System.gc();
		// Day 1 uses bg1, day 2 uses bg2 through default, and day 3 uses bg3, repeating every
		// three days.
		switch (d % 3) { // 3 different backgrounds mod 3
			case 1:
				try {
					background = Image.createImage("/bg1_main.png");
					System.gc();
				} catch (Exception e) {
					System.out.println("Error loading Level 1 " + e);
				}
				break;
			default:
				try {
					background = Image.createImage("/bg2_main.png");
					System.gc();
				} catch (Exception e) {
					System.out.println("Error loading Level 2 " + e);
				}
				break;
			case 0:
				try {
					background = Image.createImage("/bg3_main.png");
					System.gc();
				} catch (Exception e) {
					System.out.println("Error loading Level 3 " + e);
				}
				break;
		}

		aimX = screenWidth / 2;
		aimY = screenHeight / 2;

		// The aim is reset to screen centre, with the scope image drawn centred on it.
		scopeX = aimX - HALF_SIZE - 2;
		scopeY = aimY - HALF_SIZE - 2;

		dayIntroFrames = 50;  

		elapsedTicks = 0;
		paused = false;

		// Score and total hits reset only on day 1, so they carry across later days.
		if (d == 1) {
			totalHits = 0;
			score = 0;
		}

		triggerReady = true;
		spawnPending = true;
		ducksHit = 0;
		// Every day past 8 raises the speed of all later ducks by one.
		if (d > 8) {
			++levelBonus;
		}

		// Pick the ducks and the day's limits
		chooseDucks(d);
		// Order matters: timeLimit needs duckCount, ammo needs timeLimit, and the quota below
		// needs both. Day 1 gives 20 * 5 / 100 = 1 duck.
		setDayParameters(d);
		setAmmo(d);

		// Then set quota
		quota = quotaPercent * timeLimit / 100;

        running = true;
	}


    /**
     * Core method of Runnable interface implementation. It runs continuously
     * till the game thread is stopped, updating and repainting each frame.
     */
	public void run() {
		Thread currentThread = Thread.currentThread();

		try {
			// The loop ends once stopGame clears gameThread.
			while (currentThread == gameThread) {

				// Tickmark at beginning of "frame"
				long begTime = System.currentTimeMillis();

				// Do UPDATEs
				update();

				repaint(0, 0, screenWidth, screenHeight);
				serviceRepaints();

				// Wait if the frame finished early
                long timeTaken = System.currentTimeMillis() - begTime;
                // This waits the full frameDelay, not the remainder, so a short frame takes its
                // own time plus 20 ms.
                if (timeTaken < frameDelay) {
                    synchronized (this) {
                        wait(frameDelay);
                    }
                }
            }
        } catch (InterruptedException e) {
        } // Swallow exception & exit


	}

    /**
     * Moves the scope according to the current action, shoots when the
     * trigger is pulled and launches the ducks one after another.
     */
    public void update() {
		if (!running)
			return;

		// The day intro lasts 50 frames. Nothing moves and no duck spawns during it.
		if (dayIntroFrames > 0) {
			--dayIntroFrames;
			return;
		}

		// If ammo == 0, must disengage finger
		if (bullets <= 0) {
			// This runs before the FIRE case every frame, so a re-armed trigger still cannot shoot
			// with no bullets.
			triggerReady = false;
		}

		if (!paused) {
			// Calculate velocity
			switch (action) {
			case AIM_UP:
				velocityY = -3;
				break;

			case AIM_LEFT:
				velocityX = -3;
				break;

			case AIM_RIGHT:
				velocityX = 3;
				break;

			case AIM_DOWN:
				velocityY = 3;
				break;

			case FIRE:
				if (triggerReady) {
					triggerReady = false;
					velocityX = 0;
					velocityY = 0;
					fireShot();
				}
				break;

			case RELEASE:
				// The offsets are captured only here. AUTO then uses these fixed values while the
				// aim returns to centre.
				offsetX = Math.abs(aimX - screenWidth / 2);
				offsetY = Math.abs(aimY - screenHeight / 2);
				action = AUTO;

				break;

			case DIAG_UP_LEFT:
				velocityX = -2;
				velocityY = -2;
				break;

			case DIAG_UP_RIGHT:
				velocityX = 2;
				velocityY = -2;
				break;

			case DIAG_DOWN_LEFT:
				velocityX = -2;
				velocityY = 2;
				break;

			case DIAG_DOWN_RIGHT:
				velocityX = 2;
				velocityY = 2;
				break;

			// AUTO
			default:

				// calculate auto aiming back to the centre
				if (offsetX > offsetY) {
					stepX = ONE_STEP;
					stepY = 0;

					if (offsetY != 0) {
						// The longer axis moves one pixel per frame. The shorter axis moves when
						// the remaining distance is a multiple of the ratio. With offsets 12 and
						// 4, the ratio is 3, so y steps whenever |aimX - centre| % 3 == 0.
						ratioX = offsetX / offsetY;
						if (Math.abs(aimX - screenWidth / 2) % ratioX == 0) {
							stepY = ONE_STEP;
						}
					}
				} else if (offsetY > offsetX) {
					stepY = ONE_STEP;
					stepX = 0;

					if (offsetX != 0) {
						ratioY = offsetY / offsetX;
						if (Math.abs(aimY - screenHeight / 2) % ratioY == 0) {
							stepX = ONE_STEP;
						}
					}
				} else {
					stepX = ONE_STEP;
					stepY = ONE_STEP;
				}

				if (aimX < screenWidth / 2) {
					velocityX = stepX;
				} else if (aimX > screenWidth / 2) {
					velocityX = -stepX;
				} else {
					velocityX = 0;
				}

				if (aimY < screenHeight / 2) {
					velocityY = stepY;
				} else if (aimY > screenHeight / 2) {
					velocityY = -stepY;
				} else {
					velocityY = 0;
				}


			} // End of switch(action)

			// Keep the scope inside the screen
			if (aimX + velocityX <= HALF_SIZE){
				velocityX = HALF_SIZE - aimX;
			}
			if (aimX + velocityX + HALF_SIZE >= screenWidth){
				velocityX = screenWidth - HALF_SIZE - aimX;
			}
			if (aimY + velocityY <= HALF_SIZE){
				velocityY = HALF_SIZE - aimY;
			}
			if (aimY + velocityY + HALF_SIZE >= screenHeight){
				velocityY = screenHeight - HALF_SIZE - aimY;
			}

			// The clamps above keep the aim within HALF_SIZE of every screen edge.
			aimX += velocityX;
			aimY += velocityY;
		} else {
			velocityX = 0;
			velocityY = 0;
		}

		// The scope image moves by the same velocity, so it stays HALF_SIZE + 2 up-left of the
		// aim.
		scopeX += velocityX;
		scopeY += velocityY;

		// Small hit square of ±SMALL_STEP around the aim point, which is what fireShot tests
		// against.
		scopeRect.set(scopeX + HALF_SIZE + 2 - SMALL_STEP, scopeY + HALF_SIZE + 2
				- SMALL_STEP, scopeX + HALF_SIZE + 2 + SMALL_STEP, scopeY + HALF_SIZE
				+ 2 + SMALL_STEP);

		// Spawn ducks
		if (!hasActiveDuck() && spawnPending) {
			// A new wave is chosen only once every duck of the previous one is gone.
			chooseDucks(day);
			launchDelay = 15;
			currentDuck = 0;
			spawnPending = false;
		}

		// Ducks are launched one every 15 frames. Each launch call counts one tick toward
		// timeLimit.
		if (launchDelay == 0) {
			ducks[currentDuck].launch();
			++elapsedTicks;

			if (currentDuck == duckCount - 1) {
				spawnPending = true;
			} else {
				++currentDuck;
				launchDelay = 15;
			}
		}

		// The counter stops at -2 after the last launch, so it never hits 0 again until reset to
		// 15.
		if (launchDelay > -2) {
			--launchDelay;
		}
	}

	/**
	 * sprite 0..2 selects the frame set and a base speed of 7, 11 or 15, raised by levelBonus.
	 * entry 0..3 selects the start position and the direction code passed to Sprite.
	 */
	public void spawnDuck(int entry, int sprite, int slot) {
		int speed = 0;
		Image[] src = null;

		switch (sprite) {
		case 2:
			speed = levelBonus + 15;
			src = duck3Frames;
			break;
		case 1:
			speed = levelBonus + 11;
			src = duck2Frames;
			break;
		case 0:
			speed = levelBonus + 7;
			src = duck1Frames;
			break;
		}

		switch (entry) {
		case 0:
			// Entry 0 starts at x 32..73 and entry 1 at x -10..31, both at y 66.
			ducks[slot] = new Sprite(src, speed, randomBelow(42) + 42 - 10, 66, Sprite.DIR_UP_LEFT);
			break;
		case 1:
			ducks[slot] = new Sprite(src, speed, randomBelow(42) - 10, 66, Sprite.DIR_UP_RIGHT);
			break;
		case 2: // Enter from the right edge
			// Entries 2 and 3 start just off the right or left edge at y 10..64. Entry 3 uses the
			// frame width so the duck starts fully hidden.
			ducks[slot] = new Sprite(src, speed, screenWidth, randomBelow(55) + 10, Sprite.DIR_LEFT);
			break;
		case 3: // Enter from the left edge
			ducks[slot] = new Sprite(src, speed, -src[0].getWidth(), randomBelow(55) + 10, Sprite.DIR_RIGHT);
			break;
		}
	}


	public void keyPressed(int keyCode) {
		if (!running)
			return;

		// Raw codes -1 and -4 both pause. While paused, -1 resumes and -4 quits.
		if (keyCode == -1 || keyCode == -4) {

			if (!paused) {
				setPaused(true);
			} else {
				if (keyCode == -1) {
					setPaused(false);
				} else {
					// Quitting banks the current day with the same scoring as a finished day
					// before leaving.
					if (keyCode == -4) {
                        // Quit to main menu
						stopGame();
						// Add the current day's earnings
						if (ducksHit > quota)
							score += quota*day*10 + (ducksHit - quota)*day*20;
						else
							score += ducksHit*day*10;
                        // Add on what you just made
						totalHits += ducksHit;
						game.gameOver(totalHits, score, day); // Went to main menu
					}
				}
			}

			return;
		}

		if (paused) {
			return;
		} // Disable controls if game paused

		switch (getGameAction(keyCode)) {

		// Direction can be changed while it is moving
		case Canvas.UP:
			action = AIM_UP;
			break;

		case Canvas.LEFT:
			action = AIM_LEFT;
			break;
		case Canvas.DOWN:
			action = AIM_DOWN;
			break;

		case Canvas.RIGHT:
			action = AIM_RIGHT;
			break;

		case Canvas.FIRE:
			action = FIRE;

			break;

		default:
			switch (keyCode) {

			case KEY_NUM1:
				action = DIAG_UP_LEFT;
				break;

			case KEY_NUM2:
				action = AIM_UP;
				break;

			case KEY_NUM3:
				action = DIAG_UP_RIGHT;
				break;

			case KEY_NUM4:
				action = AIM_LEFT;
				break;

			case KEY_NUM5:
				action = FIRE;
				break;

			case KEY_NUM6:
				action = AIM_RIGHT;
				break;

			case KEY_NUM7:
				action = DIAG_DOWN_LEFT;
				break;

			case KEY_NUM8:
				action = AIM_DOWN;
				break;

			case KEY_NUM9:
				action = DIAG_DOWN_RIGHT;
				break;

			default:
			}
		}
	}

	/**
	 * Pauses whenever the canvas leaves the screen.
	 */
	public void hideNotify() {
		setPaused(true);
	}

	/**
	 * Any key release switches to RELEASE, so the scope drifts back to centre. Releasing fire
	 * re-arms the trigger, which makes holding fire shoot only once.
	 */
	protected void keyReleased(int keyCode) {
		if (getGameAction(keyCode) == Canvas.FIRE || keyCode == KEY_NUM5) {
			triggerReady = true;
		}

		action = RELEASE;
	}

	/**
	 * Wave size is 1 duck before day 4, 2 before day 7, and 3 after that. Every call replaces the
	 * Sprite in each used slot.
	 */
	private void chooseDucks(int day) {
		int recentEntry = -1;

		if (day < 4) {
			duckCount = 1;
		} else if (day < 7) {
			duckCount = 2;
		} else {
			duckCount = 3;
		}

		for (int i = 0; i < duckCount; ++i) {
			int x = randomBelow(ENTRY_COUNT);

			// Consecutive ducks in one wave never share an entry side. This loop terminates
			// because ENTRY_COUNT is greater than 1.
			while (x == recentEntry) {
				x = randomBelow(ENTRY_COUNT);
			}

			// The duck kind rotates with both day and slot. Day 1 slot 0 gets kind 0, and day 2
			// slot 0 gets kind 1.
			spawnDuck(x, (day - 1 + i) % 3, i);
			recentEntry = x;
		}
	}

	/**
	 * Must run after chooseDucks, because timeLimit scales with duckCount. From day 13 on, (day -
	 * 10) / 3 is truncated before it is multiplied.
	 */
	private void setDayParameters(int day) {
		if (day < 13) {
			timeLimit = 5 * duckCount;

			if (day < 4)
				quotaPercent = 20;

			else if (day < 7)
				quotaPercent = 30;
			else {
				quotaPercent = 35;
			}
		} else {

			// Example for day 13 with 3 ducks: 15 + 1 * 3 = 18 ticks. quotaPercent is 40 + 5 * (13
			// / 6) = 50, so the quota is 9.
			timeLimit = 5 * duckCount + (day - 10) / 3
					* duckCount;

			quotaPercent = 40 + 5 * (day / 6);
			// The percentage reaches the cap of 90 from day 60 on.
			if (quotaPercent > 90) {
				quotaPercent = 90;
			}

		}

	}

	/**
	 * Ammo is a shrinking multiple of timeLimit as days pass. Day 1 gets 3 * 5 = 15 bullets, and
	 * day 4 gets 2 * 10 + 5 = 25.
	 */
	private void setAmmo(int day) {
		if (day < 4) {
			bullets = 3 * timeLimit;
		} else if (day < 7) {
			bullets = 2 * timeLimit + timeLimit / 2;
		} else if (day < 10) {
			bullets = 2 * timeLimit + timeLimit / 3;
		} else if (day < 16) {
			bullets = 2 * timeLimit;
		} else if (day < 25) {
			bullets = timeLimit + timeLimit / 2;
		} else if (day < 34) {
			bullets = timeLimit + timeLimit / 3;
		} else if (day < 52) {
			bullets = timeLimit + timeLimit / 4;
		} else {
			bullets = timeLimit + 2;
		}
	}

	/**
	 * True while any duck of the current wave has launched set. Both the day-end check and the wave
	 * spawning depend on this.
	 */
	public boolean hasActiveDuck() {
		for (int i = 0; i < duckCount; ++i) {
			if (ducks[i].launched)
				return true;
		}

		return false;
	}

	/**
	 * Pixel-accurate hit test. Each hitMasks row holds one bit per pixel of a duck's bounds, read
	 * row by row with the most significant bit first. Returns 0 as soon as a set bit lies under
	 * the overlap of a and b. Returns -1 if no bit is set or the index runs past the row.
	 */
	private int hitTest(Rect a, Rect b, int maskIndex) {
		Rect overRect = a.intersection(b);

		// Bit index of the overlap's top-left pixel inside a. For example, an overlap starting 3
		// pixels right and 2 down in a 17-wide box gives 3 + 2 * 17 = 37. That is byte 4, tested
		// with mask 1 << (7 - 5).
		int start = (overRect.x - a.x) + (overRect.y - a.y)
				* a.width;

		for (int i = 0; i < overRect.height; i++) {
			for (int j = 0; j < overRect.width; j++) {
				try {
					// Do a bitwise AND
					if ((hitMasks[maskIndex][(start) / 8] & (1 << 7 - (start % 8))) != 0)
						return 0;
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
				start++;
			}
			// Skip the pixels of a that lie outside the overlap so start lands on the next row.
			start += a.width - overRect.width;
		}

		return -1;
	}
}
