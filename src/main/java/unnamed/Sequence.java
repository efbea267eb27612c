package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One action: a list of steps, each a frame shown for a number of ticks.
 */
public final class Sequence
{
    public Frame[] frames;
    public byte[] ticks;
    // 0 loops forever; n > 0 plays n times and then holds the last step.
    public byte loops;

    /**
     * Stream layout: byte loops, short step count, then a short frame index and a byte tick count
     * per step. Frames must be loaded first.
     */
    protected final void load(int id, DataInputStream stream, AnimationData data) throws IOException
    {
        loops = stream.readByte();
        short count = stream.readShort();
        frames = new Frame[count];
        ticks = new byte[count];
        for (int i = 0; i < count; i++)
        {
            frames[i] = data.frames[stream.readShort()];
            ticks[i] = stream.readByte();
        }
    }

    public final Frame getFrame(int step)
    {
        return frames[step];
    }

    public final int length()
    {
        return frames.length;
    }
}
