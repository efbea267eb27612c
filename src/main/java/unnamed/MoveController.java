package unnamed;

/**
 * Walks the owner's path one tile per call and stops at its end.
 */
public final class MoveController implements MovementStrategy {
    private Character owner;

    public MoveController(Character owner) {
        this.owner = owner;
    }

    public final boolean steer(GameMap2 map) {
        if (!owner.hasPathRemaining()) {
            return false;
        }
        int nextX = owner.path[owner.pathIndex] & 0xFFFF;
        int nextY = owner.path[owner.pathIndex] >>> 16;
        int dir = -1;
        if (nextY == owner.tileY && nextX > owner.tileX) {
            dir = 3;
        } else if (nextY == owner.tileY && nextX < owner.tileX) {
            dir = 2;
        } else if (nextX == owner.tileX && nextY > owner.tileY) {
            dir = 0;
        } else if (nextX == owner.tileX && nextY < owner.tileY) {
            dir = 1;
        }
        // A blocked step (or one that is not to a neighbour) drops the path.
        if (!map.canStepTo(owner, owner.x / GameMap2.tileSize, owner.y / GameMap2.tileSize, dir)) {
            owner.clearPath();
            return false;
        }
        owner.setDirection(dir);
        owner.offsetX = (nextX - owner.tileX) * GameMap2.tileSize;
        owner.offsetY = (nextY - owner.tileY) * GameMap2.tileSize;
        owner.pathIndex++;
        return true;
    }
}
