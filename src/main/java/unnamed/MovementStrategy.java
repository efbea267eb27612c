package unnamed;

/**
 * Chooses a character's next step; called by Character.moveAlongPath while it stands still.
 */
public interface MovementStrategy {
    boolean steer(GameMap2 map);
}
