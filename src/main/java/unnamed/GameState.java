package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The hero. Its stats are GameGlobals.tileRenderer; tileObjects holds its attack records (rows 0-3
 * combos by weapon tier, then five levels each of skills 0, 1 and 2; a form's own table while
 * transformed). waitCount: 3 attacking, 4 hurt, 10 casting a skill, 12 dead.
 */
public final class GameState extends Character {

    public int invincibleTimer;
    private UnitDef[] records;
    private int recordIndex;
    private int recordEnd;
    private int comboStep;
    private int comboTimer;

    public GameState(int index, Character leader, PathGoal scene, GameMap2 map) {
        super(index, leader, scene, map);
        controller = GameGlobals.tileRenderer;
        tileObjects = UnitDef.loadDefinitions(0, AiController.transformed ? AiController.stage : 0);
    }

    /**
     * While transformed the body is the form's sprite.
     */
    public void loadSprite() {
        if (!AiController.transformed) {
            super.loadSprite();
            return;
        }
        if (animation != null) {
            animation.release();
        }
        animation = new SpritePlayer("/" + spriteNameTable[AiController.stage][0]);
        updateAnimation();
        updateSizeFromSprite();
    }

    /**
     * Key 5: one record of the combo row; pressed again within the record's window it goes on
     * to the next one.
     */
    public void onStart() {
        int row = Math.min(AiController.transformed ? AiController.weaponCounts[AiController.stage] - 1 : AiController.getTier(), 3);
        UnitDef[] combo = tileObjects[row];
        if (comboTimer == 0 || comboStep >= combo.length) {
            comboStep = 0;
        }
        attackPower = 0;
        play(combo, comboStep, comboStep + 1, 3);
        comboStep++;
    }

    /**
     * Keys 7, 1 and 9 cast skills 0, 1 and 2 (the cost is already paid); a form has one skill, row
     * 4 of its table, and may shoot its second sprite.
     */
    public void onHit(int skill) {
        if (AiController.transformed) {
            attackPower = 0;
            play(tileObjects[4], 0, tileObjects[4].length, 10);
            if (spriteNameTable[AiController.stage].length > 1) {
                Bullet shot = new Bullet(map);
                shot.launch(0, skill, x, y, facing, controller, spriteNameTable[AiController.stage][1]);
                shot.targetObject = tileObjects[4][tileObjects[4].length - 1];
                map.addToBuffer(shot);
            }
            return;
        }
        int level = Math.max(GameGlobals.slotStates[skill], 0);
        int min = SkillTable.getMinValue(skill, level);
        int max = SkillTable.getMaxValue(skill, level);
        attackPower = max > min ? min + GameUtil.randomBelow(max - min + 1) : min;
        UnitDef[] row = tileObjects[4 + skill * 5 + level];
        play(row, 0, row.length, 10);
    }

    /**
     * Key 0 turns the chosen form on or off.
     */
    public void attack() {
        AiController.transformed = !AiController.transformed;
        tileObjects = UnitDef.loadDefinitions(0, AiController.transformed ? AiController.stage : 0);
        loadSprite();
        waitCount = 0;
        records = null;
    }

    /**
     * Leaving the level: back to the normal body, no action playing.
     */
    public void prepareLeave() {
        if (AiController.transformed) {
            attack();
        }
        clearPath();
        setAction(0);
        waitCount = 0;
        invincibleTimer = 0;
    }

    public void onInteract(int dir, int power, Character src) {
        if (dead || invincibleTimer > 0 || src.controller == null) {
            return;
        }
        int damage = src.controller.getStat(3) * (src.targetObject != null ? src.targetObject.speed : 100) / 100 - controller.getStat(4) / 2;
        controller.attack -= damage < 1 ? 1 : damage;
        invincibleTimer = 10;
        if (controller.attack <= 0) {
            controller.attack = 0;
            dead = true;
            clearPath();
            records = null;
            waitCount = 12;
            startSequence(4);
        } else if (waitCount != 10) {
            records = null;
            targetObject = null;
            waitCount = 4;
            startSequence(power == 1000 ? 3 : 2);
        }
    }

    public boolean isBlocked(GameMap2 map) {
        return waitCount > 2;
    }

    public void onTick() {
        facing = animState;
        if (invincibleTimer > 0) {
            invincibleTimer--;
        }
        if (comboTimer > 0) {
            comboTimer--;
        }
        if (waitCount == 12 && !dead) {
            waitCount = 0;
        }
        if (waitCount > 2) {
            animation.advanceFrame(animation.sequenceIndex, 1);
            if (animation.isStopped()) {
                if (dead) {
                    if (map.game.state == 0) {
                        map.game.state = 7;
                    }
                } else {
                    nextRecord();
                }
            }
        }
    }

    public void drawAnimation(Graphics g, int offsetX, int offsetY) {
        // blinks while invincible
        if ((invincibleTimer & 2) == 0) {
            super.drawAnimation(g, offsetX, offsetY);
        }
    }

    /**
     * Spirit has no bar on the map HUD, so it is written at the bottom centre, between the skill
     * slots: the HUD band, drawn after it, does not reach there.
     */
    public void drawHud(Graphics g) {
        if (GameGlobals.hudVisible && !GameGlobals.inIllusion) {
            g.setFont(GameGlobals.smallFont);
            g.setColor(0xffffff);
            g.drawString("\u5143\u795e" + controller.spirit + "/" + controller.maxSpirit, GameGlobals.screenWidth >> 1, GameGlobals.screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    private void play(UnitDef[] row, int from, int end, int state) {
        clearPath();
        records = row;
        recordIndex = from;
        recordEnd = end;
        waitCount = state;
        nextRecord();
    }

    private void nextRecord() {
        if (records == null || recordIndex >= recordEnd) {
            if (targetObject != null) {
                comboTimer = targetObject.value;
            }
            records = null;
            targetObject = null;
            waitCount = 0;
            return;
        }
        targetObject = records[recordIndex++];
        startSequence(targetObject.typeId);
    }

    private void startSequence(int sequence) {
        animation.setLooping(-1);
        animation.advanceFrame(sequence, 1);
    }
}
