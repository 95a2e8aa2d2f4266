import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

/**
 * This is the duck game MIDlet. It is responsible for loading and displaying
 * the various game screens, menus, etc. At startup, it creates and shows the
 * "splash" screen.
 */
public class OpenSeason extends MIDlet {

  /**
   * The title is inlined from GameText at compile time, so changing the text there needs this
   * class rebuilt too.
   */
  private static final String gameTitle = GameText.gameTitle;
  private static RecordStore recordStore;

  /**
   * Read from the application descriptor; null when the property is absent, which makes the About
   * screen show the non-commercial text.
   */
  public String licenseeName = getAppProperty("Atatio-Licencee-Name");
  public String appVersion = getAppProperty("MIDlet-Version");

  private static boolean forceDefaults = false;        // When true, stored data is ignored and defaults are used

  public boolean soundEnabled = false;

  private DuckHuntCanvas gameScreen = null;
  private MainMenu menuScreen = null;
  private InfoForm instructionsForm = null;
  private InfoForm aboutForm = null;

  public static String distributedLicensee = null;
  public static String gameVersion;

  Image splashImage = null;
  public static Image licenseImage = null;
  Image cancelledImage = null;
  private SplashCanvas messageScreen = null;

  boolean needsInit = true;

  private Display display = null;

  // RMS record store
  private static final String recordStoreName = "OpenSeason";
  /**
   * These statics mirror the single stored record and are overwritten by every retrieveData call.
   */
  private static int bestEarnings = 0;
  private static int duckCount = 0;
  private static int dayCount = 0;
  private static String optionState = "";
  private static long expiry = -1;
  public static long expiryDate = -1;

  /**
   * Fixed layout size used to place the result text; it is not read from the display.
   */
  int screenWidth = 101;
  int screenHeight = 80;

  /**
   * Constructs the MIDlet
   */
  public OpenSeason() {
    super();

    helpGC();
    this.display = Display.getDisplay(this);

    // If either image fails to load, the field stays null and the error is ignored.
    try {
      licenseImage = Image.createImage("/license.png");
      cancelledImage = Image.createImage("/cancelled.png");
    }
    catch (Exception e) {}
  }


  /**
   * Outputs a message to the console indicating how much free memory
   * is left in the device at any point. pass in a relevant message to
   * identify the context.
   */
  public static void memLeft(String msg) {
    System.out.println("Free memory at " + msg + ": " + Runtime.getRuntime().freeMemory());
  }

  public String getGameName() {
    return gameTitle;
  }

  /**
   * Loads and shows the "New Game" screen.
   */
  public void newGameSelected() {
    // Drop the menu so it is rebuilt on return and its memory can be reclaimed before the canvas
    // is created.
    this.menuScreen = null;

    System.gc();
    // If this is the first run, initialise the game screen.
    if (this.gameScreen == null) {
      this.gameScreen = new DuckHuntCanvas(this, display);
    }

    // Switch to the game screen
    display.setCurrent(gameScreen);
    gameScreen.startGame();
  }


  /**
   * Loads and shows the Instructions screen.
   */
  public void instructionsSelected() {
    this.instructionsForm = new InfoForm(this, this.gameTitle);
    instructionsForm.append(GameText.instructionsText);
    this.display.setCurrent(instructionsForm);
  }

  /**
   * Loads and shows the About screen.
   */
  public void aboutSelected() {
    String aboutText = GameText.copyrightText;

    if (distributedLicensee == null) {
        aboutText += GameText.nonCommercialText;
    }
    else  {
        aboutText += GameText.distributedText + this.licenseeName + ".\nFor information contact info@games.example";
    }

    this.aboutForm = new InfoForm(this, GameText.gameTitle);
    aboutForm.append(this.gameTitle + " (" + this.gameVersion + ")\n");
    aboutForm.append(aboutText);
    this.display.setCurrent(aboutForm);
  }

  /**
   * Drawing the source at negative offsets places the wanted region at the origin of the new
   * image. For example, offsets 10,5 with a size of 8x8 copy source pixels x 10..17 and y 5..12.
   */
  public static Image cutImage(Image image, int xOffset, int yOffset, int cutWidth, int cutHeight) {
    Image cutImage = Image.createImage(cutWidth, cutHeight);
    cutImage.getGraphics().drawImage(image, -1 * xOffset, -1 * yOffset, Graphics.TOP | Graphics.LEFT);
    return cutImage;
  }

  /**
   * Displays the selected main menu item.
   */
  public void menuSelection(int index) {
    // Indices follow the menu order; 4 and 5 both quit, and any other index does nothing.
    switch (index) {
      case 0: {
        newGameSelected();
        break;
      }

      case 1: {
        showResults();
        break;
      }

      case 2: {
        instructionsSelected();
        break;
      }

      case 3: {
        aboutSelected();
        break;
      }

      case 4:
      case 5: {
        exitSelected();
        break;
      }
    }
  }


  /**
   * Shows the result screen for the stored best hunt
   */
  private void showResults() {
    helpGC();
    retrieveData();
    showHuntResult(getBestEarnings(), duckCount, dayCount, false);
  }

  private void showHuntResult(int earnings, int count, int days, boolean cancelled) {
    String duckText = GameText.duckSingular;
    // Only exactly 1 is singular, so 0 reads "0 ducks".
    if (count != 1) {
      duckText = GameText.duckPlural;
    }
    String dayText = GameText.daySingular;
    if (days != 1) {
      dayText = GameText.dayPlural;
    }
 	try {
      System.gc();
      messageScreen = new SplashCanvas(this, this.display, 8);
      messageScreen.setBackground(0, 0, licenseImage, Graphics.TOP | Graphics.LEFT);
      if (cancelled) {
        // The top edge is half the image height above the centre, so the icon sits vertically
        // centred.
        messageScreen.setIcon(this.screenWidth / 2, this.screenHeight / 2  - this.cancelledImage.getHeight() / 2, this.cancelledImage, Graphics.TOP | Graphics.HCENTER);
      }
      // The four lines sit at fifths of the height, raised 3 px; with a height of 80 they land at
      // y 13, 29, 45 and 61.
      messageScreen.addText(this.screenWidth / 2, this.screenHeight / 5 - 3, GameText.huntedText, Graphics.TOP | Graphics.HCENTER);
      messageScreen.addText(this.screenWidth / 2, 2 * this.screenHeight / 5 - 3, GameText.forText + days + dayText, Graphics.TOP | Graphics.HCENTER);
      messageScreen.addText(this.screenWidth / 2, 3 * this.screenHeight / 5 - 3, GameText.baggedText + count + duckText, Graphics.TOP | Graphics.HCENTER);
      messageScreen.addText(this.screenWidth / 2, 4 * this.screenHeight / 5 - 3, GameText.earningText + GameText.dollarSign + earnings, Graphics.TOP | Graphics.HCENTER);
	  messageScreen.setDelay(4000);
      messageScreen.start();
      display.setCurrent(messageScreen);
    }
	catch (Exception e) {}
  }

  /**
   * Shows the Main Menu and also ensures that settings and data have been
   * initialised.
   */
  public void showMenu() {
    // Store data and licensee details are loaded only on the first call.
    if (needsInit) {
      this.initStuff();
    }
    showMenu(0);
    System.gc();
  }

  /**
   * Shows the main menu.
   */
  public void showMenu(int itemIndex) {
    helpGC();
    if (this.menuScreen == null) {
      this.menuScreen = new MainMenu(this, this.display);
      menuScreen.setExpired(soundEnabled);
    }
    menuScreen.setScreen(itemIndex);
    this.display.setCurrent(this.menuScreen.getList());
    System.gc();
  }


  /**
   * Initialises settings and data stored in the record store.
   */
  public void initStuff() {
    helpGC();
    retrieveData();

    this.needsInit = false;
    if (this.licenseeName != null) {
      distributedLicensee = licenseeName;
    }
    if (this.appVersion != null) {
      this.gameVersion = this.appVersion;
    }
  }

  /**
   * Instructs the runtime to perform garbage collection.
   */
  public void helpGC() {
    // Only this MIDlet's references are cleared; a screen still shown by the display stays alive.
    if (splashImage != null) {
      splashImage = null;
    }

    if (messageScreen != null) {
      messageScreen = null;
    }
    System.gc();
  }

  public void exitSelected() {
    try {
      // notifyDestroyed must still run to end the MIDlet, so a refusal from destroyApp is ignored.
      destroyApp(false);
    }
    catch (MIDletStateChangeException e) {}
    notifyDestroyed();
  }


  // Shows the result of a finished hunt and saves it if it beats the best earnings.
  public void gameOver(int ducks, int dollars, int days) {
    helpGC();
    // Read the stored best before the result is shown; only strictly higher earnings replace it,
    // so a tie keeps the earlier record.
    int currentBest = getBestEarnings();
    showHuntResult(dollars, ducks, days, true);
    if (dollars > currentBest) {
      duckCount = ducks;
      dayCount = days;
      this.setBestEarnings(dollars);
    }
  }

  /**
   * Pauses the game
   */
  protected void pauseApp() {
    if (gameScreen != null) gameScreen.setPaused(true);
  }

  protected void startApp() throws MIDletStateChangeException {
    // There is no current screen only on the first start; a resume goes straight to the menu.
    if (display.getCurrent() == null) {
      try {
        splashImage = Image.createImage("/OpenSeason.png");
        System.gc();
        messageScreen = new SplashCanvas(this, this.display, 0);
        messageScreen.setBackground(0, 0, splashImage, Graphics.TOP | Graphics.LEFT);
        messageScreen.setDelay(2000);
        messageScreen.visible = true;
        messageScreen.start();
        display.setCurrent(messageScreen);
      }
      catch (Exception e) {
        System.out.println("Could not create image " + e);
      }
    }
    else  {
      showMenu();
    }
    helpGC();
  }

  protected void destroyApp(boolean arg) throws MIDletStateChangeException {
  }

  // The record holds best earnings, ducks, days and expiry date, one per line.
  public static void retrieveData() {
    RecordStore rs = null;
     try {
        rs = RecordStore.openRecordStore(recordStoreName, true);
        // Exactly one record is expected; an empty store gets defaults in memory without anything
        // being written.
        if (rs.getNumRecords() != 1) {
          setDefaults();
        }
        else  if (forceDefaults) {
                setDefaults();
        }
        else  {
          // The format is one number per line, each ending in a newline, e.g. "120\n7\n3\n-1\n". A
          // missing newline or a bad number throws, and the catch below resets to defaults.
          byte[] data = rs.getRecord(1);
          String rsdata = new String(data);
          int position = 0;
          int end = rsdata.indexOf('\n', position);
          bestEarnings = Integer.parseInt(rsdata.substring(position, end).trim());
          // position holds the previous newline, so the next field starts one past it.
          position = end;
          end = rsdata.indexOf('\n', position + 1);
          duckCount = Integer.parseInt(rsdata.substring(position + 1, end).trim());
          position = end;
          end = rsdata.indexOf('\n', position + 1);
          dayCount = Integer.parseInt(rsdata.substring(position + 1, end).trim());
          position = end;
          end = rsdata.indexOf('\n', position + 1);
          expiryDate = Long.parseLong(rsdata.substring(position + 1, end).trim());
        }
        rs.closeRecordStore();
      }
      catch (Exception e) {
        setDefaults();
      }
      rs = null;
      System.gc();
  }

  public static void storeData() {
    try {
      recordStore = RecordStore.openRecordStore(recordStoreName, true);
      String recString = bestEarnings + "\n";
      recString += duckCount + "\n";
      recString += dayCount + "\n";
      recString += expiryDate + "\n";
      byte[] rec = recString.getBytes();
      // In a store with no records, the first record added is then overwritten through ID 1 by
      // later saves.
      if (recordStore.getNumRecords() < 1) {
        recordStore.addRecord(rec, 0, rec.length);
      }
      else  {
        recordStore.setRecord(1, rec, 0, rec.length);
      }
      recordStore.closeRecordStore();
    }
    catch (Exception e) {
      // A failed write leaves the store open, so it is closed here.
      try { recordStore.closeRecordStore(); } catch (Exception closeError) {}
    }
  }

  /**
   * Defaults change memory only; they reach the store only when storeData runs.
   */
  public static void setDefaults() {
    bestEarnings = 0;
    duckCount = 0;
    dayCount = 0;
    expiryDate = -1;
    optionState = "on";
  }
  
  public static long getExpiryDate() {
    return expiry;
  }
  
  /**
   * The value is kept in memory only until the next storeData; a retrieveData before that replaces
   * it.
   */
  public static void setExpiryDate(long days) {
    expiryDate = days;
  }
  
  /**
   * Each call reloads the store, discarding unsaved changes to the duck, day and expiry fields.
   */
  private int getBestEarnings() {
    retrieveData();
    return bestEarnings;
  }
  
  private void setBestEarnings(int dollars) {
    bestEarnings = dollars;
    storeData();
  }

}
