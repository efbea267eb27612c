package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A map's scrolling image strip (read by GameMap2.readAnimations): x,y position, stepX/stepY
 * rates, behind = drawn behind the object layers.
 */
public final class MenuItem
{

	public int value,x,left,y,width,height;
	public boolean behind;
	/** Strip scroll: one pixel every |step| frames; tick counts the frames. */
	public int stepX,stepY,tickX,tickY;
	/**
	 * A null name or image is possible; nothing in this class sets them.
	 */
	public Image image;
	public String name;
	/** Owning map. */
	public GameMap2 parentMap;

	public MenuItem(GameMap2 m)
	{
		parentMap=m;
	}

}
