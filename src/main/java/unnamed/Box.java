package unnamed;

/**
 * Plain rectangle: top-left corner plus size, all public.
 */
public final class Box
{
	public int left;
	public int top;
	public int width;
	public int height;
}
