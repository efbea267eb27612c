package unnamed;

/**
 * A mission: value is its state (1 = the active one).
 */
public final class RecordEntry {
    public int value;
    public String name;
    public String text;

    public RecordEntry(int id, int value, String name, String text) {
        this.value = value;
        this.name = name;
        this.text = text;
    }
}
