package unnamed;

/**
 * A one-shot effect actor (hit sparks and the like): plays sequence 0 a number of times, drifting
 * by (velocityX, velocityY) per tick, then is finished.
 */
public final class SpriteEffect extends Character {

    public boolean finished;
    private int loops;

    public SpriteEffect(Character leader, PathGoal pathGoal, GameMap2 map) {
        super(-1000, leader, pathGoal, map);
        setMovementMode(0);
    }

    public void init(int loops, int x, int y, int vx, int vy, String spriteName) {
        this.loops = loops;
        velocityX = vx;
        velocityY = vy;
        sprite = spriteName;
        loadSprite();
        setPosition(x, y);
        // keeps Character.updateAnimation away from the animation
        actionState = 3;
        finished = false;
    }

    public void loadSprite() {
        if (sprite != null) {
            if (animation != null) {
                animation.release();
            }
            animation = new SpritePlayer("/" + sprite);
        }
    }

    public boolean isBlocked(GameMap2 map) {
        return true;
    }

    /**
     * The per-tick step.
     */
    public void step() {
        x += velocityX;
        y += velocityY;
        animation.advanceFrame(0, loops);
        if (animation.isStopped()) {
            finished = true;
        }
    }
}
