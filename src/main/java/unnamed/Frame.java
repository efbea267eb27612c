/*
 * Describes one animation frame as a list of sprite parts, each placed at an x and y offset with a
 * transform byte, plus a list of collision boxes. load fills these from the stream, resolving part
 * indices against the parts already loaded into the AnimationData. draw paints the parts, or a
 * whole image when one is set. drawMirrored paints them flipped about the draw x, and getBounds
 * measures the union of the parts. With GameConfig.verbose set, both drawing methods also outline
 * the collision boxes and the bounds.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Frame
{
    /**
     * parts, xOffsets, yOffsets and transforms are parallel: index i places one part, and all four
     * have the same length after load.
     */
    private SpritePart[] parts;
    private short[] xOffsets;
    private short[] yOffsets;
    private byte[] transforms;
    public CollisionBox[] hitRects;
    public Image image;
    
    // Horizontally mirrored counterpart of each sprite transform
    private static final byte[] mirrorIndex = {2, 3, 0, 1, 5, 4, 7, 6};
    
    /**
     * Layout: short part count, then per part a short part index, short x, short y and byte
     * transform. Then a byte box count, and per box short colorIndex, x, y, width and height. An
     * exception ends the read silently.
     */
    protected final void load(int id, DataInputStream stream, AnimationData data)
    {
    	try 
    	{
            short numParts = stream.readShort();
            this.xOffsets = new short[numParts];
            this.yOffsets = new short[numParts];
            this.transforms = new byte[numParts];
            this.parts = new SpritePart[numParts];
            int i = 0;
            do
            {
                if(i >= numParts) 
                {
                	break;
                }
                short partId = stream.readShort();
                // The index is looked up in data.parts, so the AnimationData must already hold its
                // parts when frames are loaded.
                SpritePart part = data.parts[partId];
                this.xOffsets[i] = stream.readShort();
                this.yOffsets[i] = stream.readShort();
                this.transforms[i] = stream.readByte();
                this.parts[i] = part;
                ++i;
            } 
            while (true);
            
            byte numHitRects = stream.readByte();
            this.hitRects = new CollisionBox[numHitRects];
            i = 0;
            do
            {
                if(i >= numHitRects) 
                {
                	break;
                }
                CollisionBox rect;
                (rect = new CollisionBox()).colorIndex = stream.readShort();
                rect.x = stream.readShort();
                rect.y = stream.readShort();
                rect.width = stream.readShort();
                rect.height = stream.readShort();
                this.hitRects[i] = rect;
                ++i;
            } 
            while (true);
        
    	} 
    	catch (Exception e) {}
    }

    public final void draw(Graphics g, int drawX, int drawY)
    {
        int i;
        // A set image replaces the parts entirely, drawn with its top-left at the draw point.
        if (this.image != null)
        {
        	// drawX and drawY are the image's top-left corner.
        	g.drawImage(this.image, drawX + 0, drawY + 0, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
        	i = 0;
            do
            {
                if(i >= this.parts.length) 
                {
                	break;
                }
                this.parts[i].draw(g, drawX + (this.xOffsets[i]), drawY + (this.yOffsets[i]), this.transforms[i]);
                ++i;
            } while (true);
        }
        
        if (GameConfig.verbose)
        {
	        i = 0;
	        do
	        {
	            if(i >= this.hitRects.length) 
	            {
	            	break;
	            }
	            CollisionBox rect;
	            // colorIndex picks one of the 256 entries in SpriteDrawer.shadeColors.
	            g.setColor(SpriteDrawer.shadeColors[(rect = this.hitRects[i]).colorIndex]);
	            g.drawRect(drawX + rect.x, drawY + rect.y, rect.width, rect.height);
	            ++i;
	        } 
	        while (true);
	        Box bounds = getBounds();
	        g.setColor(0xffffff);
	        g.drawRect(drawX + bounds.left, drawY + bounds.top, bounds.width, bounds.height);
        }
    }

    /**
     * Flips each part about drawX. Example: offset 10 with part width 20 and drawX 100 draws at
     * 70, spanning 70 to 90, the mirror of 110 to 130. Unlike draw, it always draws the parts even
     * when image is set.
     */
    public final void drawMirrored(Graphics g, int drawX, int drawY)
    {
    	int i = 0;
        do
        {
            if(i >= this.parts.length) 
            {
            	break;
            }
            SpritePart part = this.parts[i];
            // mirrorIndex keeps transforms 0 to 3 within 0 to 3 and 4 to 7 within 4 to 7, so the
            // case chosen matches whether the part is drawn rotated.
            switch (mirrorIndex[this.transforms[i]])
            {
                case 0:
                case 1:
                case 2:
                case 3:
                	this.parts[i].draw(g, drawX - (this.xOffsets[i]) - part.width, drawY + (this.yOffsets[i]), mirrorIndex[this.transforms[i]]);
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                	// Transforms 4 to 7 rotate the part, so its horizontal extent is its height.
                	this.parts[i].draw(g, drawX - (this.xOffsets[i]) - part.height, drawY + (this.yOffsets[i]), mirrorIndex[this.transforms[i]]);
                    break;
            }
            ++i;
        } 
        while (true);
        
        if (GameConfig.verbose)
        {
	        i = 0;
	        do
	        {
	            if(i >= this.hitRects.length) 
	            {
	            	break;
	            }
	            CollisionBox rect;
	            g.setColor(SpriteDrawer.shadeColors[(rect = this.hitRects[i]).colorIndex]);
	            // Boxes are mirrored the same way as parts: the right edge lands at drawX minus
	            // rect.x.
	            g.drawRect(drawX - rect.x - rect.width, drawY + rect.y, rect.width, rect.height);
	            ++i;
	        } 
	        while (true);
	        Box bounds = getBounds();
	        g.setColor(0xffffff);
	        g.drawRect(drawX - bounds.left - bounds.width, drawY + bounds.top, bounds.width, bounds.height);
        }
    }

    /**
     * Takes the minimum offsets and the maximum offset plus extent, swapping width and height for
     * transforms 4 and up. Example: part A at (0,0), 10 by 5, transform 0, and part B at (8,-2), 4
     * by 6, transform 4, give right 14, bottom 5, hence Box(0, -2, 14, 7).
     */
    public final Box getBounds()
    {
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        int i = 0;
        do
        {
            if(i >= this.parts.length) 
            {
            	break;
            }
            SpritePart part = this.parts[i];
            byte transform = this.transforms[i];
            left = Math.min(this.xOffsets[i], left);
            top = Math.min(this.yOffsets[i], top);
            right = Math.max(this.xOffsets[i] + (transform < 4 ? part.width : part.height), right);
            bottom = Math.max(this.yOffsets[i] + (transform < 4 ? part.height : part.width), bottom);
            ++i;
        } 
        while (true);
        // With no parts, left and top stay at Integer.MAX_VALUE and right - left wraps to 1.
        return new Box(left, top, right - left, bottom - top);
    }

    public final CollisionBox getRect(int i)
    {
        
        return this.hitRects[i];
    }

    public final CollisionBox[] getRects()
    {
        return this.hitRects;
    }

    /**
     * Returns boxes start through end inclusive. Example: (2, 4) returns boxes 2, 3 and 4.
     */
    public final CollisionBox[] getRectRange(int start, int end)
    {
        // end equal to start - 1 gives an empty array.
        CollisionBox[] range = new CollisionBox[(end - start) + 1];
        for (int i = start; i < start + range.length; ++i)
        {
        	range[i - start] = this.hitRects[i];
        }
        return range;
    }

    /**
     * Uses the box centre as the frame origin. Example: rect.x 4 and width 10 place the origin at
     * x + 9.
     */
    public final void drawAtRect(Graphics g, int x, int y, CollisionBox rect)
    {
        draw(g, x + rect.x + (rect.width / 2), y + rect.y + (rect.height / 2));
    }
}
