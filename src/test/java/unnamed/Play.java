package unnamed;

/** A fresh hero (the game's own reset, HP kept high until the test sets it) in a level, out of the prologue's illusion. */
final class Play {
    static GameScreen s() {
        return Game.g.mapState;
    }

    static void level(int level) {
        Game.toTitleMenu();
        GameGlobals.setInIllusion(true);
        GameGlobals.setInIllusion(false);
        Game.g.mapState.initDefaultStart();
        GameGlobals.playerStats.hp = 100000;
        Game.enterLevel(level);
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return s().getMainHero().actionState == 0;
            }
        }, 20000);
    }

    /** Puts a monster of the room beside the hero (left of it), and returns it. */
    static Effect monsterBeside() {
        Character h = s().getMainHero();
        Effect e = (Effect) s().monsters.elementAt(0);
        e.setPosition(h.x - 20, h.y);
        h.setDirection(2);
        return e;
    }

    /** Waits for the popup an action queued, and closes it with fire. */
    static void closePopup() {
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return GameGlobals.popupOpen;
            }
        }, 20000);
        Game.pressUntil(Game.FIRE, new Game.Cond() {
            public boolean ok() {
                return !GameGlobals.popupOpen;
            }
        }, 20000);
    }

    /** Waits until a started SMS purchase has been answered and the game shows again. */
    static void purchaseDone() {
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return !(Boolean) Game.get(Game.g, "purchasing") && Game.canvas.isShown();
            }
        }, 20000);
        Game.waitFrames(2);
    }
}
