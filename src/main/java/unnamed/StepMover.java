package unnamed;

public final class StepMover implements MovementStrategy {
    private Character owner;
    private int targetX;
    private int targetY;

    public StepMover(Character owner) {
        this.owner = owner;
    }

    /**
     * Returns true only when the owner was given a step offset this call. With no path, or the path
     * used up, it picks a random tile as the next target and returns false, so the step starts on
     * a later call.
     */
    public final boolean steer(GameMap2 map) {
        if (this.owner.path == null || this.owner.pathIndex >= this.owner.path.length) {
            // The random tile index is turned into pixels by multiplying by tileSize, which is the
            // unit setPathTo is given here.
            this.targetX = GameUtil.randomRange(0, map.mapWidth) * GameMap2.tileSize;
            this.targetY = GameUtil.randomRange(0, map.mapHeight) * GameMap2.tileSize;
            this.owner.setPathTo(this.targetX, this.targetY);
            return false;
        }

        if (this.owner.path != null && this.owner.pathIndex < this.owner.path.length) {
            // A path entry packs the tile column in its low 16 bits and the row in its high 16
            // bits. Adding half a tile gives the tile's centre pixel.
            int nextX = (this.owner.path[this.owner.pathIndex] & 0xFFFF) * GameMap2.tileSize + (GameMap2.tileSize >> 1);
            int nextY = (this.owner.path[this.owner.pathIndex] >>> 16) * GameMap2.tileSize + (GameMap2.tileSize >> 1);
            int curX = this.owner.tileX * GameMap2.tileSize + (GameMap2.tileSize >> 1);
            int curY = this.owner.tileY * GameMap2.tileSize + (GameMap2.tileSize >> 1);
            // -1 means no straight neighbour: equal or diagonal positions leave the direction
            // unchanged.
            int dir = -1;
            if (nextY == curY && nextX > curX) {
                dir = 3;
            } else if (nextY == curY && nextX < curX) {
                dir = 2;
            } else if (nextX == curX && nextY > curY) {
                dir = 0;
            } else if (nextX == curX && nextY < curY) {
                dir = 1;
            }

            // Passability is checked from the tile under owner.x/owner.y, not from tileX/tileY. A
            // blocked step drops the whole path, so the next call picks a new target.
            if (!map.canStepTo(this.owner, this.owner.x / GameMap2.tileSize, this.owner.y / GameMap2.tileSize, dir)) {
                this.owner.clearPath();
                return false;
            }

            if (dir != -1) {
                this.owner.setDirection(dir);
            }

            // The offset is whole tiles in pixels, for example one tile right gives offsetX =
            // tileSize, offsetY = 0.
            this.owner.offsetX = nextX - curX;
            this.owner.offsetY = nextY - curY;
            this.owner.pathIndex++;
            return true;
        }

        return false;
    }
}
