package unnamed;

/**
 * A monster. start() sets it up from a row of enemyshuzhi.bin; its sprite and attack records are
 * picked by the family digits of the row's name (E05 is sprite "/E05" and record group 4). It
 * chases the hero (leader) and attacks when close. actionState: 3 attacking, 4 hurt, 11 knocked
 * down, 12 dying (11 and 12 take part in no collision). Enemy columns used: 2 gold dropped, 3
 * ticks between attacks, 9 essence, 11 walking speed, 12 item drop chance in percent.
 */
public final class Effect extends Character {

    public static SpritePlayer sheet;
    public int kind;
    public boolean autoRemove;
    public boolean counted;
    public boolean finished;
    public CollisionBox gaugeBox;
    private UnitDef[] records;
    private int recordIndex;
    private int hitDelay;
    private int bodyTicks;

    public Effect(Character hero, PathGoal pathGoal, GameMap2 map) {
        super(-1, hero, pathGoal, map);
    }

    /**
     * Types above 45 are bosses; their kind (0 to 3) comes from the family and shows a gauge.
     */
    public void start(int type, int px, int py) {
        unitStats = new AiController();
        unitStats.setupUnit(1, type);
        kind = type > 45 ? unitStats.jobType : -1;
        if (kind >= 0 && kind <= 3) {
            if (sheet == null) {
                sheet = new SpritePlayer("/UI_ZD");
            }
            gaugeBox = sheet.getFrame(1).getRects()[0];
        }
        autoRemove = true;
        counted = true;
        finished = false;
        sprite = unitStats.jobName.substring(0, 3);
        attackRecords = UnitDef.loadDefinitions(1, unitStats.jobIndex);
        loadSprite();
        if (unitStats.walkSpeed > 0) {
            setSpeeds(unitStats.walkSpeed, unitStats.walkSpeed);
        }
        setMovementMode(2);
        setPosition(px, py);
    }


    public boolean isBlocked(GameMap2 map) {
        return actionState > 2;
    }

    /**
     * The per-tick step: plays the current action, or attacks when the hero is in reach and the
     * attack delay has run out.
     */
    public void step() {
        if (finished) {
            // a body kept past auto-removal (the map's boss) lies there for about two seconds
            if (!autoRemove && ++bodyTicks == 24) {
                visible = false;
            }
            return;
        }
        if (hitDelay > 0) {
            hitDelay--;
        }
        if (actionState > 2) {
            animation.advanceFrame(animation.sequenceIndex, 1);
            if (animation.isStopped()) {
                if (actionState == 12) {
                    finished = true;
                    if (autoRemove) {
                        visible = false;
                    }
                } else {
                    nextRecord();
                }
            }
            return;
        }
        unitStats.attackDelay--;
        if (unitStats.attackDelay <= 0 && isCloseTo(leader, width, 16)) {
            unitStats.resetAttackDelay();
            setDirection(leader.x < x ? 2 : 3);
            clearPath();
            records = attackRecords[GameUtil.randomBelow(attackRecords.length)];
            recordIndex = 0;
            actionState = 3;
            nextRecord();
        }
    }

    /**
     * Hit by the hero or a hero's shot: power 0 is a light hit, 1000 knocks down, 1 (skill 0) may
     * take the soul of a monster that is not a boss.
     */
    public void takeHit(int dir, int power, Character src) {
        if (actionState >= 11 || hitDelay > 0 || src.unitStats == null) {
            return;
        }
        int percent = src.currentRecord != null ? src.currentRecord.damagePercent : 100;
        int damage = src.unitStats.getStat(3) * percent / 100 + src.bonusDamage - unitStats.getStat(4) / 2;
        if (power == 1 && kind < 0 && GameUtil.randomBelow(100) < percent) {
            damage = unitStats.hp;
        }
        unitStats.hp -= damage < 1 ? 1 : damage;
        hitDelay = 4;
        SpriteEffect spark = new SpriteEffect(null, null, map);
        spark.init(1, x, y - (height >> 1), 0, 0, power == 1000 ? "EG11" : "EG10");
        map.addSpriteEffect(spark);
        if (unitStats.hp <= 0) {
            unitStats.hp = 0;
            die();
        } else if (kind < 0) {
            // bosses are neither knocked down nor made to flinch
            play(power == 1000 ? 11 : 4, power == 1000 ? 3 : 2);
        }
    }

    private void play(int state, int sequence) {
        clearPath();
        records = null;
        currentRecord = null;
        actionState = state;
        animation.setSequenceIndex(-1);
        animation.advanceFrame(sequence, 1);
    }

    private void nextRecord() {
        if (records == null || recordIndex >= records.length) {
            records = null;
            currentRecord = null;
            actionState = 0;
            return;
        }
        currentRecord = records[recordIndex++];
        animation.setSequenceIndex(-1);
        animation.advanceFrame(currentRecord.sequenceId, 1);
    }

    /**
     * Pays the hero: exp (boosted by addExperience), an essence orb, gold and maybe an item.
     */
    private void die() {
        play(12, 4);
        AiController hero = GameGlobals.playerStats;
        hero.addExperience(unitStats.experience);
        if (hero.leveledUp) {
            map.screen.addMessage("\u7b49\u7ea7\u63d0\u5347");
            SpriteEffect glow = new SpriteEffect(null, null, map);
            glow.init(1, leader.x, leader.y, 0, -1, "EG15");
            map.addSpriteEffect(glow);
        }
        if (unitStats.essenceReward > 0) {
            Bullet orb = new Bullet(map);
            orb.launch(1, 299, x, y, facing, unitStats, "EG07");
            map.addBullet(orb);
        }
        if (unitStats.goldDrop > 0) {
            map.insertSorted(new Projectile(map, new Item(unitStats.goldDrop + "\u4e24"), x, y));
        }
        if (GameUtil.randomBelow(100) < unitStats.itemDropChance) {
            map.insertSorted(new Projectile(map, new Item(GameUtil.randomBelow(7)), x, y));
        }
    }
}
