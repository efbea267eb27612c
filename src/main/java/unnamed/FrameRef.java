package unnamed;

/**
 * An inventory slot: the item and how many of it are held.
 */
public final class FrameRef {
    public Item sprite;
    public int index;

    public FrameRef(Item sprite) {
        this.sprite = sprite;
    }
}
