package unnamed;

/**
 * A shot or a pickup. Mode 0 is the hero's shot and hurts monsters; mode 1 hurts the hero, or is
 * an essence orb (kind 299) that pops out, lies for a while and flies to a hero within 48 pixels.
 * state 0 while it lives; phase 0 popping, 1 lying, 2 moving.
 */
public final class Bullet extends Character {

    public boolean spent;
    public int mode;
    public int kind;
    public int state;
    public int phase;
    private int life;

    public Bullet(GameMap2 map) {
        super(-1000, null, null, map);
        setMovementMode(0);
    }

    public void launch(int mode, int kind, int x, int y, int facing, AiController stats, String spriteName) {
        this.mode = mode;
        this.kind = kind;
        this.facing = facing;
        unitStats = stats;
        sprite = spriteName;
        loadSprite();
        setPosition(x, y);
        if (kind == 299) {
            velocityY = -5;
            life = 200;
        } else {
            phase = 2;
            velocityX = facing == 0 ? -8 : 8;
            life = 20;
        }
    }

    public void loadSprite() {
        if (sprite != null) {
            if (animation != null) {
                animation.release();
            }
            animation = new SpritePlayer("/" + sprite);
            mirror = facing == 0 ? 0 : 1;
        }
    }

    public void onTick() {
        // an orb flying to the hero is not timed out
        if ((kind != 299 || phase < 2) && --life <= 0) {
            spent = true;
            return;
        }
        if (phase == 0) {
            y += velocityY;
            if (++velocityY > 5) {
                phase = 1;
            }
        } else if (phase == 1) {
            if (isNear(GameGlobals.player, 48)) {
                phase = 2;
            }
        } else if (kind == 299) {
            x += GameGlobals.player.x > x ? 4 : -4;
            y += GameGlobals.player.y > y ? 4 : -4;
        } else {
            x += velocityX;
        }
    }
}
