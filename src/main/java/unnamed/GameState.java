package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The hero. Its stats are GameGlobals.playerStats; attackRecords holds its attack records (rows 0-3
 * combos by weapon tier, then five levels each of skills 0, 1 and 2; a form's own table while
 * transformed). actionState: 3 attacking, 4 hurt, 10 casting a skill, 12 dead.
 */
public final class GameState extends Character {

    public int invincibleTimer;
    private UnitDef[] records;
    private int recordIndex;
    private int recordEnd;
    private int comboStep;
    private int comboTimer;

    public GameState(int index, Character leader, PathGoal pathGoal, GameMap2 map) {
        super(index, leader, pathGoal, map);
        unitStats = GameGlobals.playerStats;
        attackRecords = UnitDef.loadDefinitions(0, AiController.transformed ? AiController.currentForm : 0);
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
        animation = new SpritePlayer("/" + spriteNameTable[AiController.currentForm][0]);
        updateAnimation();
        updateSizeFromSprite();
    }

    /**
     * Key 5: one record of the combo row; pressed again within the record's window it goes on
     * to the next one.
     */
    public void startAttack() {
        int row = Math.min(AiController.transformed ? AiController.formLevels[AiController.currentForm] - 1 : AiController.getTier(), 3);
        UnitDef[] combo = attackRecords[row];
        if (comboTimer == 0 || comboStep >= combo.length) {
            comboStep = 0;
        }
        bonusDamage = 0;
        play(combo, comboStep, comboStep + 1, 3);
        comboStep++;
    }

    /**
     * Keys 7, 1 and 9 cast skills 0, 1 and 2 (the cost is already paid); a form has one skill, row
     * 4 of its table, and may shoot its second sprite.
     */
    public void castSkill(int skill) {
        if (AiController.transformed) {
            bonusDamage = 0;
            play(attackRecords[4], 0, attackRecords[4].length, 10);
            if (spriteNameTable[AiController.currentForm].length > 1) {
                Bullet shot = new Bullet(map);
                shot.launch(0, skill, x, y, facing, unitStats, spriteNameTable[AiController.currentForm][1]);
                shot.currentRecord = attackRecords[4][attackRecords[4].length - 1];
                map.addBullet(shot);
            }
            return;
        }
        int level = Math.max(GameGlobals.skillLevels[skill], 0);
        int min = SkillTable.getMinValue(skill, level);
        int max = SkillTable.getMaxValue(skill, level);
        bonusDamage = max > min ? min + GameUtil.randomBelow(max - min + 1) : min;
        UnitDef[] row = attackRecords[4 + skill * 5 + level];
        play(row, 0, row.length, 10);
    }

    /**
     * Key 0 turns the chosen form on or off.
     */
    public void toggleTransform() {
        AiController.transformed = !AiController.transformed;
        attackRecords = UnitDef.loadDefinitions(0, AiController.transformed ? AiController.currentForm : 0);
        loadSprite();
        actionState = 0;
        records = null;
    }

    /**
     * Leaving the level: back to the normal body, no action playing.
     */
    public void prepareLeave() {
        if (AiController.transformed) {
            toggleTransform();
        }
        clearPath();
        setAction(0);
        actionState = 0;
        invincibleTimer = 0;
    }

    public void takeHit(int dir, int power, Character src) {
        if (dead || invincibleTimer > 0 || src.unitStats == null) {
            return;
        }
        int damage = src.unitStats.getStat(3) * (src.currentRecord != null ? src.currentRecord.damagePercent : 100) / 100 - unitStats.getStat(4) / 2;
        unitStats.hp -= damage < 1 ? 1 : damage;
        invincibleTimer = 10;
        if (unitStats.hp <= 0) {
            unitStats.hp = 0;
            dead = true;
            clearPath();
            records = null;
            actionState = 12;
            startSequence(4);
        } else if (actionState != 10) {
            records = null;
            currentRecord = null;
            actionState = 4;
            startSequence(power == 1000 ? 3 : 2);
        }
    }

    public boolean isBlocked(GameMap2 map) {
        return actionState > 2;
    }

    public void onTick() {
        facing = mirror;
        if (invincibleTimer > 0) {
            invincibleTimer--;
        }
        if (comboTimer > 0) {
            comboTimer--;
        }
        if (actionState == 12 && !dead) {
            actionState = 0;
        }
        if (actionState > 2) {
            animation.advanceFrame(animation.sequenceIndex, 1);
            if (animation.isStopped()) {
                if (dead) {
                    if (map.screen.state == 0) {
                        map.screen.state = 7;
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
            g.drawString("\u5143\u795e" + unitStats.spirit + "/" + unitStats.maxSpirit, GameGlobals.screenWidth >> 1, GameGlobals.screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    private void play(UnitDef[] row, int from, int end, int state) {
        clearPath();
        records = row;
        recordIndex = from;
        recordEnd = end;
        actionState = state;
        nextRecord();
    }

    private void nextRecord() {
        if (records == null || recordIndex >= recordEnd) {
            if (currentRecord != null) {
                comboTimer = currentRecord.comboWindow;
            }
            records = null;
            currentRecord = null;
            actionState = 0;
            return;
        }
        currentRecord = records[recordIndex++];
        startSequence(currentRecord.sequenceId);
    }

    private void startSequence(int sequence) {
        animation.setSequenceIndex(-1);
        animation.advanceFrame(sequence, 1);
    }
}
