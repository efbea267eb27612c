package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * General utility functions.
 */
public final class GameUtil
{

	/** Shared random source. */
	public static Random rnd=new Random();
	
	/** Returns a non-negative random int. */
	public static int nextPositiveInt(){return rnd.nextInt()>>>1;}

	//random number between [0,max-1]
	public static int randomBelow(int max) {
		return nextPositiveInt() % max;
	}

	//random number between [-max+1,max-1]
	public static int nextSignedMod(int max){
		return rnd.nextInt()%max;
	}

	//random number between [low,high]
	public static int randomRange(int low,int high)
	{
		// The unsigned shift keeps the value non-negative, so the result is within low..high; for
		// example, (0,100) gives 0 to 100.
		return nextPositiveInt()%(high-low+1)+low;
	}

	/** Splits the input string into pieces around each occurrence of the delimiter. */
	public static String[] split(String input,String delimiter)
	{
		int index=0;
		Vector parts=new Vector();
		int end;
		String remainder=null;
		int start=0;
		for(end=input.indexOf(delimiter);end<input.length()&&end!=-1;)
		{
			parts.addElement(input.substring(start,end));
			start=end+delimiter.length();
			end=input.indexOf(delimiter,end+delimiter.length());
		}

		// The final piece is everything after the last delimiter.
		parts.addElement(input.substring(start));
		String result[]=new String[parts.size()];
		for(int i=0;i<parts.size();i++)
			result[i]=(String)parts.elementAt(i);
		return result;
	}

	/** Wraps text by character to fit within a maximum pixel width. */
	public static String[] wrapText(Font font,String text,int width)
	{
		Vector parts=new Vector();
		StringBuffer line=new StringBuffer();
		for(int i=0;i<text.length();i++)
		{
			char ch=text.charAt(i);
			// The width is measured with the next character added, and a line that overflows
			// starts a new part with that character, so a single wide character still gets its own
			// line.
			int lineWidth=font.stringWidth(line.toString()+text.charAt(i));
			if(lineWidth>width)
			{
				parts.addElement(line.toString());
				line.delete(0,line.toString().length());
				line.append(ch);
			}
			else
				line.append(ch);
		}

		parts.addElement(line.toString());
		String result[]=new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/** Line width limits used by wrapTextByPages, one per page. */
	private static int pageWidths[] = {206,206};

	/** Current page index used by wrapTextByPages. */
	private static int currentPage=0;

	/** Loads the per-page line widths from the boxes of the given model part. */
	public static void loadColumnWidths(SpritePlayer model,int partIndex)
	{
		Frame part=model.getFrame(partIndex);
		// Each page width is taken from the box width at the same index; bounds must have at least
		// two boxes.
		CollisionBox bounds[]=part.getRectRange(1,2);
		for(int i=0;i<pageWidths.length;i++)
			pageWidths[i]=bounds[i].width;

		currentPage=0;
	}

	public static String[] wrapTextByPages(Font font,String text)
	{
		Vector parts=new Vector();
		StringBuffer line=new StringBuffer();
		for(int index=0;index<text.length();)
		{
			int i=index++;
			char c=text.charAt(i);
			int width=font.stringWidth(line.toString()+text.charAt(i));
			if(width>pageWidths[currentPage])
			{
				// The page width alternates between two entries on each wrap.
				if(++currentPage>1)
					currentPage=0;
				parts.addElement(line.toString());
				line.delete(0,line.toString().length());
				line.append(c);
			}
			else
				line.append(c);
		}

		parts.addElement(line.toString());
		String result[]=new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	public static Image loadImage(String path)
	{
		// When usePng is set, a missing .png extension is appended; otherwise, other paths use
		// PngLoader.
		if(GameConfig.usePng&&!path.endsWith(".png"))
			path=path+".png";
		if(path.endsWith(".png"))
			try
			{
				return Image.createImage(path);
			}
			catch(IOException e)
			{
				if(GameConfig.debug)
					System.out.println("error loading[png] "+path);
			}
		else
			return PngLoader.loadImage(path);
		return null;
	}

	public static Image loadImageScaled(String path,int scaleFactor)
	{
		if(GameConfig.usePng)
			return loadImage(path);
		if(path.endsWith(".png"))
			path=path.substring(0,path.indexOf(".png"));
		return PngLoader.loadImage(path,scaleFactor);
	}

	public static DataInputStream openResourceStream(String resourcePath)
	{
		return new DataInputStream(GameUtil.class.getResourceAsStream(resourcePath));
	}

	public static boolean rectsOverlap(int x1,int y1,int w1,int h1,int x2,int y2,int w2,int h2)
	{
		int centerXDistance=Math.abs(x1+(w1>>1)-(x2+(w2>>1)));
		int centerYDistance=Math.abs(y1+(h1>>1)-(y2+(h2>>1)));
		// Two rectangles overlap when their centre distance is at most half the sum of their sizes
		// on both axes, and touching edges count.
		return centerXDistance<=w1+w2>>1&&centerYDistance<=h1+h2>>1;
	}

	public static boolean chance(int hits,int draws)
	{
		// The result is true for hits in draws; for example, (1,100) is 1 in 100.
		return randomRange(0,draws-1)<hits;
	}

	public static final long isqrt(long value)
	{
		long root=0L;
		// The bit-by-bit square root starts from the highest power of 4 that fits in a long;
		// for example, isqrt(10) is 3.
		long bit=0x4000000000000000L;
		do
		{
			if(value>=bit+root)
			{
				value-=bit+root;
				root=(root>>1)+bit;
			}
			else
				root>>=1;
			bit>>=2;
		}while(bit>0L);
		return root;
	}

	public static boolean coinFlip()
	{
		// A negative odd value gives -1, so this is still a fair even/odd test.
		return rnd.nextInt()%2==0;
	}

	public static void drawRegion(Graphics g,Image img,int x,int y,int width,int height,int transform,int dstX,int dstY,int anchor)
	{
		g.drawRegion(img,x,y,width,height,transform,dstX,dstY,anchor);
	}

	public static void drawImageClipped(Graphics g,Image img,int srcX,int srcY,int width,int height,int dstX,int dstY,int anchor)
	{
		int clipX=g.getClipX();
		int clipY=g.getClipY();
		int clipWidth=g.getClipWidth();
		int clipHeight=g.getClipHeight();
		g.clipRect(dstX,dstY,width,height);
		// The image is offset so the source point lands at dstX/dstY, and the clip limits drawing
		// to width×height.
		g.drawImage(img,dstX-srcX,dstY-srcY,0);
		g.setClip(clipX,clipY,clipWidth,clipHeight);
	}
	public static boolean inBounds(Point p,int bounds[])
	{
		// The bounds array holds {minX, minY, maxX, maxY}, with inclusive edges.
		if(p.x<bounds[0]||p.x>bounds[2]||p.y<bounds[1]||p.y>bounds[3])
			return false;
		else
			return true;
	}
}
