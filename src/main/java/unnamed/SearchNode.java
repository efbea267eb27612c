package unnamed;

/**
 * Search node for a path finder; total = steps from the start plus Manhattan distance to the
 * PathGoal target.
 */
public final class SearchNode {
    public int x;
    public int y;
    private int cost;
    private int heuristic;
    public int total;
    public SearchNode parent;
    public SearchNode next;
    
    public SearchNode(int x, int y, SearchNode parent) {
        this.x = x;
        this.y = y;
        this.parent = parent;
        // Manhattan distance to the goal
        heuristic = Math.abs(PathGoal.targetY - y) + Math.abs(PathGoal.targetX - x);
        if (parent != null) {
            // Each step from the parent costs exactly 1, so cost equals the depth below the root
            // node.
            cost = parent.cost + 1;
        }
        else {
            cost = 0;
        }
        total = cost + heuristic;
    }
    
    public SearchNode() {
    }
}
