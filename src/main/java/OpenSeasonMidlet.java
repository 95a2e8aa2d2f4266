/*
 * Runs the game's screens and keeps its saved settings. startApp shows a splash overlay on first
 * start and the menu on later resumes, and MenuScreen passes item codes to handleMenuAction, which
 * opens the game canvas, the info forms, the best-score overlay or the sound menu, or quits. Best
 * money, ducks, days, an expiry time and the sound setting live in static fields shared by all
 * methods. They are stored as one newline-separated text record, read by loadRecords and written
 * by saveRecords. savedLicenseeName and savedVersion are set in cacheLicensee, which resumeOrMenu
 * calls on its first run and whose results showCredits reads.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

public class OpenSeasonMidlet extends MIDlet {
    private static final String TITLE = "Open Season";
    private static RecordStore recordStore;
    /**
     * getAppProperty returns null when the descriptor lacks this property; cacheLicensee then
     * leaves savedLicenseeName unset.
     */
    public String licenseeName = getAppProperty("Atatio-Licencee-Name");
    public String version = getAppProperty("MIDlet-Version");
    private static boolean dataInvalid = false;

    /**
     * Handed to MenuScreen.setExpired only when showMenu builds a new menu.
     */
    public boolean restartPending = false;

    private DuckHuntCanvas mainScreen = null;
    private MenuScreen menu = null;
    private InfoForm instructionsForm = null;
    private InfoForm creditsForm = null;
    
    public static String savedLicenseeName = null;
    public static String savedVersion;

    Image openSeasonImage = null;
    Image licenseImage = null;
    Image cancelledImage = null;
    private Alert alert = null;
    private OverlayCanvas overlayCanvas = null;

    /**
     * Cleared by cacheLicensee, so resumeOrMenu loads records and caches the licensee just once.
     */
    boolean firstRun = true;

    private Display display = null;
    
    public static boolean soundOn = true;

    private static final String RECORD_STORE_NAME = "0S_high_test";

    private static int bestMoney = 0;
    private static int bestDucks = 0;
    private static int bestDays = 0;
    
    private static String soundBackup = "";
    
    private static String soundSetting = "";

    /**
     * getExpiry returns this marker, not expiryTime, which is the value loadRecords and setExpiry
     * set.
     */
    private static long expiryMarker = -1;
    public static long expiryTime = -1;
    
    //DEBUG
    public static void logMemory(String msg) {
        System.out.println("Free memory at " + msg + ": "+Runtime.getRuntime().freeMemory());
    }
    
    
    public String getTitle() {
        return TITLE;
    }
    
	/**
	 * Fixed layout size used by showResult to place its lines.
	 */
	int screenWidth = 128;
	int screenHeight = 128;
                          
    public OpenSeasonMidlet() {
		releaseImages();
        display = Display.getDisplay(this);
    }

    public void startNewGame() {
        // Dropping the menu means the next showMenu builds a new one and reapplies restartPending.
        menu = null;
        System.gc();
        // releaseImages clears mainScreen, so after any call to it a fresh canvas is built here.
        if (mainScreen == null) {
            mainScreen = new DuckHuntCanvas(this, display);
        }
        display.setCurrent(mainScreen);   
        mainScreen.startGame();
    }

    public void showInstructions() {
        // This is the instructions form
        instructionsForm = new InfoForm(this, TITLE);
        instructionsForm.append(Texts.DESCRIPTION);
        display.setCurrent(instructionsForm);
    }

    public void showCredits() {
        String info = null;
        
        info = Texts.COPYRIGHT;
        
        if (savedLicenseeName == null) {
            info += Texts.NON_COMMERCIAL_NOTICE;
        }
        else {
            info += Texts.LICENCE_NOTICE + licenseeName + ".";
        }

        // This is the credits form
        creditsForm = new InfoForm(this, TITLE);
        creditsForm.append("Open Season (" + savedVersion + ")\n");
        creditsForm.append(info);
        display.setCurrent(creditsForm);
    }

    // X position and Y position are from the top left corner of the image
    public static Image cropImage(Image src, int xstart, int ystart, int width, int height)
    {
        // Drawing the source at the negative offset shifts the wanted region to the origin, and
        // the new image clips the rest. For example, with xstart 16, ystart 8 and a 32 by 32 size,
        // source pixel (16,8) lands at (0,0).
        Image cropped = Image.createImage(width, height);
        cropped.getGraphics().drawImage(src, -1 * xstart, -1 * ystart, Graphics.TOP | Graphics.LEFT);
        return cropped;
    }
    
    public void setSound(boolean stateOn) {
        soundOn = stateOn;
        if (stateOn) {
            soundSetting = "on";
        }
        else {
            soundSetting = "off";
        }
        
        // The two-second confirmation is shown before the main menu list that setMenu has just
        // rebuilt. menu must already exist, as it does when this is reached from the sound menu.
        alert = new Alert(TITLE, Texts.DONE, null, AlertType.CONFIRMATION);
        alert.setTimeout(2000);
        menu.setMenu(MenuScreen.MENU_MAIN);
        
        // Persists the new sound text along with the current score and expiry fields.
        saveRecords();
        display.setCurrent(alert, menu.getList());    // Attach a returning instruction
    }

    public static int getSoundIndex() {
        // 0 for on and 1 for off, the positions of Sound On and Sound Off in the sound menu.
        return ((soundOn) ? 0:1);
    }
    
    public void handleMenuAction(int index) {
        // Codes are positions in MenuScreen's menuItems; 8 is the Expired item, which quits like
        // 4.
        switch(index) {
            case 0: // New
                startNewGame();
                break;
            case 1: // Best score
                showLastGame();
                break;
            case 2: // Instructions
                showInstructions();
                break;
            case 3: // Credits
                showCredits();
                break;
            case 4: // Quit
            case 8: // Quit
                quit();
                break;
            case 5: // Sound
                showMenu(MenuScreen.MENU_SOUND);
                break;
            case 6: // Sound On
                setSound(true);
                break;
            case 7: // Sound Off
                setSound(false);
                break;
        }
    }
    
    private void showLastGame() {
        releaseImages();
        loadRecords();
        // loadRecords fills bestDucks and bestDays, and loadBestMoney reads the store again and
        // returns bestMoney. false leaves out the cancelled stamp.
        showResult(loadBestMoney(), bestDucks, bestDays, false);
    }

    private void showResult(int money, int ducks, int days, boolean cancelled) {
        // Method can show result or last game result.
        
        String duckTitle = (ducks == 1 ? Texts.DUCK: Texts.DUCKS);
        // Only a count of exactly 1 takes the singular, so 0 ducks and 0 days read as plural.
        String dayTitle = (days == 1 ? Texts.DAY: Texts.DAYS);

        // Any failure here, such as a missing image resource, is swallowed and the current screen
        // stays as it was.
        try {
            licenseImage = Image.createImage("/license.png");
            if (cancelled) cancelledImage = Image.createImage("/cancelled.png");
            System.gc();
            overlayCanvas = new OverlayCanvas(this, display, 8);
            overlayCanvas.drawBackground(0,0,licenseImage, Graphics.TOP | Graphics.LEFT);
            if (cancelled) {
                overlayCanvas.drawImage(screenWidth / 2, screenHeight / 2 - cancelledImage.getHeight() / 2, cancelledImage, Graphics.TOP | Graphics.HCENTER);
            }
            // Lines sit at fifths of the height: with 128 that gives y = 25, 51, 76 and 102, each
            // centred horizontally.
            overlayCanvas.drawText(screenWidth / 2, screenHeight / 5, Texts.HUNTED_PREFIX, Graphics.TOP | Graphics.HCENTER);
            overlayCanvas.drawText(screenWidth / 2, (2 * screenHeight) / 5, Texts.FOR_PREFIX + days + dayTitle, Graphics.TOP | Graphics.HCENTER);
            overlayCanvas.drawText(screenWidth / 2, (3 * screenHeight) / 5, Texts.BAGGED_PREFIX + ducks + duckTitle, Graphics.TOP | Graphics.HCENTER);
            overlayCanvas.drawText(screenWidth / 2, 4 * screenHeight / 5, Texts.EARNED_PREFIX + Texts.CURRENCY + money, Graphics.TOP | Graphics.HCENTER);
            overlayCanvas.setDuration(4000); // Set a 4 second overlay delay;
            overlayCanvas.show();
            display.setCurrent(overlayCanvas);
        } catch (Exception ex) {
        }
        // The image fields are cleared whether or not the overlay was shown.
        if (licenseImage !=null) licenseImage = null;
        if (cancelledImage !=null) cancelledImage = null;
    }

    public void resumeOrMenu() {
        // The first display loads the saved settings and copies the licensee and version before
        // the menu is built.
        if (firstRun) {
            cacheLicensee();
        }
        showMenu(MenuScreen.MENU_MAIN);
        System.gc();
    }

    public void showMenu(int index) {
        releaseImages();
        
        // restartPending is applied only when the menu is created. startNewGame discards the menu,
        // so the next call picks up a new value.
        if (menu == null) {
            menu = new MenuScreen(this, display);
            menu.setExpired(restartPending);
        }
        // setMenu replaces the List, so getList is read after it.
        menu.setMenu(index);
        display.setCurrent(menu.getList());
        System.gc();
    }

    public void cacheLicensee() {
        releaseImages();
        // Loading here sets soundOn from the store before the menu builds its sound choice.
        loadRecords();
        firstRun = false;
        // Saved fields keep their previous values when a property is absent. showCredits picks the
        // non-commercial notice while savedLicenseeName stays null.
        if (licenseeName != null) {
            savedLicenseeName = licenseeName;
        }
        if (version != null) {
            savedVersion = version;
        }
    }

    public void releaseImages() {
        // Clearing these fields lets the collector free the images and canvases. mainScreen is
        // included, so the next game starts on a new canvas.
        if (openSeasonImage !=null) openSeasonImage = null;
        if (mainScreen != null) mainScreen = null;
        if (overlayCanvas != null) overlayCanvas = null;
        if (licenseImage !=null) licenseImage = null;
        if (cancelledImage !=null) cancelledImage = null;
        System.gc();
    }
    
    public void quit() {
        try {
            // destroyApp does no work because each change is saved when it is made;
            // notifyDestroyed then ends the MIDlet.
            destroyApp(false);
        } catch (MIDletStateChangeException ex) {
            // Can't do much here
        }

        notifyDestroyed();
    }

    public void recordScore(int ducks, int money, int days) {
        releaseImages();
        
        // The best is read before the new result can replace it.
        int currentScore = loadBestMoney();
        // true adds the cancelled stamp to the overlay.
        showResult(money, ducks, days, true);
        
        // The test is strictly greater, so with a stored best of 500, earning 500 leaves the
        // record as it is. ducks and days are set before setBestMoney so that its save writes all
        // three together.
        if (money > currentScore) {
            // Only update the score display details if the amount earned was actually the best :)
            bestDucks = ducks;
            bestDays = days;
            setBestMoney(money);
        }
    }
        
    protected void pauseApp() {
        if (mainScreen != null) mainScreen.setPaused(true);
    }

    protected void startApp() throws MIDletStateChangeException {
        // No current screen means a first start; later startApp calls, such as after a pause, go
        // to the menu.
        if (display.getCurrent() == null) {       
            // First run only
    		/* Splash screen */            
    		try {
    		    openSeasonImage = Image.createImage("/OpenSeason.png");
    		    System.gc();
    		    overlayCanvas = new OverlayCanvas(this, display, 0);
                overlayCanvas.drawBackground(0,0,openSeasonImage, Graphics.TOP | Graphics.LEFT);
    		    overlayCanvas.setDuration(2000); // Set a 2 second overlay delay;
                overlayCanvas.autoClose = true; // Splash closes automatically
    		    overlayCanvas.show();
    		    display.setCurrent(overlayCanvas);
    		} catch (Exception ex) {
    		}
        }
        else {
            resumeOrMenu();
        }
        // Only the fields are dropped after the splash is shown, and the overlay remains the
        // display's current screen.
        releaseImages();
    }

    protected void destroyApp(boolean arg)  throws MIDletStateChangeException {
        // No action to be taken - the record data is saved each time it is changed.
    }
    
    /**
     * Reads record 1 as five newline-ended fields: money, ducks, days, expiry time and the word on
     * or off. For example, "1200\n15\n3\n-1\noff\n" sets bestMoney 1200, bestDucks 15, bestDays 3,
     * expiryTime -1 and soundOn false. A missing newline makes indexOf return -1 and substring
     * throw, and a bad number throws from parsing; both end in resetRecords.
     */
    public static void loadRecords() {
        int firstStop;
        int secondStop;
        int thirdStop;
        int fourthStop;
        int fifthStop;

        RecordStore store = null;
        byte retrievedData[] = null;

        try {
            // Check to see whether the score db is there
            store = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
            // Any count other than exactly one record resets the in-memory values, and the store
            // is not rewritten here.
            if (store.getNumRecords() != 1) {
                // Corrupt
                resetRecords();
            }
            else {
                if (dataInvalid) 
                    resetRecords();
                else {
                    retrievedData = store.getRecord(1);
                    String scoreData = new String(retrievedData);
                    
                    firstStop = scoreData.indexOf('\n');
                    bestMoney = Integer.parseInt(scoreData.substring(0, firstStop).trim());
                    
                    secondStop = scoreData.indexOf('\n', firstStop+1);
                    bestDucks = Integer.parseInt(scoreData.substring(firstStop + 1, secondStop).trim());

                    thirdStop = scoreData.indexOf('\n', secondStop+1);
                    bestDays = Integer.parseInt(scoreData.substring(secondStop + 1, thirdStop).trim());

                    fourthStop = scoreData.indexOf('\n', thirdStop+1);
                    expiryTime = Long.parseLong(scoreData.substring(thirdStop + 1, fourthStop).trim());
                                              
                    fifthStop = scoreData.indexOf('\n', fourthStop + 1);
                    // Any text other than on, after trimming, turns sound off.
                    soundOn = scoreData.substring(fourthStop + 1, fifthStop).trim().equals("on");
                    soundSetting = (soundOn ? "on":"off");
                    
                }
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            // The retrieval stores return exceptions - at this point the data is either damaged or it doesn't exist.
            resetRecords();
        }
        store = null;
        retrievedData = null;

        System.gc();
    }
    
    /**
     * Writes the fields in the order loadRecords reads them. The empty string after each number
     * makes + concatenate; bestMoney + '\n' alone would add the char code 10 to the int.
     */
    public static void saveRecords() {
        try { 
            recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
            String data = bestMoney + "" + '\n' 
                + bestDucks + "" + '\n'
                + bestDays  + "" + '\n'
                + expiryTime  + "" + '\n'
                + soundSetting + "" + '\n';
            byte[] scoreData = data.getBytes();
            
            // A new store has no records, so addRecord creates the first one, which RecordStore
            // numbers 1, matching getRecord(1) and setRecord(1).
            if (recordStore.getNumRecords() < 1) {
             // First run - create a new record
                recordStore.addRecord(scoreData, 0, scoreData.length);
            }
            else {
                recordStore.setRecord(1, scoreData, 0, scoreData.length);
            }
            recordStore.closeRecordStore();
            scoreData = null;
        } catch (Exception e) {
            // Ignore the save error - there's not much we can do - but close the store it opened
            try { recordStore.closeRecordStore(); } catch (Exception closeError) { }
        }
    }

    /**
     * Sets defaults in memory only: zero scores, expiry -1 and sound on. They reach the store on
     * the next saveRecords.
     */
    public static void resetRecords() {
        bestMoney = 0;
        bestDucks = 0;
        bestDays = 0;
        expiryTime = -1;
        soundSetting = "on";
        soundOn = true;
        soundBackup = "on";
    }

    public static long getExpiry() {
        return expiryMarker;
    }
        
    public static void setExpiry(long expiry) {
        // Not written to the store until the next saveRecords.
        expiryTime = expiry;
    }

    /**
     * Reloads from the store on each call, which also refreshes bestDucks, bestDays and the sound
     * setting.
     */
    private int loadBestMoney() {
        loadRecords();
        return bestMoney;
    }

    private void setBestMoney(int amount) {
        // Saves at once, writing bestDucks and bestDays as they stand.
        bestMoney = amount;
        saveRecords();
    }
}
