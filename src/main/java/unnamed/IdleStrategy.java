package unnamed;

/**
 * Never steps by itself; the hero is moved by the moveUp/Down/Left/Right offsets.
 */
public final class IdleStrategy implements MovementStrategy {

    public IdleStrategy(Character owner) {
    }

    public final boolean steer(GameMap2 map) {
        return false;
    }
}
