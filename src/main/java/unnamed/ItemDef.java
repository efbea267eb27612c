package unnamed;

/**
 * One row of the role table: display name, portrait (head) sprite and body sprite file.
 */
public final class ItemDef {
    public String name;
    public String head;
    public String spriteFile;

    public ItemDef(String name, String head, String spriteFile) {
        this.name = name;
        this.head = head;
        this.spriteFile = spriteFile;
    }
}
