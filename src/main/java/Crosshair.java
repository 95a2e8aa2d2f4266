/*
 * Draws a circular crosshair whose four tick lines stop short of a square gap at its center; both
 * draw methods first shift the position by the given offset, then set the hit box, one static box
 * shared by every instance, to that gap.
 */
import javax.microedition.lcdui.Graphics;

public class Crosshair {
	public int posX, posY, radius;
	public static Rect hitBox = new Rect(0, 0, 0, 0);
	private static int gapSize = 3;
	private static int tickOffset = 3;


	/**
	 * posX and posY hold the top-left of the circle's bounding box; odd sizes lose a pixel, so
	 * size 9 gives radius 4 and a circle 8 wide.
	 */
	public Crosshair(int x, int y, int size) {
		radius = size/2;
		posX = x-radius;
		posY = y-radius;
	}

	public void moveAndDraw(Graphics g, int dX, int dY) {
		posX = posX + dX;
		posY = posY + dY;
		// The box spans 2*gapSize around the center, so center (50,50) gives (47,47) to (53,53).
		hitBox.set(posX+radius-gapSize, posY+radius-gapSize, posX+radius+gapSize, posY+radius+gapSize);
		g.drawArc(posX, posY, radius*2, radius*2, 0, 360);
		g.drawLine(posX-tickOffset, posY+radius, posX+radius-gapSize, posY+radius);
		g.drawLine(posX+(radius*2)+tickOffset, posY+radius, posX+radius+gapSize, posY+radius);
		g.drawLine(posX+radius, posY-tickOffset, posX+radius, posY+radius-gapSize);
		g.drawLine(posX+radius, posY+(radius*2)+tickOffset, posX+radius, posY+radius+gapSize);
	}

	public void moveAndDrawHighlighted(Graphics g, int dX, int dY) {
		posX = posX + dX;
		posY = posY + dY;
		hitBox.set(posX+radius-gapSize, posY+radius-gapSize, posX+radius+gapSize, posY+radius+gapSize);
		// The color stays set on g after return, so the caller's later drawing uses it too.
		g.setColor(0x000066);
		g.fillRect(posX+radius-gapSize, posY+radius-gapSize, gapSize*2, gapSize*2);
		g.drawArc(posX, posY, radius*2, radius*2, 0, 360);
		g.drawLine(posX-tickOffset, posY+radius, posX+radius-gapSize, posY+radius);
		g.drawLine(posX+(radius*2)+tickOffset, posY+radius, posX+radius+gapSize, posY+radius);
		g.drawLine(posX+radius, posY-tickOffset, posX+radius, posY+radius-gapSize);
		g.drawLine(posX+radius, posY+(radius*2)+tickOffset, posX+radius, posY+radius+gapSize);
	}
}
