/*
 * Loads an animation resource into images, parts, frames and action sequences, and lets
 * SpritePlayer instances register against it. Images are shared by all instances through a static
 * cache of three parallel vectors. Each cache hit raises a use count, and release lowers it. The
 * constructor reads an optional link resource for per-image bytes before readData parses the main
 * stream, because readData passes those bytes on when it loads images. Parts are read before
 * frames, and frames before sequences, since Frame.load looks parts up by index in this object.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class AnimationData
{
    /**
     * Starts at 128 and is cut to the part count after loading. For example, 40 parts give 40 and
     * 300 parts give 128.
     */
    private int maxCache = 128;
    private int capacity = 16;
    /**
     * Grows by doubling capacity when every slot up to capacity has been handed out and none has
     * been nulled by removeListener.
     */
    private SpritePlayer[] listeners;
    /**
     * Next append index. removeListener never lowers it, so once it reaches capacity, addListener
     * first reuses nulled slots before growing.
     */
    private int count;
    public SpritePart[] parts;
    public Frame[] frames;
    public Sequence[] actions;
    public Image[] images;
    private String[] imageNames;
    /**
     * Index i of cachedImages, refCounts and cachedNames together describe one cached image, its
     * use count and its name; every edit must touch all three to keep them aligned.
     */
    private static Vector cachedImages;
    private static Vector refCounts;
    private static Vector cachedNames;
    /**
     * One byte per image, read from the link resource and passed as the version argument when a
     * linked, non-global instance loads its images.
     */
    private byte[] imageTypes;
    private boolean linked;
    public String path;
    
    static 
    {
    	cachedImages = new Vector();
        refCounts = new Vector();
        cachedNames = new Vector();
    }

    public AnimationData(String path, boolean global)
    {
        imageTypes = null;
        listeners = new SpritePlayer[capacity];
        count = 0;
        
        this.path = path;
        // A link resource holds a count byte followed by that many per-image bytes. A read error
        // is ignored, leaving imageTypes as filled so far.
        if (path.indexOf("link") != -1)
        {
            linked = true;
            DataInputStream dataInputStream = GameUtil.openResourceStream(path);
            try 
            {
            	imageTypes = new byte[dataInputStream.readByte()];
                for (int i = 0; i < imageTypes.length; i++)
                {
                	imageTypes[i] = dataInputStream.readByte();
                }
                dataInputStream.close();
            } 
            catch (IOException ioexception) {}
            // the data file path drops "link" and the two characters after it
            path = path.substring(0, path.indexOf("link")) + path.substring(path.indexOf("link") + 6);
        }
        // Must come after the link read, since readData indexes imageTypes for linked, non-global
        // instances.
        readData(GameUtil.openResourceStream(path), global);
        maxCache = parts.length < maxCache ? parts.length : maxCache;
    }

    /**
     * Matches by name only, so a name already cached returns that image with its count raised even
     * if it was loaded with another version. Only a miss loads a scaled image using version.
     */
    private static Image loadCachedImage(String name, byte version)
    {
        new StringBuffer().append(version).append(".").append(name).toString();
        for (int i = 0; i < cachedNames.size(); i++)
        {
        	if ((cachedNames.elementAt(i)).toString().equals(name))
        	{
                Integer refCount = (Integer)refCounts.elementAt(i);
                refCounts.setElementAt(new Integer(refCount.intValue() + 1), i);
                return (Image)cachedImages.elementAt(i);
        	}
        }
        Image image = GameUtil.loadImageScaled("/" + name, version);
        cachedImages.addElement(image);
        cachedNames.addElement(name);
        refCounts.addElement(new Integer(1));
        return image;
    }

    /**
     * Shares the same cache as loadCachedImage, but on a miss loads the image unscaled. Whichever
     * method loads a name first decides the image that later callers of either method receive.
     */
    public static Image getCachedImage(String name)
    {
        for (int i = 0; i < cachedNames.size(); i++)
        {
        	if ((cachedNames.elementAt(i)).toString().equals(name))
        	{
                Integer refCount = (Integer)refCounts.elementAt(i);
                refCounts.setElementAt(new Integer(refCount.intValue() + 1), i);
                return (Image)cachedImages.elementAt(i);
        	}
        }
        Image image = GameUtil.loadImage("/" + name);
        cachedImages.addElement(image);
        cachedNames.addElement(name);
        refCounts.addElement(new Integer(1));
        return image;
    }

    /**
     * Example: with capacity 16 and count 16 and no nulled slot, capacity becomes 32, the old 16
     * entries are copied, the listener goes into index 16, and count becomes 17 so later appends
     * continue at 17.
     */
    public final void addListener(SpritePlayer listener)
    {
        if(count == capacity)
        {
            for(int i = 0; i < listeners.length; i++)
            {
                if (listeners[i] == null)
                {
                	listeners[i] = listener;
                    return;
                }
            }

            capacity <<= 1;
            SpritePlayer[] grown = new SpritePlayer[capacity];
            System.arraycopy(listeners, 0, grown, 0, listeners.length);
            listeners = grown;
            listeners[capacity >> 1] = listener;
            count++;
            return;
        } 
        else
        {
        	listeners[count++] = listener;
        }
    }

    /**
     * Nulls only the first slot equal to listener and leaves the gap. count is unchanged, so the
     * gap is refilled only by the search in addListener.
     */
    public final void removeListener(SpritePlayer listener)
    {
        for(int i = 0; i < listeners.length; i++)
        {
            if (listeners[i] != null && listeners[i].equals(listener))
            {
            	listeners[i] = null;
            	return;
            }
        }
    }

    /**
     * Stream layout: byte image count, then a UTF name per image; then short part count and parts;
     * short frame count and frames; short action count and sequences. Any exception stops the
     * read, leaving later arrays unset.
     */
    private void readData(DataInputStream stream, boolean global)
    {
        try 
        {
        	byte imageCount = stream.readByte();
            images = new Image[imageCount];
            imageNames = new String[imageCount];
            for (int i = 0; i < imageCount; i++)
            {
            	imageNames[i] = stream.readUTF();
                if (global)
                {
                    imageNames[i] = imageNames[i] + ".png";
                }
                // Global instances append .png and use the unscaled loader. Unlinked ones use it
                // too. Only linked, non-global instances load scaled images with their imageTypes
                // byte.
                images[i] = global || !linked ? getCachedImage(imageNames[i]) : loadCachedImage(imageNames[i], imageTypes[i]);
            }
            
            short partCount = stream.readShort();
            parts = new SpritePart[partCount];
            for(int j = 0; j < partCount; j ++)
            {
            	parts[j] = new SpritePart();
            	parts[j].load(j, stream, this);
            }
            
            short frameCount = stream.readShort();
            frames = new Frame[frameCount];
            for(int j = 0; j < frameCount; j ++)
            {
            	frames[j] = new Frame();
            	frames[j].load(j, stream, this);
            }
            
            short actionCount = stream.readShort();
            actions = new Sequence[actionCount];
            for(int j = 0; j < actionCount; j ++)
            {
            	actions[j] = new Sequence();
            	actions[j].load(j, stream, this);
            }
            stream.close();
		} 
        catch (Exception e) 
        {
        	new StringBuffer().append("path=null ").append(path).toString();
		}
    }

    /**
     * For each of this instance's image names, it lowers the matching cache entry's count by one.
     * When the count is 1 or less, it removes the entry from all three vectors at the same index.
     * The images array is then dropped.
     */
    public final void release()
    {
        for (int i = 0; i < imageNames.length; i++)
        {
            for (int j = 0; j < cachedNames.size(); j++)
            {
            	if (cachedNames.elementAt(j).equals(imageNames[i]))
            	{
                    Integer refCount;
                    if ((refCount = (Integer)refCounts.elementAt(j)).intValue() > 1)
                    {
                    	refCounts.setElementAt(new Integer(refCount.intValue() - 1), j);
                    } 
                    else
                    {
                    	refCounts.removeElementAt(j);
                    	cachedImages.removeElementAt(j);
                    	cachedNames.removeElementAt(j);
                    }
            	}
            }
            images[i] = null;
        }
        images = null;
    }

    public final String toString()
    {
        return "frames=" + (frames == null ? "null" : "" + frames.length) + " action=" + (actions == null ? "null" : "" + actions.length);
    }
}
