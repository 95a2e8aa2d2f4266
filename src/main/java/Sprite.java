import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
    private static final int STATE_WAIT = 4;
    private static final int STATE_FALLING = 7;
    private static final int STATE_FLEE = 8;

    public static final int DIR_UP_LEFT = 0;
    public static final int DIR_UP_RIGHT = 1;
    public static final int DIR_LEFT = 2;
    public static final int DIR_RIGHT = 3;

    public boolean active = false;

    public int[][] frameTable;

    /**
     * Holds up to six images: paint draws indices 0 to 2 for leftward flight and 3 to 5 for the
     * odd states (up-right, right, falling).
     */
    public Image[] frames = new Image[6];
    public int speed;
    /**
     * Tenths of a pixel left over from the last horizontal move, carried forward so fractional
     * speeds average out over frames.
     */
    private int moveRemainder = 0;
    /**
     * Horizontal pixels travelled since the last random turn; once it passes 60, paint picks a new
     * direction.
     */
    private int turnTimer = 0;
    public int heading;
    public int frameOffset;
    public int posX;
    public int posY;
    public boolean stunned;
    public boolean launched;
    public boolean hitUncounted;
    public Rect bounds = new Rect(0, 0, 0, 0);
    /**
     * Fixed area that bounds is tested against to tell whether the sprite is on screen.
     */
    private Rect screen = new Rect(0, 0, 101, 80);
    public int height;
    public int width;
    private int frameIndex;
    private int toggleCount;
    private int state;
    private int stepSize;
    private int reserved;
    private int phase;
    private int transform;

    /**
     * images must hold at least one and at most six images; the first image sets width and height.
     */
    public Sprite(Image[] images, int speed, int posX, int posY, int direction) {
        for (int i = 0; i < images.length; i++)
            frames[i] = images[i];
        this.speed = speed;
        this.posX = posX;
        this.posY = posY;
        this.heading = direction;
        this.frameIndex = 0;
        this.toggleCount = 0;
        this.moveRemainder = 0;
        this.turnTimer = 0;
        this.active = false;
        reset();
        this.frameOffset = 0;
        if (this.speed > 8) {
            // Vertical step per move while climbing; for example speed 27 gives randomBelow(3) +
            // 1.
            this.stepSize = DuckHuntCanvas.randomBelow(this.speed / 9) + 1;
        } else {
            this.stepSize = 1;
        }
        this.hitUncounted = false;
        this.stunned = false;
        this.height = frames[0].getHeight();
        this.width = frames[0].getWidth();
        bounds.set(posX, posY, posX + width, posY + height);
    }

    public void paint(Graphics g) {
        int tenths;
        int steps;
        if (!DuckHuntCanvas.paused) {
            // speed is in tenths of a pixel per frame: speed 25 from remainder 0 gives 2 steps and
            // remainder 5, then 30 tenths on the next frame give 3 steps and remainder 0.
            tenths = this.speed + this.moveRemainder;
            steps = tenths / 10;
            this.moveRemainder = tenths % 10;
            // The sprite is not drawn once it is 2 px past the top, left or right edge, or past y 67.
            if (this.posX <= -this.width - 2 ||
                    this.posX >= this.screen.width + 2 ||
                    this.posY <= -this.height - 2 ||
                    this.posY >= 67) {
                reset();
                return;
            }
            // The wing frame alternates between 0 and 1 even after the +3 below: 3 becomes 4 and
            // then 1, while 4 becomes 5, then 2, then 0.
            ++this.frameIndex;
            if (this.frameIndex > 2)
                this.frameIndex -= 3;
            if (this.frameIndex % 2 == 0)
                this.frameIndex = 0;
            this.frameOffset = this.frameIndex;
            // A stunned sprite stops moving sideways, switches to the falling state and shows
            // image 2, or image 5 after the +3.
            if (this.stunned) {
                steps = 0;
                this.state = STATE_FALLING;
                ++this.toggleCount;
                if (this.toggleCount % 2 == 0) {
                    this.frameIndex = 2;
                    this.transform = 8192;
                } else {
                    this.frameIndex = 2;
                    this.transform = 0;
                }
            } else if (!this.screen.intersects(this.bounds)) {
                this.state = this.heading;
            } else if (this.turnTimer > 60) {
                // A random turn picks one of the four flight directions and a new climb step.
                this.state = DuckHuntCanvas.randomBelow(4);
                if (tenths > 8) {
                    // This uses tenths, which includes the carried remainder, rather than speed alone.
                    this.stepSize = DuckHuntCanvas.randomBelow(tenths / 9) + 1;
                } else {
                    this.stepSize = 1;
                }
                this.heading = this.state;
                this.turnTimer = 0;
            } else {
                this.state = this.heading;
            }
            switch (this.state) {
                case DIR_UP_LEFT://Up and to the left
                    this.posY -= this.stepSize;
                    this.posX -= steps;
                    this.transform = 0;
                    break;
                case DIR_UP_RIGHT://Up and to the Right
                    this.posY -= this.stepSize;
                    this.posX += steps;
                    this.frameOffset += 2;
                    this.transform = 8192;
                    break;
                case DIR_LEFT://To the left
                    this.posX -= steps;
                    this.transform = 0;
                    break;
                case DIR_RIGHT://To the right
                    this.posX += steps;
                    this.frameOffset += 2;
                    this.transform = 8192;
                    break;
                case STATE_FALLING://Falling
                    // Falling drops 5 px a frame until posY reaches 67 and the next paint resets
                    // the sprite.
                    this.posY += 5;
                    this.transform = 0;
                    break;
                default:
                    break;
            }//End of state switch
            // Stunned frames add nothing here, because steps was set to 0.
            this.turnTimer += steps;
        }//End of check to see if the game is paused or not
        // While paused the frame cycle above is skipped, so the +3 from the last frame is undone
        // before it is applied again.
        if (DuckHuntCanvas.paused && this.frameIndex > 2)
            this.frameIndex -= 3;
        if (this.state % 2 == 1) {
            this.frameIndex += 3;
        }
        g.drawImage(this.frames[this.frameIndex], this.posX, this.posY, Graphics.TOP | Graphics.LEFT);
        // Bounds stay frozen while stunned, so the hit box remains where the sprite was hit.
        if (!this.stunned)
            this.bounds.set(this.posX, this.posY, this.posX + this.width, this.posY + this.height);
    }

    public void launch() {
        launched = true;
    }

    /**
     * Clears launched; paint calls this when the sprite leaves the area and returns without
     * drawing.
     */
    public void reset() {
        this.launched = false;
    }
}
