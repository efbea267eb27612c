package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimationScene extends Sprite
{
    public String label;

    public AnimationScene(SpritePlayer model, int x, int y, int sequence, int loops)
    {
        this.model = model;
        this.x = x;
        this.y = y;
        this.sequence = sequence;
        loopCount = loops;
        visible = true;
    }

    /**
     * While visible is set, the model advances each draw. Once it stops, the model is released, visible is
     * cleared and nothing is drawn on that call. The model is drawn at x less half of width, centred on x.
     */
    public final void draw(Graphics g, int xoff, int yoff)
    {
        if (visible)
        {
            model.advanceFrame(sequence, loopCount);
            if (model.isStopped())
            {
                release();
                visible = false;
                return;
            }
            model.paint(g, x - (width / 2) - xoff, y - yoff);
        }
    }

    /**
     * The old model is released first so its cached images' reference counts drop.
     */
    public final void reloadModel()
    {
        if (model != null)
        {
            release();
        }
        model = new SpritePlayer(modelPath);
    }

    public final void release()
    {
        if (model != null)
        {
            model.release();
            model = null;
        }
    }
}
