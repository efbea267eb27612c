package unnamed;

/**
 * An inventory slot: the item and how many of it are held.
 */
public final class FrameRef {
    public Item item;
    public int count;

    public FrameRef(Item item) {
        this.item = item;
    }
}
