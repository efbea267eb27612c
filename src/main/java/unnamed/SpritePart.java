/*
 * One drawable piece of a frame: either a region of a loaded image, or a shape or string drawn in
 * a colour read from the stream. load reads a type byte and then only the fields that type uses.
 * draw switches on the same type to call the matching Graphics or helper method at the position
 * the frame passes in.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpritePart
{
    /**
     * 0 image region, 1 line, 2 and 3 rectangle outline and fill, 4 and 5 triangle outline and
     * fill, 6 and 7 arc outline and fill, 8 and 9 rounded rectangle outline and fill, 10 text.
     */
    private int type;
    private int color;
    private String text;
    private int textAnchor;
    private int index;
    private short x;
    private short y;
    public short width;
    public short height;
    private byte imageIndex;
    private int x2;
    private int y2;
    private Image image;

    public SpritePart() 
    {
        // Image parts never read a colour, so they keep -1, which is still passed to setColor
        // before drawing.
        color = -1;
    }

    /**
     * x and y are the frame's draw position plus offset. Types other than 0 to 10 only set the
     * colour and draw nothing.
     */
    public final void draw(Graphics g, int x, int y, byte transform)
    {
        g.setColor(color);
        switch (type)
        {
        	case 0:
        		try
        		{
        			// Transform 0 takes the plain clipped path; any other transform goes through
        			// drawRegion with width and height as the source size.
        			if (transform != 0)
        			{
        				GameUtil.drawRegion(g, image, this.x, this.y, width, height, transform, x, y, 0);
        			}
        			else
        			{
        				GameUtil.drawImageClipped(g, image, this.x, this.y, width, height, x, y, 0);
        			}
                } 
        		catch (Exception e) {}
                break;
        	case 1:
        		// Only the start point is offset by the draw position; width and height are used
        		// as the end point as stored.
        		g.drawLine(x, y, width, height);
                break;
        	case 2:
        		g.drawRect(x, y, width, height);
                break;
        	case 3:
        		g.fillRect(x, y, width, height);
                break;
        	case 4:
        		// The three lines join (x + this.x, y + this.y), (width, height) and (x2, y2).
        		// Only the first corner moves with the draw position.
        		g.drawLine(x + (this.x), y + (this.y), width, height);
        		g.drawLine(this.x2, y2, width, height);
                g.drawLine(x + (this.x), y + (this.y), this.x2, y2);
                break;
        	case 5:
        		g.fillTriangle(x + (this.x), y + (this.y), width, height, this.x2, y2);
                break;
        	case 6:
        		// For arcs x2 and y2 are the start angle and arc angle in degrees; for rounded
        		// rectangles they are the corner arc width and height.
        		g.drawArc(x, y, width, height, this.x2, y2);
                break;
        	case 7:
        		g.fillArc(x, y, width, height, this.x2, y2);
                break;
        	case 8:
        		g.drawRoundRect(x, y, width, height, this.x2, y2);
                break;
        	case 9:
        		g.fillRoundRect(x, y, width, height, this.x2, y2);
                break;
        	case 10:
        		GraphicsUtil.drawString(g, text, x, y, textAnchor);
                break;
        }
    }
    
    /**
     * After the type byte, type 0 reads four shorts and an image index. Types 1 to 3 read an int
     * colour and two shorts. Types 4 and 5 read a colour and six shorts. Types 6 to 9 read a
     * colour and four shorts. Type 10 reads a colour, a UTF string and an int anchor. Any other
     * type reads nothing more.
     */
    protected final void load(int partIndex, DataInputStream stream, AnimationData data)
    {
    	try 
    	{
            index = partIndex;
            type = stream.readByte();
            switch (type)
            {
            	case 0:
            		x = stream.readShort();
            		y = stream.readShort();
            		width = stream.readShort();
            		height = stream.readShort();
            		imageIndex = stream.readByte();
            		// data.images must already be filled, which readData does before loading
            		// parts.
            		image = data.images[imageIndex];
            		break;
            	case 1:
            		color = stream.readInt();
            		width = stream.readShort();
            		height = stream.readShort();
                    break;
            	case 2:
            		color = stream.readInt();
            		width = stream.readShort();
            		height = stream.readShort();
                    break;
            	case 3:
            		color = stream.readInt();
            		width = stream.readShort();
            		height = stream.readShort();
                    break;
            	case 4:
            		color = stream.readInt();
            		x = stream.readShort();
            		y = stream.readShort();
            		width = stream.readShort();
            		height = stream.readShort();
                    x2 = stream.readShort();
                    y2 = stream.readShort();
                    break;
            	case 5:
            		color = stream.readInt();
            		x = stream.readShort();
            		y = stream.readShort();
            		width = stream.readShort();
            		height = stream.readShort();
                    x2 = stream.readShort();
                    y2 = stream.readShort();
                    break;
            	case 6:
            		color = stream.readInt();
                    width = stream.readShort();
                    height = stream.readShort();
                    x2 = stream.readShort();
                    y2 = stream.readShort();
                    break;
            	case 7:
            		color = stream.readInt();
                    width = stream.readShort();
                    height = stream.readShort();
                    x2 = stream.readShort();
                    y2 = stream.readShort();
                    break;
            	case 8:
            		color = stream.readInt();
                    width = stream.readShort();
                    height = stream.readShort();
                    x2 = stream.readShort();
                    y2 = stream.readShort();
                    break;
            	case 9:
            		color = stream.readInt();
                    width = stream.readShort();
                    height = stream.readShort();
                    x2 = stream.readShort();
                    y2 = stream.readShort();
                    break;
            	case 10:
            		color = stream.readInt();
                    text = stream.readUTF();
                    textAnchor = stream.readInt();
                    break;
            } 
    	} 
    	catch (Exception exception) {}
    }
}
