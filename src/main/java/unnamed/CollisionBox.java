package unnamed;

/**
 * One box of a frame, relative to the frame origin; colorIndex picks its debug colour.
 */
public final class CollisionBox
{
    public int colorIndex;
    public int x;
    public int y;
    public int width;
    public int height;
}
