package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Plays the sequences of one AnimationData: the current sequence, step and tick.
 */
public final class SpritePlayer
{
    public AnimationData data;
    public int sequenceIndex = -1;
    private int step;
    private int tick;
    // Passes left before the sequence stops; -1 loops forever.
    private int loopsLeft;
    private boolean stopped;
    private boolean passEnded;

    public SpritePlayer(String path)
    {
        data = new AnimationData(path, false);
        data.addListener(this);
    }

    /**
     * Replaces old: it is released, if given, once the new data is loaded.
     */
    public SpritePlayer(SpritePlayer old, String path)
    {
        this(path);
        if (old != null)
        {
            old.release();
        }
    }

    public final Frame getFrame(int i)
    {
        return data.frames[i];
    }

    public final Sequence getAction(int i)
    {
        return data.actions[i];
    }

    public final Frame currentFrame()
    {
        if (sequenceIndex < 0)
        {
            setSequence(0);
        }
        return data.actions[sequenceIndex].getFrame(step);
    }

    public final Box getFrameBounds(int i)
    {
        return data.frames[i].getBounds();
    }

    /**
     * Restarts at sequence s, looping as its data says.
     */
    public final void setSequence(int s)
    {
        sequenceIndex = s;
        step = 0;
        tick = 0;
        stopped = false;
        passEnded = false;
        loopsLeft = data.actions[s].loops > 0 ? data.actions[s].loops : -1;
    }

    /**
     * Switches to sequence s (loops > 0 plays it that many times, otherwise as its data says), or
     * ticks it when it is already playing.
     */
    public final void advanceFrame(int s, int loops)
    {
        if (s != sequenceIndex)
        {
            setSequence(s);
            if (loops > 0)
            {
                loopsLeft = loops;
            }
        }
        else
        {
            tick();
        }
    }

    /**
     * -1 forgets the current sequence, so the next advanceFrame restarts it.
     */
    public final void setSequenceIndex(int s)
    {
        sequenceIndex = s;
    }

    public final void tick()
    {
        passEnded = false;
        if (sequenceIndex < 0 || stopped)
        {
            return;
        }
        Sequence seq = data.actions[sequenceIndex];
        if (++tick >= seq.ticks[step])
        {
            tick = 0;
            if (++step >= seq.length())
            {
                passEnded = true;
                if (loopsLeft > 0 && --loopsLeft == 0)
                {
                    stopped = true;
                    step = seq.length() - 1;
                }
                else
                {
                    step = 0;
                }
            }
        }
    }

    public final boolean isStopped()
    {
        return stopped;
    }

    /**
     * True only right after the tick that finished a pass of the sequence.
     */
    public final boolean isFrameEnd()
    {
        return passEnded;
    }

    public final boolean isAnimatedAction(int a)
    {
        return data.actions[a].length() > 1;
    }

    public final boolean isFiniteAction(int a)
    {
        return data.actions[a].loops > 0;
    }

    public final void paint(Graphics g, int x, int y)
    {
        currentFrame().draw(g, x, y);
    }

    /**
     * Draws the current frame mirrored around x.
     */
    public final void paintMirrored(Graphics g, int x, int y)
    {
        currentFrame().drawMirrored(g, x, y);
    }

    public final void release()
    {
        data.removeListener(this);
        data.release();
    }

    /**
     * Tests box ia of a (origin ax, ay) against box ib of b (origin bx, by). A non-zero mirror
     * flag flips that side's boxes around its origin, as drawMirrored does.
     */
    public static boolean collides(CollisionBox[] a, int ax, int ay, int ia, CollisionBox[] b, int bx, int by, int ib, int mirA, int mirB)
    {
        if (a == null || b == null || ia < 0 || ib < 0 || ia >= a.length || ib >= b.length)
        {
            return false;
        }
        CollisionBox ra = a[ia];
        CollisionBox rb = b[ib];
        return GameUtil.rectsOverlap(mirA != 0 ? ax - ra.x - ra.width : ax + ra.x, ay + ra.y, ra.width, ra.height,
                mirB != 0 ? bx - rb.x - rb.width : bx + rb.x, by + rb.y, rb.width, rb.height);
    }
}
