/*
 * Mutable integer x/y pair whose toString prints both after "pt".
 */
package unnamed;

public final class Point
{
	public int x;
	public int y;

	public Point() {
	}

	public Point(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public final String toString() {
		return "pt " + this.x + " " + this.y;
	}
}
