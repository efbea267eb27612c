/*
 * Holds an axis-aligned rectangle as a top-left corner plus width and height.
 */
package unnamed;

public final class Box
{
	public int left;
	public int top;
	public int width;
	public int height;

	public Box() {
	}

	public Box(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	/** Edges count as inside. */
	public boolean contains(int x, int y) {
		return x >= left && x <= left + width && y >= top && y <= top + height;
	}
}
