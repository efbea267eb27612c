package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimationScene extends Sprite
{
    /**
     * While m is set, the model advances each draw. Once it stops, the model is released, m is
     * cleared and nothing is drawn on that call. x is D less half of F, centring the model on D.
     */
    public final void draw(Graphics g, int xoff, int yoff)
    {
        if (m)
        {
            model.advanceFrame(frame, layer);
            if (model.isStopped())
            {
                update();
                m = false;
                return;
            }
            model.paint(g, D - (F / 2) - xoff, E - yoff);
        }
    }

    /**
     * The old model is released first so its cached images' reference counts drop.
     */
    public final void reloadModel()
    {
        if (model != null)
        {
            update();
        }
        model = new SpritePlayer(modelPath);
    }

    public final void update()
    {
        if (model != null)
        {
            model.release();
            model = null;
        }
    }
}
