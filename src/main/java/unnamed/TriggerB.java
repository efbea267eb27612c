/*
 * Scene trigger that, after the base fields, reads an optional start position with its stage and
 * an optional level index. On apply it copies whichever of these are flagged into static
 * GameCanvas2 fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class TriggerB extends SceneTrigger
{
    private int savedX;
    private int savedY;
    private boolean hasSavedPosition;
    private boolean hasLevel;
    private int savedStage;
    private int levelIndex;

    /**
     * Field order after the base record: x, y, stage, then the two flags, then the level.
     */
    public final void load(DataInputStream stream) throws IOException
    {
        super.load(stream);
        savedX = stream.readInt();
        savedY = stream.readInt();
        savedStage = stream.readInt();
        hasSavedPosition = stream.readBoolean();
        hasLevel = stream.readBoolean();
        levelIndex = stream.readInt();
    }

    public final void apply()
    {
        if (hasSavedPosition)
        {
            GameCanvas2.stage = savedStage;
            GameCanvas2.startX = savedX;
            GameCanvas2.startY = savedY;
        }

        if (hasLevel)
        {
            GameCanvas2.level = levelIndex;
            // Marks the new level as waiting to be loaded.
            GameCanvas2.levelPending = 1;
        }
    }
}
