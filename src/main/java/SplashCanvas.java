/*
 * Paints a white screen with an optional background image, an optional icon and any added text
 * lines, then hands control to the game's menu after one wait. Callers set the content and delay
 * with the setters, then call start, which launches a thread running run. That thread paints,
 * waits, releases both images and calls showMenu.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen showing a background image, an icon and text lines for a
 * configurable number of milliseconds before showing the menu.
 */

public class SplashCanvas extends Canvas implements Runnable
{
	/**************************************************************************
	 *		Private member --- VARIABLES
	 **************************************************************************/

	private Display		display				= null;
	private OpenSeason			game		= null;
	private Image		background			= null;	
	private Image		icon				= null;		
	private int 		backgroundX;	
	private int 		iconX;	
	private int 		backgroundY;	
	private int 		iconY;	
	private int 		backgroundAnchor;
	private int 		iconAnchor;
	/**
	 * These four vectors are parallel: addText appends to each, so entry i of texts is drawn at
	 * entry i of the x, y and anchor vectors.
	 */
	private Vector 		texts				= new Vector();
	private Vector 		textXs				= new Vector();
	private Vector 		textYs				= new Vector();
	private Vector 		textAnchors			= new Vector();
	private int 		delay				= 2500;		
	private long 		duration;						
	private boolean 	holdUntilKey		= false;		
	private int 		fontSize			= 16;
	public boolean visible			= false;
	
	/**
	 * volatile so that a stop called from another thread is seen by the loop test in run.
	 */
	private volatile Thread thread 	= null;
	
	

	public SplashCanvas(OpenSeason game, Display display, int iFontSize)
	{	
		this.display = display;		
		this.game = game;
		this.fontSize = iFontSize;

	}
	
	
	public void paint(Graphics graphics)
	{
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		graphics.setColor(0, 0, 0);
		if (background != null)
		{
			graphics.drawImage(background, backgroundX, backgroundY, backgroundAnchor);
		}
		if (icon != null)
		{
			graphics.drawImage(icon, iconX, iconY, iconAnchor);
		}
		// Font.getFont accepts only the Font size constants as its size argument, so fontSize must
		// be one of them.
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, fontSize);
		graphics.setFont(font);
		for (int i = 0; i < texts.size(); i++)
		{
			graphics.drawString((String)texts.elementAt(i), ((Integer)textXs.elementAt(i)).intValue(), ((Integer)textYs.elementAt(i)).intValue(), ((Integer)textAnchors.elementAt(i)).intValue());
		}
		
	}
		
	
	public void start()
	{
		thread = new Thread(this);
		thread.start();
	}
	
	public void stop()
	{
		thread = null;
	}
	
	public void setDelay(int newDelay)
	{
		delay = newDelay;
	}
	
	public void setBackground(int iX, int iY, Image image, int anchorPoint)
	{
		backgroundX  	= iX;
		backgroundY		= iY;
		background		= image;
		backgroundAnchor 	= anchorPoint;
	}
	
	public void setIcon(int iX, int iY, Image image, int anchorPoint)
	{
		iconX 	= iX;
		iconY	= iY;
		icon	= image;
		iconAnchor = anchorPoint;
	}
	
	public void addText(int iX, int iY, String text, int anchorPoint)
	{
		textXs.addElement(new Integer(iX));
		textYs.addElement(new Integer(iY));
		texts.addElement(text);
		textAnchors.addElement(new Integer(anchorPoint));
	}
	
	public void run()
	{

		// Copied when the thread starts, so a later setDelay does not change the wait already
		// under way.
		int protectedDelay = delay;

		Thread currentThread = Thread.currentThread();
		try 
		{
			while (currentThread == thread)
			{
				long begTime = System.currentTimeMillis();
				repaint();
				serviceRepaints();

				long timeTaken = System.currentTimeMillis() - begTime;
				if (timeTaken < protectedDelay)
				{
					synchronized(this)
					{
					    // Waits the full delay, not what remains after painting; with the default
					    // 2500 the splash lasts about 2.5 seconds plus the paint time.
					    wait(protectedDelay);
					}
				}
			
				background = null;
				icon = null;
				// stop clears thread, so the loop body runs only once. The images are dropped
				// before the menu is shown.
				stop();
				game.showMenu();
			}
		}
		catch (InterruptedException e) {}
	}
	
	public void setDuration(long myDuration, boolean myHoldUntilKey)
	{
		duration = myDuration;
		holdUntilKey = myHoldUntilKey;
	}
	
}
