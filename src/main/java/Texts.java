/**
 * Menu strings here are shown by MenuScreen and matched back to its menuItems entries, so both
 * places must use the same constant.
 */
public class Texts {
    public static final String GAME_TITLE = "Open Season";

	/**
	 * Appended whole to the instructions form.
	 */
	public static final String DESCRIPTION = "As the hunting season begins, you will need to prove you have the skills to maintain your hunting license. The longer you can keep you hunting license, means the more money you can earn by selling your game. As each day passes, you will be required to bring home more and more ducks to ensure that you won't be going home early. You have to be quick, because other hunters will be trying to bag your game, and you have a quota to fill. Use the keypad directional controls to move your target around the screen and when you get a duck in your sights... FIRE! Use keys 2,4,6 and 8 to navigate the scope in a straight line. Use keys 1,3,7 and 9 to move your scope diagonally. Key 5 will shoot.";
	
	public static final String BACK = "Back";
	public static final String NEW_GAME = "New Game";
	public static final String OPTIONS = "Options";
	public static final String INSTRUCTIONS = "Instructions";
	public static final String BEST_SCORE = "Best Score";
	public static final String ABOUT = "About";

	public static final String QUIT = "Quit";
	public static final String EXPIRED = "Expired";

	public static final String COPYRIGHT = "Copyright Example Games Ltd. 2002. All rights reserved.";
	public static final String NON_COMMERCIAL_NOTICE = " For non-commercial use only. info@games.example";
	/**
	 * Followed by the licensee name and a full stop.
	 */
	public static final String LICENCE_NOTICE = " Distributed under licence by ";
	public static final String EXPIRES_IN = " Game expires in ";
	public static final String DAY_OR_DAYS = " day(s)";
	public static final String GAME_OVER = "Game over";
	public static final String OK = "OK";
	public static final String DONE = "Done";
		
	public static final String VIBRATION = "Vibration";
	public static final String SOUND = "Sound";
	public static final String ON = "On";
	public static final String OFF = "Off";

	public static final String PAUSED = "Paused";
	public static final String RESUME = "Resume";
	/**
	 * Same text as QUIT.
	 */
	public static final String EXIT = "Quit";

	/**
	 * The leading space is there because these follow a number: "You bagged " + 3 + " ducks" gives
	 * "You bagged 3 ducks".
	 */
	public static final String DUCK = " duck";
	public static final String DUCKS = " ducks";
	public static final String DAY = " day";
	public static final String DAYS = " days";
	public static final String QUOTA_TODAY = "Today's quota is: ";
	public static final String QUOTA = "Quota ";
	public static final String CURRENCY = "$";
	public static final String BONUS = "Bonus: ";
	public static final String DAY_HEADER = "DAY ";
	
	public static final String HUNTED_PREFIX = "You managed to hunt";
	/**
	 * Followed by the day count and DAY or DAYS, e.g. "for 1 day".
	 */
	public static final String FOR_PREFIX = "for ";
	public static final String BAGGED_PREFIX = "You bagged ";
	public static final String EARNED_PREFIX = "You earned ";
	
}
