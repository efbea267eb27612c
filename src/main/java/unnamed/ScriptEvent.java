package unnamed;

public final class ScriptEvent {
    public int triggerType;
    public Box zone;
    private Character npc;
    public String script;
    public boolean repeatable;

    public final String toString() {
        return new StringBuffer()
                .append("event[script=").append(this.script)
                .append(" npc=").append(this.npc.index)
                .append(" rect=").append(this.zone)
                .append(" stype=").append(this.triggerType)
                .append("]")
                .toString();
    }

    public ScriptEvent(boolean repeatable, Character npc) {
        this.repeatable = repeatable;
        this.npc = npc;
    }

    /**
     * The triggerType selects when the script runs. 1 and 3 run at once and remove the event (3 as
     * forced). 0 runs each time the hero enters a new tile inside the zone and stays. 4 runs once
     * the hero is inside the zone, then removes itself. 2 runs when the hero is near a visible NPC
     * and presses fire.
     */
    public final boolean trigger(GameScreen screen) {
        Character hero = screen.getMainHero();
        GameMap2 map = screen.map;
        
        if (this.triggerType == 1) {
            SceneLoader.run(SceneLoader.load(this.script, this.npc, this.repeatable));
            // Types 1 and 3 detach but still return false, unlike 0, 2 and 4, which return true
            // after running.
            this.detach(map);
        } else if (this.triggerType == 0 && hero.tileChanged) {
            if (this.zone.contains(hero.x, hero.y)) {
                SceneLoader.run(SceneLoader.load(this.script, this.npc, this.repeatable));
                return true;
            }
        } else if (this.triggerType == 4) {
            if (this.zone.contains(hero.x, hero.y)) {
                SceneLoader.run(SceneLoader.load(this.script, this.npc, this.repeatable));
                this.detach(map);
                return true;
            }
        } else if (this.triggerType == 2) {
            // An invisible NPC, or the hero itself, never triggers a talk event.
            if (!this.npc.visible || hero.equals(this.npc)) {
                return false;
            }
            
            // Talk range is under 32 pixels. Clearing the key state afterwards stops the same fire
            // press from being used again.
            if (hero.distanceTo(this.npc) < 32 && GameGlobals.isFireKey()) {
                SceneLoader.run(SceneLoader.load(this.script, this.npc, this.repeatable));
                GameGlobals.clearKeys();
                return true;
            }
        } else if (this.triggerType == 3) {
            ItemLoader loader = SceneLoader.load(this.script, this.npc, this.repeatable);
            loader.forced = true;
            SceneLoader.run(loader);
            this.detach(map);
        }
        return false;
    }

    /**
     * Removes this event from the map's entity list so that it does not trigger again.
     */
    private synchronized void detach(GameMap2 map) {
        map.scriptEvents.removeElement(this);
    }
}
