package unnamed;

public final class NpcDef {
    public String name;
}
