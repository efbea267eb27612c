package unnamed;

/**
 * Never steps by itself; scripts and cutscenes place the character.
 */
public final class ScriptedStrategy implements MovementStrategy {

    public ScriptedStrategy(Character owner) {
    }

    public final boolean steer(GameMap2 map) {
        return false;
    }
}
