package unnamed;

/**
 * A gold or item drop: it hops out of a beaten monster, lands, and is picked up when the hero
 * comes within 16 pixels; unpicked it vanishes after about 30 seconds. Sprite "/EG08": sequence 0
 * gold, 1 an item.
 */
public final class Projectile extends Character {

    public Item loot;
    public boolean finished;
    public boolean pickedUp;
    private int groundY;
    private int life;

    public Projectile(GameMap2 map, Item loot, int x, int y) {
        super(-1000, null, null, map);
        this.loot = loot;
        animation = new SpritePlayer("/EG08");
        animation.advanceFrame(loot.name.equals("\u91d1\u94b1") ? 0 : 1, -1);
        setPosition(x + GameUtil.randomRange(-16, 16), y - 8);
        groundY = y;
        velocityY = -6;
        life = 300;
    }

    public void step() {
        if (--life <= 0) {
            finished = true;
        } else if (y < groundY) {
            y += velocityY;
            velocityY++;
        } else if (isNear(GameGlobals.player, 16)) {
            pickedUp = true;
            finished = true;
        }
    }
}
