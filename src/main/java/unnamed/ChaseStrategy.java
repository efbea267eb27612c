package unnamed;

/**
 * Walks to the leader (or the player without one), finding a new path each time the last is used
 * up.
 */
public final class ChaseStrategy implements MovementStrategy {
    private Character owner;
    private MoveController walker;

    public ChaseStrategy(Character owner) {
        this.owner = owner;
        walker = new MoveController(owner);
    }

    public final boolean steer(GameMap2 map) {
        if (!owner.hasPathRemaining()) {
            Character target = owner.leader != null ? owner.leader : GameGlobals.player;
            if (target == null) {
                return false;
            }
            owner.setPathTo(target.x, target.y);
        }
        return walker.steer(map);
    }
}
