/*
 * Builds an implicit List for the menu and forwards the chosen entry to the game as its position
 * in items. The List is rebuilt from scratch whenever the expired flag or the screen changes, so
 * getList must be called again afterwards to get the one on show. On the main screen, the
 * selection is saved when an entry is chosen and restored on the next rebuild.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Text List-based menu screen. Shows the main menu, or only the expired
 * notice and Quit once the game has expired.
 */

public class MainMenu implements CommandListener
{
	private Display		display			= null;
	private OpenSeason			game            = null;
	private List		list			= null;
	
	public static final int MENU_MAIN		= 0;
	public static final int MENU_SCORES		= 1;
	/**
	 * Indexed by menuIndex; slot 0 is replaced by the game name in the constructor.
	 */
	private String[] 	titles			= {"", "Best Score", "Quit"};
	private String[] 	items			= {"New Game", "Best Score", "Instructions", "About", "Quit", "Expired"};
	private int			menuIndex		= MENU_MAIN;
	private int[]		selectedIndices	= new int[1];
	
	private Command		backCommand		= new Command("Back", Command.BACK, 1);
	private boolean		expired			= false;

	public MainMenu(OpenSeason game, Display display)
	{
		this.display = display;
		this.game = game;
		
		titles[0] = this.game.getGameName();

        for (int i = 0; i < selectedIndices.length; i++) {
            selectedIndices[i] = 0;
        }

        rebuildList();		
	}
	
	public void setExpired(boolean value)
	{
		expired = value;
		rebuildList();
	}
	
	private void rebuildList()
	{	
		int selectedIndex = -1;
		list = new List(titles[menuIndex], List.IMPLICIT);
		// When expired, only the Expired and Quit entries are shown and no selection is restored.
		if (expired)
		{
			list.append(items[5], null);
			list.append(items[4], null);
		}
		else
		{
			switch (menuIndex)
			{
				case MENU_MAIN:
					list.append(items[0], null); 
					list.append(items[1], null);
					list.append(items[2], null);
					list.append(items[3], null);
					list.append(items[4], null);
	
					break;
			}
			// selectedIndex is still -1 here, so the saved index is always used and then reset to
			// 0, making a remembered selection last for one rebuild only.
			if (selectedIndex == -1)
			{
				selectedIndex = selectedIndices[menuIndex];
				selectedIndices[menuIndex] = 0; 
			}
			
			list.setSelectedIndex(selectedIndex, true);
		}
		list.setCommandListener(this);
		System.gc();
	}

	public void setScreen(int value)
	{	

		menuIndex = value;
		rebuildList();
	}
	
	public List getList()
	{
		return list;
	}
	
	public void commandAction(Command command, Displayable displayable)
	{	
		if (!displayable.isShown())
			return;
			
		List currentList = (List)display.getCurrent();

		String currentItem = currentList.getString(currentList.getSelectedIndex());
		
		if (command == backCommand)
		{
			
			return;
		}
			
		selectedIndices[menuIndex] = currentList.getSelectedIndex();
		int i = 0;
		// Matching is by text against items, so menuSelection gets the index in items, not the
		// list position; Quit yields 4 in both lists, though it sits second in the expired one.
		for (i = 0; i < items.length; i++)
		{
			if (currentItem == items[i])
			{	
				game.menuSelection(i);	
				break;
			}
		}	
	}
}
