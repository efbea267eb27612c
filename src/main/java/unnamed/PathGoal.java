package unnamed;

/**
 * The actors' path goal: SearchNode measures its heuristic to targetX/targetY.
 */
public final class PathGoal {
    public static int targetX;
    public static int targetY;

    public PathGoal(GameScreen screen) {
    }
}
