/**
 * Holds the game's fixed user-visible strings as public static final constants and has no
 * behaviour of its own. The MIDlet reads them to build the info forms and the hunt-result screen,
 * often joining them with numbers. Their leading and trailing spaces are therefore part of the
 * on-screen layout.
 */
public class GameText {

  public static final String gameTitle = "Open Season";
  /**
   * Appended whole to the instructions form, which is shown under the game title.
   */
  public static final String instructionsText = "As the hunting season begins, you will need to prove you have the skills to maintain your hunting licence. The longer you can keep your hunting licence, the more money you can earn by selling your game. As each day passes, you will be required to bring home more and more ducks to ensure that you won't be going home early. You have to be quick, because other hunters will be trying to bag your game, and you have a quota to fill. Use the keypad directional controls to move your target around the screen and when you get a duck in your sights... FIRE! Use keys 2,4,6 and 8 to navigate the scope in a straight line. Use keys 1,3,7 and 9 to move your scope diagonally. Key 5 or Call will fire. Alternatively, use the directional joypad to move the scope. Left and right softkeys will pause the game.";

	public static final String backLabel = "Back";
  
  
  // Menu text
  public static final String newGameLabel = "New Game";
  public static final String optionsLabel = "Options";
  public static final String instructionsLabel = "Instructions";
  public static final String bestScoreLabel = "Best Score";
  public static final String aboutLabel = "About";
  public static final String quitLabel = "Quit";
  public static final String expiredMessage = "Expired";

  // About text
  public static final String copyrightText = "Copyright Example Games 2002. All rights reserved.";
  public static final String nonCommercialText = " For non-commercial use only. info@games.example";
  /**
   * Used in place of the line above when a licensee name exists; the name and a period follow it
   * directly.
   */
  public static final String distributedText = " Distributed under licence by ";
  public static final String gameExpiresText = " Game expires in ";
  public static final String daySuffixText = " day(s)";

  // Game screen text
  public static final String gameOverText = "Game over";
  public static final String okLabel = "OK";
  public static final String doneLabel = "Done";

  // Option menu
  public static final String vibrationLabel = "Vibration";
  public static final String soundLabel = "Sound";
  public static final String onLabel = "On";
  public static final String offLabel = "Off";
  public static final String pausedLabel = "Paused";

  // Exit screen
  public static final String resumeLabel = "Resume";
  public static final String exitLabel = "Quit";

  // Duck themes
  public static final String duckSingular = " duck";
  /**
   * The result screen picks the singular forms only when the count is exactly 1, so 0 and 2 both
   * give plurals; the leading space follows the number, e.g. "bagged 3 ducks".
   */
  public static final String duckPlural = " ducks";
  public static final String daySingular = " day";
  public static final String dayPlural = " days";
	
  public static final String dailyQuotaText = "Today's quota is:  ";
  public static final String quotaPrefix = "Quota ";
  public static final String dollarSign = "$";
  public static final String bonusPrefix = "Bonus: ";
  public static final String dayPrefix = "DAY ";
	
	/**
	 * These four lines stack on the result screen at one, two, three and four fifths of the screen
	 * height. "for " and "bagged " are followed directly by a number, and "earning " by the dollar
	 * sign.
	 */
	public static final String huntedText = "You hunted";
	public static final String forText = "for ";
	public static final String baggedText = "bagged ";
	public static final String earningText = "earning ";
  
  
}
