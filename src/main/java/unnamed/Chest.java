package unnamed;

/**
 * A chest (index -2): fire opens it when the hero faces it, and it gives its loot once. Sequence
 * 0 closed, 1 open.
 */
public final class Chest extends Character {

    private Item loot;
    private boolean opened;

    public Chest(GameMap2 map, String spriteName, Item loot) {
        super(-2, null, null, map);
        sprite = spriteName;
        this.loot = loot;
        loadSprite();
        setMovementMode(0);
    }


    public void open() {
        if (opened) {
            return;
        }
        opened = true;
        frameOffset = 1;
        if (loot.name.equals("\u91d1\u94b1")) {
            AiController.gold += loot.goldAmount;
            map.screen.addMessage("\u91d1\u94b1x" + loot.goldAmount);
        } else {
            GameGlobals.inventory.addItem(loot);
            map.screen.addMessage(loot.name + "x1");
        }
    }
}
