/*
 * A map actor that owns a pixel position, its tile, sprite players and the state that moves it a
 * few pixels per tick. The moveUp, moveDown, moveLeft and moveRight methods, or a
 * MovementStrategy, add pending pixels to offsetX and offsetY. Each moveAlongPath call spends one
 * step of that, commits the position through tryMoveTo, then refreshes the animation frame, the
 * tile and the onTick hook. draw paints the body, task mark and emote at x and getBottom(). A
 * character passed as another's leader records a short trail of its recent positions.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Character extends GameObject {

    /**
     * Tiles filled in by setPathTo in walking order; pathIndex is the next entry to visit, and
     * hasPathRemaining() stays true while it is below path.length.
     */
    public int[] path;
    public int pathIndex;
    public String name;
    public int stepSize;
    /**
     * Links in the map's sprite list, which tryMoveTo walks from map.sprites.first through next;
     * detach() clears both.
     */
    public Character next, previous;
    public SpritePlayer animation;
    public SpritePlayer taskMarkAnimation;
    public SpritePlayer emoteAnimation;
    public int taskMark;
    public int emoteIndex;
    public GameMap2 map;
    public AiController unitStats;

    /**
     * Pixels still to travel on each axis; the move methods add to them, moveAlongPath spends one
     * step per tick, and both at zero make isStationary() true.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Tile of the x, y point, kept by updateTile(); tileChanged tells whether the last update
     * crossed into a new tile.
     */
    public int tileX;
    public int tileY;

    public Character leader;
    public PathGoal pathGoal;
    public String defaultSpriteName;
    public String[][] spriteNameTable;
    public int facing;

    /**
     * 0 paints normally and 1 mirrored; moveAlongPath sets it from direction, and collidesWith
     * passes it on so hit boxes flip with the image.
     */
    public int mirror;
    /**
     * Added to every frame number updateAnimation chooses from frameTable.
     */
    public int frameOffset;
    public boolean emoteVisible;
    public boolean blocked;

    /**
     * Integer pixel positions recorded only on a character that another one named as its leader;
     * setLeader creates them and sets trailEnabled.
     */
    public Vector trailX;
    public Vector trailY;
    private boolean trailEnabled;
    public boolean dead;

    /**
     * One height per role index, in pixels above getBottom(), where draw places the emote.
     */
    private int[] labelOffsets;
    private boolean hidden;
    public boolean selected;
    private boolean pixelCollision;
    /**
     * Step sizes: getStepSize() and getMoveStep() pick speedY for directions 0 and 1 and speedX
     * otherwise.
     */
    private int speedX;
    private int speedY;
    /**
     * Look-ahead distances used by getCollisionOffset; only setSpeeds writes them, so they stay 0
     * until a speed actually changes.
     */
    private int lookAheadX;
    private int lookAheadY;
    private MovementStrategy movementStrategy;
    public boolean tileChanged;
    /**
     * 0 down, 1 up, 2 left, 3 right, as set by moveDown, moveUp, moveLeft and moveRight; it is
     * also the row into frameTable.
     */
    public int direction;
    /**
     * 0 idle and 1 moving, written by moveAlongPath; values above 2 make the move methods ignore
     * input and isLocked() return true.
     */
    public int actionState;
    public boolean hasTarget;
    private int[][] frameTable;
    public boolean inTransition;
    /**
     * Sequence saved by startAnimation and restored by updateAnimation when the transition stops.
     */
    private int transitionFrame;
    /**
     * Extra pixels added to the look-ahead in getCollisionOffset.
     */
    private int collisionMargin;
    public boolean collidable;
    public String spriteGroup;
    public int bonusDamage;
    public int defense;
    public int level;
    public UnitDef[][] attackRecords;
    public UnitDef currentRecord;
    public boolean solid;
    public boolean passable;
    public int maxHealth;
    public int health;
    public int gold;
    public int experience;
    public int skillPoints;
    public int velocityX;
    public int velocityY;
    public int cooldown;
    public int facingOffset;
    public int team;

    /**
     * Defaults come first, then setLeader, map and index, and loadSprite runs last because it
     * reads index. For a negative index the protected sprite field is still null at this point, so
     * unless a subclass overrides loadSprite, such actors get an animation only when loadSprite or
     * reload runs after sprite is set.
     */
    public Character(int index, Character leader, PathGoal pathGoal, GameMap2 map) {
        defaultSpriteName = "N_00-0";
        facing = 0;

        spriteNameTable = new String[4][];
        String[] row0 = new String[1];
        row0[0] = "N_00-0";
        spriteNameTable[0] = row0;
        String[] row1 = new String[1];
        row1[0] = "E06";
        spriteNameTable[1] = row1;
        String[] row2 = new String[2];
        row2[0] = "E05";
        row2[1] = "E05-1";
        spriteNameTable[2] = row2;
        String[] row3 = new String[2];
        row3[0] = "E07";
        row3[1] = "E07-1";
        spriteNameTable[3] = row3;

        // Read in draw as labelOffsets[index], so an emote can only be shown for index 0 to 34.
        labelOffsets = new int[35];
        frameTable = new int[4][];
        frameTable[0] = new int[2];
        frameTable[1] = new int[2];
        frameTable[2] = new int[2];
        frameTable[3] = new int[2];
        stepSize = 2;
        mirror = 0;
        frameOffset = 0;
        blocked = false;
        dead = false;
        labelOffsets[0] = 60;
        labelOffsets[1] = 110;
        labelOffsets[2] = 65;
        labelOffsets[3] = 48;
        labelOffsets[4] = 48;
        labelOffsets[5] = 80;
        labelOffsets[6] = 44;
        labelOffsets[7] = 44;
        labelOffsets[8] = 44;
        labelOffsets[9] = 66;
        labelOffsets[10] = 65;
        labelOffsets[11] = 125;
        labelOffsets[12] = 104;
        labelOffsets[13] = 170;
        labelOffsets[14] = 66;
        labelOffsets[15] = 80;
        labelOffsets[16] = 10;
        labelOffsets[17] = 60;
        labelOffsets[18] = 53;
        labelOffsets[19] = 44;
        labelOffsets[20] = 56;
        labelOffsets[21] = 53;
        labelOffsets[22] = 104;
        labelOffsets[23] = 10;
        labelOffsets[24] = 48;
        labelOffsets[25] = 48;
        labelOffsets[26] = 48;
        labelOffsets[27] = 48;
        labelOffsets[28] = 48;
        labelOffsets[29] = 48;
        labelOffsets[30] = 80;
        labelOffsets[31] = 10;
        labelOffsets[32] = 10;
        labelOffsets[33] = 48;
        labelOffsets[34] = 10;
        hidden = false;
        selected = false;
        pixelCollision = true;
        speedX = 4;
        speedY = 4;
        // Every direction maps the idle column to frame 0 and the moving column to frame 1, before
        // frameOffset is added.
        frameTable[0][0] = 0;
        frameTable[0][1] = 1;
        frameTable[1][0] = 0;
        frameTable[1][1] = 1;
        frameTable[2][0] = 0;
        frameTable[2][1] = 1;
        frameTable[3][0] = 0;
        frameTable[3][1] = 1;
        tileChanged = true;

        velocityX = 0;
        cooldown = 0;
        facingOffset = 0x32;

        collisionMargin = 4;
        collidable = false;
        spriteGroup = "C1S1";

        // set leader
        setLeader(leader);

        this.pathGoal = pathGoal;
        this.map = map;
        this.index = index;
        loadSprite();
    }

    public void draw(Graphics g, int screenX, int screenY) {
        // With GameConfig.verbose set, a rectangle 2 pixels larger on each side marks the current
        // tile, and red lines join the centres of successive path tiles.
        if (GameConfig.verbose) {
            g.setColor(0xff00ff00);
            g.fillRect(tileX * GameMap2.tileSize - screenX - 2, tileY * GameMap2.tileSize
                    - screenY - 2, GameMap2.tileSize + 4, GameMap2.tileSize + 4);

            if (path != null) {
                g.setColor(0xffff0000);

                for (int i = 0; i < path.length - 1; i++) {
                    // Each entry keeps tileX in its low 16 bits and tileY above them; for example
                    // (5 << 16) + 7 is tile (7, 5), drawn at 7 * tileSize + tileSize / 2 minus the
                    // camera offset.
                    g.drawLine((path[i] & 0xffff) * GameMap2.tileSize
                            + (GameMap2.tileSize >> 1) - screenX,
                            (path[i] >>> 16) * GameMap2.tileSize
                                    + (GameMap2.tileSize >> 1) - screenY,
                            (path[i + 1] & 0xffff) * GameMap2.tileSize
                                    + (GameMap2.tileSize >> 1) - screenX,
                            (path[i + 1] >>> 16) * GameMap2.tileSize
                                    + (GameMap2.tileSize >> 1) - screenY);
                }
            }
        }
        if (super.visible) {

            this.drawAnimation(g, screenX, screenY);

            if (taskMark != 0) {
                if (taskMarkAnimation == null) {
                    // Task-mark and emote players are created on first use and the emote player is
                    // released once it stops, so it costs nothing while idle.
                    taskMarkAnimation = new SpritePlayer("/" + GameConfig.taskKey);
                }
                // taskMark is 1-based; 0 means no mark.
                taskMarkAnimation.advanceFrame(taskMark - 1, -1);
                // The mark is anchored at the sprite's top edge, getBottom() minus height.
                taskMarkAnimation.paint(g, super.x - screenX, getBottom() - screenY
                        - super.height);
            }
            if (emoteVisible) {
                if (emoteAnimation == null) {
                    emoteAnimation = new SpritePlayer("/"
                                    + GameConfig.roleEmoFolder);
                }
                emoteAnimation.advanceFrame(emoteIndex, 1);
                emoteAnimation.paint(g, super.x - screenX, getBottom()
                        - screenY
                        - labelOffsets[index]);
                // Once the player reports stopped, the emote is hidden and its player freed; the
                // next emote builds a new one.
                if (emoteAnimation.isStopped()) {
                    emoteVisible = false;
                    emoteAnimation.release();
                    emoteAnimation = null;
                }
            }
        }
    }

    /**
     * Anchors the body at x and getBottom(); mirror chooses between normal and mirrored painting.
     */
    public void drawAnimation(Graphics g, int offsetX, int offsetY) {
        if (mirror == 0) {
            animation.paint(g, super.x - offsetX, getBottom() - offsetY);
            return;
        }
        animation.paintMirrored(g, super.x - offsetX, getBottom() - offsetY);
    }

    public void updateAnimation() {
        // release() nulls animation, so this guard lets a released character keep ticking.
        if (animation == null) {
            return;
        }
        // During a transition the sequence just ticks; when it stops, the sequence saved in
        // transitionFrame by startAnimation comes back and normal frame selection resumes on the
        // next call.
        if (inTransition) {
            animation.tick();
            if (animation.isStopped()) {
                inTransition = false;
                animation.advanceFrame(transitionFrame, -1);
                return;
            }
        } else if (actionState < 2) {
            // frameTable row is the direction (0..3) and column the action state, plus frameOffset;
            // a direction of 4 or more would index outside the 4-row table.
            animation.advanceFrame(frameTable[direction][actionState]
                    + frameOffset, -1);
        }
    }

    /**
     * Foot line of the sprite: drawing, the move methods and the slide checks all measure from
     * here rather than from y.
     */
    public int getBottom() {
        return super.y + super.shadowHeight;
    }

    /**
     * One movement tick: mirror follows left and right facing, a stationary character asks its
     * strategy for the next move, pending offsets are spent, and the animation, tile and hook
     * update even when isBlocked is true. movementStrategy is set only by setMovementMode, so that
     * must run before the first stationary tick.
     */
    public void moveAlongPath(GameMap2 map) {
        if (direction == 2) {
            mirror = 0;
        } else if (direction == 3) {
            mirror = 1;
        }
        if (!isBlocked(map)) {
            // Steering only when nothing is pending lets the strategy choose a new step only after
            // the current one is fully spent.
            if (isStationary()) {
                movementStrategy.steer(map);
            }
            boolean moved = false;
            int origX = super.x;
            int origY = super.y;
            int newX = super.x;
            int newY = super.y;
            // Example with step 4 and offsetX 10: ticks move 4 (6 left), then 4 (2 left); the snap
            // below then zeroes the remaining 2, so the character travels 8 pixels, not 10.
            if (offsetX > 0) {
                newX += getStepSize();
                offsetX -= getStepSize();
                moved = true;
            } else if (offsetX < 0) {
                newX -= getStepSize();
                offsetX += getStepSize();
                moved = true;
            }
            if (offsetY > 0) {
                newY += getStepSize();
                // Only vertical moves mark the map's order dirty; horizontal moves do not call it.
                map.markOrderDirty();
                offsetY -= getStepSize();
                moved = true;
            } else if (offsetY < 0) {
                newY -= getStepSize();
                map.markOrderDirty();
                offsetY += getStepSize();
                moved = true;
            }
            // A remainder smaller than one step is dropped, so an offset always ends at exactly
            // zero and isStationary() becomes true.
            if (Math.abs(offsetX) < getStepSize()) {
                offsetX = 0;
            }
            if (Math.abs(offsetY) < getStepSize()) {
                offsetY = 0;
            }
            // actionState 1 marks a frame with movement and 0 an idle frame; updateAnimation() uses
            // it as the column in frameTable, so it must stay below 2 for a frame to be drawn.
            if (moved) {
                actionState = 1;
                if (tryMoveTo(origX, origY, newX, newY)) {
                    super.x = newX;
                    super.y = newY;
                    // Positions are appended only when this character leads someone; the oldest is
                    // removed past tileSize / step entries, so with a tile size of 24 and step 4
                    // at most 6 positions are kept.
                    if (trailEnabled) {
                        trailX.addElement(new Integer(newX));
                        trailY.addElement(new Integer(newY));
                        if (trailX.size() > GameMap2.tileSize
                                / getStepSize()) {
                            trailX.removeElementAt(0);
                            trailY.removeElementAt(0);
                        }
                    }
                    if (GameGlobals.cameraTargetId == index) {
                    }
                } else {
                    super.x = origX;
                    super.y = origY;
                }
            } else {
                actionState = 0;
            }
        }
        // These run whether or not the character moved, so tileChanged is recomputed every tick.
        updateAnimation();
        updateTile();
        onTick();
    }

    /**
     * Hook called at the end of every moveAlongPath; empty here and overridable.
     */
    public void onTick() {
    }

    /**
     * Returns false here, so movement is never skipped unless a subclass overrides this.
     */
    public boolean isBlocked(GameMap2 map) {
        return false;
    }

    /**
     * The comparison is strict: at a distance exactly equal to range this returns false.
     */
    public final boolean isNear(Character other, int range) {
        if (distanceTo(other) < range) {
            return true;
        }
        return false;
    }

    /**
     * Same test as isNear, but a dead target never counts as near.
     */
    public final boolean isNearAlive(Character other, int range) {
        if (other.dead) {
            return false;
        }
        if (distanceTo(other) < range) {
            return true;
        }
        return false;
    }

    /**
     * Compares x and y separately against dx and dy, a box test rather than a distance, with
     * strict bounds and dead targets excluded.
     */
    public final boolean isCloseTo(Character other, int dx, int dy) {
        if (other.dead) {
            return false;
        }
        if (Math.abs(super.x - other.x) < dx
                && Math.abs(super.y - other.y) < dy) {
            return true;
        }
        return false;
    }

    /** Body sprite of an actor with no role row (negative index). */
    protected String sprite;

    public void loadSprite() {
        // A negative index has no item definition and loads the sprite named in sprite, if any.
        if (index > -1) {
            // Name and sprite file come from the role definition row at index; the old player is
            // released first, so reloading does not keep two loaded.
            name = GameGlobals.roleDefs[index].name;
            if (animation != null) {
                animation.release();
            }
            animation = new SpritePlayer("/"
                            + GameGlobals.roleDefs[index].spriteFile);
            // Selecting the frame before measuring makes updateSizeFromSprite read the new
            // sprite's bounds.
            updateAnimation();
            updateSizeFromSprite();
        } else if (sprite != null) {
            // Monsters, effects, shots and chests have no role row and name their sprite directly.
            if (animation != null) {
                animation.release();
            }
            animation = new SpritePlayer("/" + sprite);
            updateAnimation();
            updateSizeFromSprite();
        }
    }

    /**
     * Size comes from frame 0's bounds, so it tracks the sprite just loaded.
     */
    public final void updateSizeFromSprite() {
        Box box = animation.getFrameBounds(0);
        super.width = box.width;
        super.height = box.height;
    }

    /**
     * Frees the mark, emote and body players and nulls them; draw needs animation, so loadSprite
     * or reload must run before the character is drawn again.
     */
    public void release() {
        if (taskMarkAnimation != null) {
            taskMarkAnimation.release();
            taskMarkAnimation = null;
        }
        if (emoteAnimation != null) {
            emoteAnimation.release();
            emoteAnimation = null;
        }
        if (animation != null) {
            animation.release();
            animation = null;
        }
    }

    /**
     * Rebuilds the body player through loadSprite; refreshWeapon also goes through here.
     */
    public void reload() {
        loadSprite();
    }

    /**
     * True when no pending offset is left, which is when moveAlongPath asks the strategy to steer.
     */
    public final boolean isStationary() {
        if (offsetX == 0 && offsetY == 0) {
            return true;
        }
        return false;
    }

    /**
     * Both speeds start at 4, so setSpeeds(4, 4) changes nothing and the look-ahead stays 0; a
     * real change copies the speed into the look-ahead and drops any pending offsets.
     */
    public final void setSpeeds(int speedX, int speedY) {
        if (this.speedX != speedX) {
            this.speedX = speedX;

            lookAheadX = speedX;
            resetMovement();
        }
        if (this.speedY != speedY) {
            this.speedY = speedY;
            lookAheadY = speedY;
            resetMovement();
        }
    }

    private void resetMovement() {
        offsetX = 0;
        offsetY = 0;
    }

    /**
     * Directions 0 and 1 (vertical moves) use speedY, others speedX; getMoveStep() repeats the
     * same rule and both must stay in step.
     */
    public final int getStepSize() {
        if (direction == 1 || direction == 0) {
            return speedY;
        }
        return speedX;
    }

    /**
     * The trail is created on the leader, not on this character, and a new Vector replaces any
     * trail the leader already had; a null leader only clears the link.
     */
    public final void setLeader(Character leader) {
        this.leader = leader;
        if (leader != null) {
            leader.trailX = new Vector();
            leader.trailY = new Vector();
            leader.trailEnabled = true;
        }
    }

    // each path entry packs a tile as (tileY << 16) + tileX
    public final void setPathTo(int x, int y) {
        // Builds a two-leg Manhattan path, longer axis last. From tile (2, 3) to tile (7, 5): dx 5
        // exceeds dy 2, so it goes down to (2, 4), (2, 5), then right to (3, 5) through (7, 5),
        // seven entries. Equal or shorter dx walks x first; the same tile gives an empty path.
        int targetX = x / GameMap2.tileSize;
        int targetY = y / GameMap2.tileSize;
        int dx = targetX - tileX;
        int dy = targetY - tileY;

        path = new int[Math.abs(dx) + Math.abs(dy)];
        if (Math.abs(dx) > Math.abs(dy)) {
            int verticalX = tileX;
            int verticalY = targetY;

            int v;
            for (v = 0; v < Math.abs(dy); v++) {
                if (dy > 0) {
                    path[v] = verticalX + ((tileY + v + 1) << 16);
                } else {
                    path[v] = verticalX + ((tileY - v - 1) << 16);
                }
            }

            for (v = 0; v < Math.abs(dx); v++) {
                if (dx > 0) {
                    path[v + Math.abs(dy)] = (verticalY << 16)
                            + verticalX + v + 1;
                } else {
                    path[v + Math.abs(dy)] = (verticalY << 16)
                            + verticalX - v - 1;
                }
            }

        } else {
            int horizontalX = targetX;
            int horizontalY = tileY;

            int h;
            for (h = 0; h < Math.abs(dx); h++) {
                if (dx > 0) {
                    path[h] = (horizontalY << 16) + tileX + h + 1;
                } else {
                    path[h] = (horizontalY << 16) + tileX - h - 1;
                }
            }

            for (h = 0; h < Math.abs(dy); h++) {
                if (dy > 0) {
                    path[h + Math.abs(dx)] = ((horizontalY + h + 1) << 16) + horizontalX;
                } else {
                    path[h + Math.abs(dx)] = ((horizontalY - h - 1) << 16) + horizontalX;
                }
            }
        }
        // The path starts from its first entry; the current tile is not included.
        pathIndex = 0;
    }

    /**
     * Stops movement at once: pending offsets are dropped along with the path.
     */
    public final void clearPath() {
        resetMovement();
        path = null;
        pathIndex = 0;
    }

    /**
     * Mode 0 idle, 1 to 5 the other strategies, and any other value falls back to idle; the path
     * and offsets are cleared first so the new strategy starts from rest.
     */
    public final void setMovementMode(int mode) {
        clearPath();
        switch (mode) {
            case 0:
                movementStrategy = new IdleStrategy(this);
                break;
            case 1:
                movementStrategy = new MoveController(this);
                break;
            case 2:
                movementStrategy = new ChaseStrategy(this);
                break;
            case 3:
                movementStrategy = new StepMover(this);
                break;
            case 4:
                movementStrategy = new ChaseBehavior(this);
                break;
            case 5:
                movementStrategy = new ScriptedStrategy(this);
                break;
            default:
                movementStrategy = new IdleStrategy(this);
        }
    }

    /**
     * A jump rather than a walk: the tile is recomputed and a leader's trail restarts with just
     * the new point.
     */
    public final void setPosition(int x, int y) {
        super.setPosition(x, y);
        updateTile();
        if (trailX != null) {
            trailX.removeAllElements();
            trailY.removeAllElements();
            trailX.addElement(new Integer(x));
            trailY.addElement(new Integer(y));
        }
    }

    /**
     * Java integer division rounds toward zero, so x of -1 still maps to tile 0.
     */
    private void updateTile() {
        int currentTileX = super.x / GameMap2.tileSize;
        int currentTileY = super.y / GameMap2.tileSize;

        if (tileX == currentTileX && tileY == currentTileY) {
            tileChanged = false;
            return;
        }
        tileChanged = true;
        tileX = currentTileX;
        tileY = currentTileY;
    }

    public final boolean hasPathRemaining() {
        if (path != null && pathIndex < path.length) {
            return true;
        }
        return false;
    }

    /**
     * A change is refused while a transition plays or while the current direction is 4 or higher.
     */
    public final void setDirection(int newDirection) {
        boolean ok;
        // The check reads the current direction, not newDirection, so a value of 4 or more stays
        // set once written.
        if (direction < 4 && !inTransition) {
            ok = true;
        } else {
            ok = false;
        }
        if (ok) {
            direction = newDirection;
        }
    }

    /**
     * Values below 4 are directions; 4 and above play sequence move - 4 as a transition without
     * changing direction.
     */
    public final void setAction(int move) {
        // Directions take effect immediately and cancel a running transition; transitionFrame is
        // not saved here, so when a transition started this way stops, updateAnimation restores
        // whatever startAnimation saved last.
        if (move < 4) {
            direction = move;
            inTransition = false;
            return;
        }
        inTransition = true;
        animation.setSequenceIndex(-1);
        animation.advanceFrame(move - 4, -1);
    }

    /**
     * Saves the running sequence so updateAnimation can return to it once the one-shot sequence
     * stops.
     */
    public final void startAnimation(int frame, int delta) {
        transitionFrame = animation.sequenceIndex;
        inTransition = true;
        animation.advanceFrame(frame, delta);
    }

    /**
     * Input waits while actionState is above 2; otherwise it queues one step into offsetY, or
     * sidesteps when allowAlt is set and the tile two rows up is taken.
     */
    public final void moveUp(GameMap2 map, boolean allowAlt) {
        if (actionState > 2) {
            return;
        }
        direction = 1;

        if (direction != 1) {
            direction = 1;
            return;
        }
        // The tile and the position inside it are taken at the foot line, getBottom(), not at y.
        int currentTileX = super.x / GameMap2.tileSize;
        int currentTileY = getBottom() / GameMap2.tileSize;
        int remainderX = super.x % GameMap2.tileSize;
        int remainderY = getBottom() % GameMap2.tileSize;
        if (currentTileY <= 0) {
            return;
        }
        // With the default look-ahead of 0 and margin of 4, a foot 3 pixels into its tile gives 3
        // - 4 = -1, so the tile two rows up must be walkable before a step is queued.
        if (remainderY + getCollisionOffset(1) < 0
                && !map.isWalkable(this, currentTileX,
                        currentTileY - 2)) {
            if (allowAlt) {
                // A character left of the tile's middle sidesteps left and one right of it
                // sidesteps right; exactly at the middle it stays put.
                if (remainderX < GameMap2.tileSize >> 1
                        && currentTileX > 0
                        && map.isWalkable(this, currentTileX - 1,
                                currentTileY - 1)) {
                    offsetX -= getMoveStep();
                    return;
                }
                if (remainderX > GameMap2.tileSize >> 1
                        && currentTileX < map.mapWidth - 1
                        && map.isWalkable(this, currentTileX + 1,
                                currentTileY - 1)) {
                    offsetX += getMoveStep();
                    return;
                }
            }
            return;
        }
        // A vertical step cancels any pending horizontal one, so the move is a straight line.
        offsetY -= getMoveStep();
        offsetX = 0;
    }

    private int getMoveStep() {
        if (direction == 1 || direction == 0) {
            return speedY;
        }
        return speedX;
    }

    public final void moveDown(GameMap2 map, boolean allowAlt) {
        if (actionState > 2) {
            return;
        }
        direction = 0;
        if (direction != 0) {
            direction = 0;
            return;
        }
        int currentTileX = super.x / GameMap2.tileSize;
        int currentTileY = getBottom() / GameMap2.tileSize;
        int remainderX = super.x % GameMap2.tileSize;
        int remainderY = getBottom() % GameMap2.tileSize;
        // Same test as moveUp mirrored: the look-ahead is checked against tileSize, and the tile
        // two rows down decides.
        if (currentTileY >= map.getMapHeight()) {
            return;
        }
        if (remainderY + getCollisionOffset(0) >= GameMap2.tileSize
                && !map.isWalkable(this, currentTileX,
                        currentTileY + 2)) {
            if (allowAlt) {
                if (remainderX < GameMap2.tileSize >> 1
                        && currentTileX > 0
                        && map.isWalkable(this, currentTileX - 1,
                                currentTileY + 1)) {
                    offsetX -= getMoveStep();
                    return;
                }
                if (remainderX > GameMap2.tileSize >> 1
                        && currentTileX < map.mapWidth - 1
                        && map.isWalkable(this, currentTileX + 1,
                                currentTileY + 1)) {
                    offsetX += getMoveStep();
                    return;
                }
            }
            return;
        }
        offsetY += getMoveStep();
        offsetX = 0;
    }

    public final void moveLeft(GameMap2 map, boolean allowAlt) {
        if (actionState > 2) {
            return;
        }
        direction = 2;
        if (direction != 2) {
            direction = 2;
            return;
        }
        int currentTileX = super.x / GameMap2.tileSize;
        int currentTileY = getBottom() / GameMap2.tileSize;
        int remainderX = super.x % GameMap2.tileSize;
        int remainderY = getBottom() % GameMap2.tileSize;
        if (currentTileX <= -1) {
            return;
        }
        // While the left look-ahead stays inside the current tile, the step is taken unless the
        // character is already in column 0. Once it reaches past the tile's left edge, the tile
        // two columns left must be walkable, or allowAlt may slide the character vertically toward
        // a free row.
        if (remainderX + getCollisionOffset(2) >= 0) {
            if (currentTileX > 0) {
                offsetX -= getMoveStep();
            }
        } else {
            if (map.isWalkable(this, currentTileX - 2,
                    currentTileY)) {
                offsetX -= getMoveStep();
                return;
            }
            if (allowAlt) {
                if (remainderY < GameMap2.tileSize >> 1
                        && currentTileY > 0
                        && map.isWalkable(this, currentTileX - 1,
                                currentTileY - 1)) {
                    offsetY -= getMoveStep();
                    return;
                }
                if (remainderY > GameMap2.tileSize >> 1
                        && currentTileY < map.mapHeight - 1
                        && map.isWalkable(this, currentTileX - 1,
                                currentTileY + 1)) {
                    offsetY += getMoveStep();
                    return;
                }
            }
        }
    }

    public final void moveRight(GameMap2 map, boolean allowAlt) {
        if (actionState > 2) {
            return;
        }
        direction = 3;

        if (direction != 3) {
            direction = 3;
            return;
        }
        int currentTileX = super.x / GameMap2.tileSize;
        int currentTileY = getBottom() / GameMap2.tileSize;
        int remainderX = super.x % GameMap2.tileSize;
        int remainderY = getBottom() % GameMap2.tileSize;
        // Mirror of moveLeft: the look-ahead is compared with tileSize, and the tile two columns
        // right decides whether to step or to sidestep.
        if (currentTileX < map.getMapWidth()) {
            if (remainderX + getCollisionOffset(3) >= GameMap2.tileSize
                    && !map.isWalkable(this, currentTileX + 2,
                            currentTileY)) {
                if (allowAlt) {
                    if (remainderY < GameMap2.tileSize >> 1
                            && currentTileY > 0
                            && map.isWalkable(this, currentTileX + 1,
                                    currentTileY - 1)) {
                        offsetY -= getMoveStep();
                        return;
                    }
                    if (remainderY > GameMap2.tileSize >> 1
                            && currentTileY < map.mapHeight - 1
                            && map.isWalkable(this, currentTileX + 1,
                                    currentTileY + 1)) {
                        offsetY += getMoveStep();
                        return;
                    }
                }
                return;
            }
            offsetX += getMoveStep();
        }
    }

    /**
     * Moves y by offsetY in whole steps while tryMoveTo agrees, then tries the leftover under one
     * step; unlike slideDown there is no tile check, and it ends by refreshing the tile and
     * marking the map's order dirty.
     */
    public final void slideDownUnchecked(GameMap2 map, int offsetY, boolean noCollision) {
        int origX = super.x;
        int origY = super.y;
        int lastX = super.x;
        int lastY = super.y;
        int stepSize = getStepSize();
        if (offsetY > 0) {
            while (offsetY >= stepSize
                    && tryMoveTo(origX, origY, lastX, lastY
                            + stepSize)) {
                lastY += stepSize;
                offsetY -= stepSize;
            }
            if (offsetY > 0) {
                tryMoveTo(origX, origY, lastX, lastY + offsetY);
            }
        } else if (offsetY < 0) {
            while (offsetY <= -stepSize
                    && tryMoveTo(origX, origY, lastX, lastY
                            - stepSize)) {
                lastY -= stepSize;
                offsetY += stepSize;
            }
            if (offsetY < 0) {
                tryMoveTo(origX, origY, lastX, lastY + offsetY);
            }
        }
        updateTile();
        map.markOrderDirty();
    }

    /**
     * Each step first asks map.isFreeTile about the tile under the foot line after the step, so
     * the slide stops at the first occupied tile. Example with step 4 and offsetY 10: two steps of
     * 4, then one attempt of 2.
     */
    public final void slideDown(GameMap2 map, int offsetY, boolean noCollision) {
        int origX = super.x;
        int origY = super.y;
        int lastX = super.x;
        int lastY = super.y;
        int stepSize = getStepSize();
        if (offsetY > 0) {
            while (offsetY >= stepSize
                    && map.isFreeTile(lastX
                            / GameMap2.tileSize, (getBottom() + stepSize)
                            / GameMap2.tileSize)
                    && tryMoveTo(origX, origY, lastX,
                            lastY + stepSize)) {
                lastY += stepSize;
                offsetY -= stepSize;
            }
            if (offsetY > 0
                    && map.isFreeTile(lastX
                            / GameMap2.tileSize, (getBottom() + offsetY)
                            / GameMap2.tileSize)) {
                tryMoveTo(origX, origY, lastX, lastY + offsetY);
            }
        } else if (offsetY < 0) {
            while (offsetY <= -stepSize
                    && map.isFreeTile(lastX
                            / GameMap2.tileSize, (getBottom() - stepSize)
                            / GameMap2.tileSize)
                    && tryMoveTo(origX, origY, lastX,
                            lastY - stepSize)) {
                lastY -= stepSize;
                offsetY += stepSize;
            }
            if (offsetY < 0
                    && map.isFreeTile(lastX
                            / GameMap2.tileSize, (getBottom() + offsetY)
                            / GameMap2.tileSize)) {
                tryMoveTo(origX, origY, lastX, lastY + offsetY);
            }
        }
        updateTile();
        map.markOrderDirty();
    }

    /**
     * A positive offset moves up, a negative one down.
     */
    public final void slideUp(GameMap2 map, int offsetY, boolean noCollision) {
        int origX = super.x;
        int origY = super.y;
        int lastX = super.x;
        int lastY = super.y;
        int stepSize = getStepSize();
        if (offsetY > 0) {
            while (offsetY >= stepSize
                    && map.isFreeTile(lastX
                            / GameMap2.tileSize, (getBottom() - stepSize)
                            / GameMap2.tileSize)
                    && tryMoveTo(origX, origY, lastX,
                            lastY - stepSize)) {
                lastY -= stepSize;
                offsetY -= stepSize;
            }
            if (offsetY > 0
                    && map.isFreeTile(lastX
                            / GameMap2.tileSize, (getBottom() - offsetY)
                            / GameMap2.tileSize)) {
                tryMoveTo(origX, origY, lastX, lastY - offsetY);
            }
        } else if (offsetY < 0) {
            while (offsetY <= -stepSize
                    && map.isFreeTile(lastX
                            / GameMap2.tileSize, (getBottom() + stepSize)
                            / GameMap2.tileSize)
                    && tryMoveTo(origX, origY, lastX,
                            lastY + stepSize)) {
                lastY += stepSize;
                offsetY += stepSize;
            }
            if (offsetY < 0
                    && map.isFreeTile(lastX
                            / GameMap2.tileSize, (getBottom() - offsetY)
                            / GameMap2.tileSize)) {
                tryMoveTo(origX, origY, lastX, lastY - offsetY);
            }
        }
        updateTile();
        map.markOrderDirty();
    }

    /**
     * Horizontal slide with an isFreeTile check on each step's target column at the foot row; turn
     * faces right first, which setDirection refuses during a transition. Unlike the vertical
     * slides it does not mark the map's order dirty.
     */
    public final void slideRight(GameMap2 map, int offsetX, boolean turn) {
        int origX = super.x;
        int origY = super.y;
        int lastX = super.x;
        int lastY = super.y;
        if (turn) {
            setDirection(3);
        }
        int stepSize = getStepSize();
        if (offsetX > 0) {
            while (offsetX >= stepSize
                    && map.isFreeTile((lastX + stepSize)
                            / GameMap2.tileSize, getBottom()
                            / GameMap2.tileSize)
                    && tryMoveTo(origX, origY, lastX
                            + stepSize, lastY)) {
                lastX += stepSize;
                offsetX -= stepSize;
            }
            if (offsetX > 0
                    && map.isFreeTile((lastX + offsetX)
                            / GameMap2.tileSize, getBottom()
                            / GameMap2.tileSize)) {
                tryMoveTo(origX, origY, lastX + offsetX, lastY);
            }
        } else if (offsetX < 0) {
            while (offsetX <= -stepSize
                    && map.isFreeTile((lastX - stepSize)
                            / GameMap2.tileSize, getBottom()
                            / GameMap2.tileSize)
                    && tryMoveTo(origX, origY, lastX
                            - stepSize, lastY)) {
                lastX -= stepSize;
                offsetX += stepSize;
            }
            if (offsetX < 0
                    && map.isFreeTile((lastX + offsetX)
                            / GameMap2.tileSize, getBottom()
                            / GameMap2.tileSize)) {
                tryMoveTo(origX, origY, lastX + offsetX, lastY);
            }
        }
        updateTile();
    }

    /**
     * Same stepping as slideRight but tests map.isInBounds rather than map.isFreeTile.
     */
    public final void slideRightInBounds(GameMap2 map, int offsetX, boolean useAlternateTileCheck) {
        int origX = super.x;
        int origY = super.y;
        int lastX = super.x;
        int lastY = super.y;
        int stepSize = getStepSize();
        if (offsetX > 0) {
            while (offsetX >= stepSize
                    && map.isInBounds((lastX + stepSize)
                            / GameMap2.tileSize, getBottom()
                            / GameMap2.tileSize)
                    && tryMoveTo(origX, origY, lastX
                            + stepSize, lastY)) {
                lastX += stepSize;
                offsetX -= stepSize;
            }
            if (offsetX > 0
                    && map.isInBounds((lastX + offsetX)
                            / GameMap2.tileSize, getBottom()
                            / GameMap2.tileSize)) {
                tryMoveTo(origX, origY, lastX + offsetX, lastY);
            }
        } else if (offsetX < 0) {
            while (offsetX <= -stepSize
                    && map.isInBounds((lastX - stepSize)
                            / GameMap2.tileSize, getBottom()
                            / GameMap2.tileSize)
                    && tryMoveTo(origX, origY, lastX
                            - stepSize, lastY)) {
                lastX -= stepSize;
                offsetX += stepSize;
            }
            if (offsetX < 0
                    && map.isInBounds((lastX + offsetX)
                            / GameMap2.tileSize, getBottom()
                            / GameMap2.tileSize)) {
                tryMoveTo(origX, origY, lastX + offsetX, lastY);
            }
        }
        updateTile();
    }

    /**
     * A positive offset moves left and a negative one right, so the sign is reversed from
     * slideRight.
     */
    public final void slideLeft(GameMap2 map, int offsetX, boolean turn) {
        int origX = super.x;
        int origY = super.y;
        int lastX = super.x;
        int lastY = super.y;
        if (turn) {
            setDirection(2);
        }
        int stepSize = getStepSize();
        if (offsetX > 0) {
            while (offsetX >= stepSize
                    && map.isFreeTile((lastX - stepSize)
                            / GameMap2.tileSize, getBottom()
                            / GameMap2.tileSize)
                    && tryMoveTo(origX, origY, lastX
                            - stepSize, lastY)) {
                lastX -= stepSize;
                offsetX -= stepSize;
            }
            if (offsetX > 0
                    && map.isFreeTile((lastX - offsetX)
                            / GameMap2.tileSize, getBottom()
                            / GameMap2.tileSize)) {
                tryMoveTo(origX, origY, lastX - offsetX, lastY);
            }
        } else if (offsetX < 0) {
            while (offsetX <= -stepSize
                    && map.isFreeTile((lastX + stepSize)
                            / GameMap2.tileSize, getBottom()
                            / GameMap2.tileSize)
                    && tryMoveTo(origX, origY, lastX
                            + stepSize, lastY)) {
                lastX += stepSize;
                offsetX += stepSize;
            }
            if (offsetX < 0
                    && map.isFreeTile((lastX - offsetX)
                            / GameMap2.tileSize, getBottom()
                            / GameMap2.tileSize)) {
                tryMoveTo(origX, origY, lastX - offsetX, lastY);
            }
        }
        updateTile();
    }

    /**
     * Writes the new position and tile, walks the map's sprite list, then restores tileX and tileY
     * from the original position while x and y keep the new values. That lets a later updateTile
     * see the crossing and set tileChanged; index -1000 skips the list walk and keeps the new
     * tile.
     */
    private boolean tryMoveTo(int origX, int origY, int newX, int newY) {
        if (index == -1000) {
            super.x = newX;
            super.y = newY;
            tileX = super.x / GameMap2.tileSize;
            tileY = super.y / GameMap2.tileSize;
            return true;
        }
        super.x = newX;
        super.y = newY;
        tileX = super.x / GameMap2.tileSize;
        tileY = super.y / GameMap2.tileSize;
        Character other = map.sprites.first;

        while (other != null) {
            if (other.index > -100) {
            }

            other = other.next;
        }

        tileX = origX / GameMap2.tileSize;
        tileY = origY / GameMap2.tileSize;
        return true;
    }

    /**
     * Directions 0 down, 1 up, 2 left, 3 right: vertical uses lookAheadY, horizontal
     * lookAheadX, both padded by collisionMargin and signed by direction.
     */
    private int getCollisionOffset(int dir) {
        // With the defaults, look-ahead 0 and margin 4, this gives 4 down, -4 up, -4 left and 4
        // right.
        switch (dir) {
            case 0:
                return lookAheadY + collisionMargin;
            case 1:
                return -lookAheadY - collisionMargin;
            case 2:
                return -lookAheadX - collisionMargin;
            case 3:
                return lookAheadX + collisionMargin;
            default:
                return 0;
        }
    }

    public final int distanceTo(Character other) {
        // Passes the squared Euclidean distance between the two x, y points to GameUtil.isqrt.
        return (int) GameUtil.isqrt((long) (((super.x - other.x) * (super.x - other.x)) + ((super.y - other.y) * (super.y - other.y))));
    }

    public boolean isInArea(int x, int y, int w, int h) {
        // Treats x as the horizontal centre and getBottom() as the bottom edge, and widens the
        // area by 50 pixels on every side; a sprite 40 wide at x 100 still counts for an area
        // starting at x 170, since 120 >= 120.
        if (super.x + (super.width >> 1) >= x - 50
                && super.x - (super.width >> 1) <= x + w + 50
                && getBottom() >= y - 50 && getBottom() - super.height <= y + h + 50) {
            return true;
        }
        return false;
    }

    /**
     * With pixel collision box ownBox of this sprite's current frame is compared with box otherBox
     * of the other's; otherwise only sharing a tile counts as a hit.
     */
    public final boolean collidesWith(Character other, int ownBox, int otherBox) {
        // Uses the hit rectangles of each sprite's current frame, so the result depends on the
        // frame updateAnimation last chose.
        if (pixelCollision) {
            CollisionBox[] sourceHitbox = animation.currentFrame().getRects();
            CollisionBox[] targetHitbox = other.animation.currentFrame().getRects();
            if (SpritePlayer.collides(sourceHitbox,
                    super.x, super.y, ownBox, targetHitbox, other.x,
                    other.y, otherBox, mirror,
                    other.mirror)) {
                return true;
            }
            return false;
        }
        if (other.tileX == tileX && other.tileY == tileY) {
            return true;
        }
        return false;
    }

    /**
     * Empty here; the combat and trigger hooks in this group do nothing unless a subclass
     * overrides them.
     */
    public void startAttack() {
    }

    public void castSkill(int skill) {
    }

    public void takeHit(int dir, int power, Character other) {
    }

    public void onEnd() {
    }

    /**
     * False here; overridable.
     */
    public boolean isSpecial() {
        return false;
    }

    /**
     * Locked while actionState is above 2 or a transition plays, the same states in which the move
     * methods or setDirection ignore input.
     */
    public boolean isLocked() {
        return actionState > 2 || inTransition;
    }

    /**
     * Dead characters and those in a transition cannot cast.
     */
    public boolean canCastSkill() {
        return !dead && !inTransition;
    }

    public boolean canTrigger() {
        return !dead;
    }

    /**
     * Only clears this character's own links; neighbours still pointing to it are not changed
     * here.
     */
    public void detach() {
        next = null;
        previous = null;
    }

    /**
     * Reloads the sprite through reload(), and so through loadSprite.
     */
    public void refreshWeapon() {
        reload();
    }

    /**
     * Empty here; overridable.
     */
    public void callAction(Character actor, int action, int arg) {
    }
}
