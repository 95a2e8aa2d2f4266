/*
 * Builds and drives the menu screen. refreshList creates a new implicit List for the current menu
 * each time setMenu or setExpired is called, so callers must fetch getList afterwards.
 * commandAction maps a selection back to its position in menuItems and passes that number to the
 * midlet's handleMenuAction, which switches on it. The main menu's last cursor position is kept in
 * selectedIndexes and restored once, while the sound menu highlights the current sound state
 * instead.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Class MenuScreen. This presents a series of menu choices both on and off the game.
 */
public class MenuScreen implements CommandListener {
    private Display display = null;
    private OpenSeasonMidlet midlet = null;
    private List list = null;
    public static final int MENU_MAIN = 0;
    public static final int MENU_SOUND = 1;
    public static final int MENU_SCORE = 2;

    /**
     * Indexed by currentMenu: slot 0 is replaced in the constructor by the midlet's title, and
     * slot 1 titles the sound menu.
     */
    private String[] menuTitles = { "", Texts.SOUND, Texts.BEST_SCORE, Texts.QUIT };

    /**
     * Positions here are the action codes handleMenuAction switches on; for example, Sound Off at
     * 7 leads to setSound(false). Reordering this array changes what each item does.
     */
    private String[] menuItems = { Texts.NEW_GAME, Texts.BEST_SCORE, Texts.INSTRUCTIONS, Texts.ABOUT, Texts.QUIT, Texts.SOUND, "Sound On", "Sound Off", Texts.EXPIRED};
    
    private int currentMenu = 0;
    private int selectedIndexes[] = new int[2];
    
    private Command backCommand =
        new Command(Texts.BACK, Command.BACK, 1);

    private boolean expired = false;
    
    
    public MenuScreen(OpenSeasonMidlet aMidlet, Display aDisplay) {
        display = aDisplay;
        midlet = aMidlet;

        // Set the title for the main menu
        menuTitles[0] = midlet.getTitle();
        
        for (int i = 0; i < 2; i++) {
            selectedIndexes[i] = 0;
        }
        
        refreshList();
    }
    
    public void setExpired(boolean state) {
        expired = state;
        refreshList();
    }

    private void refreshList() {
        int index = -1;
        
        // A fresh List is built on each refresh, so a List obtained earlier from getList is not
        // updated.
        list = new List(menuTitles[currentMenu], List.IMPLICIT);
        
        // When expired, only Expired and Quit are offered, both codes (8 and 4) quit, and no
        // cursor position is restored.
        if (expired) {
            list.append(menuItems[8], null);
            list.append(menuItems[4], null);
        }
        else {
            switch (currentMenu) {
                case MENU_MAIN:
                    list.append(menuItems[0], null); // new
                    list.append(menuItems[5], null); // sound
                    list.append(menuItems[1], null); // score
                    list.append(menuItems[2], null); // info
                    list.append(menuItems[3], null); // about
                    
                    list.append(menuItems[4], null); // quit
    
                    break;
                case MENU_SOUND:
                    list.append(menuItems[6], null); // on
                    list.append(menuItems[7], null); // off
                    list.addCommand(backCommand);
                    break;
            }
    
            if (index == -1) {
                // The remembered position is used once and then reset to 0, so the next rebuild
                // starts at the top unless commandAction stores a new one.
                index = selectedIndexes[currentMenu];
                selectedIndexes[currentMenu] = 0; 
            }
    
            if (currentMenu == MENU_SOUND) {
                // getSoundIndex gives 0 for on and 1 for off, matching the order Sound On, Sound
                // Off.
                list.setSelectedIndex(OpenSeasonMidlet.getSoundIndex(), true);
            }
            else {
                list.setSelectedIndex(index, true);
            }
        }   

        list.setCommandListener(this);
        System.gc();
    }
    
    public void setMenu(int index) {
        currentMenu = index;
        refreshList();
    }
    
    public List getList() {
        return list;
    }
    
    public void commandAction(Command c, Displayable s) {
        // Events for a list that is not on screen are dropped.
        if (!s.isShown()) {
            return;
        }
        
        List item = (List) display.getCurrent();
        String selected = item.getString(item.getSelectedIndex());
        
        if (c == backCommand) {
            if (currentMenu == MENU_SOUND) {
                midlet.resumeOrMenu();
            }
            else {
                // Nothing to do for the main menu
            }
        }
        else {
            selectedIndexes[currentMenu] = item.getSelectedIndex();
            for (int i = 0; i < menuItems.length; i++) {
                // Matching uses ==, so a hit needs the same String objects that were appended from
                // menuItems.
                if (selected == menuItems[i]) {
                    midlet.handleMenuAction(i);
                    return;
                }
            }
        }
    }
    
}
