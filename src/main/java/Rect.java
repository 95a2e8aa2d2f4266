/**
 * A rectangle given by its left, top, right and bottom edges; right and bottom lie just outside
 * it, so width = right - left.
 */
public class Rect {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rect(int left, int top, int right, int bottom) {
        set(left, top, right, bottom);
    }

    public void set(int left, int top, int right, int bottom) {
        this.x = left;
        this.y = top;
        this.width = right - left;
        this.height = bottom - top;
    }

    // True when the two share at least one pixel.
    public boolean intersects(Rect r) {
        return r.x < this.x + this.width && this.x < r.x + r.width &&
                r.y < this.y + this.height && this.y < r.y + r.height;
    }

    public boolean contains(Rect r) {
        return r.x >= this.x && r.y >= this.y &&
                r.x + r.width <= this.x + this.width && r.y + r.height <= this.y + this.height;
    }

    // The shared part; only meaningful when the two intersect.
    public Rect intersection(Rect r) {
        return new Rect(Math.max(this.x, r.x), Math.max(this.y, r.y),
                Math.min(this.x + this.width, r.x + r.width), Math.min(this.y + this.height, r.y + r.height));
    }
}
