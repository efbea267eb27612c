package unnamed;

import javax.microedition.lcdui.Graphics;

public class Sprite extends GameObject
{

	/** The loaded model that provides the visual representation of the GameObject. */
	public SpritePlayer model;

	/** The sequence index the model plays. */
	public int sequence;

	/** Loop count passed to the model on each advance; -1 plays as the sequence data says. */
	protected int loopCount=-1;

	/** Path to the currently loaded model resource. */
	public String modelPath;

	public Sprite()
	{
	}

	public Sprite(String path,int sequence,int loops)
	{
		this.loopCount=loops;
		loadModel(path,sequence);
	}

	public final void loadModel(String path,int sequence)
	{		
		modelPath="/"+path;
		this.sequence=sequence;
		model=new SpritePlayer(modelPath);
		// The model is advanced once on load so the sequence and loops take effect before the first draw.
		model.advanceFrame(this.sequence,loopCount);
	}

	public void draw(Graphics g,int offsetX,int offsetY)
	{
		if(visible)
		{
			model.advanceFrame(sequence,loopCount);
			// A stopped model is released and the sprite is hidden, so it draws only until its
			// animation ends.
			if(model.isStopped())
			{
				release();
				visible=false;
			}
			else
				model.paint(g,x+(width>>1)-offsetX,getBottom()-offsetY);
		}
	}
	
	/** Returns the world Y coordinate of the sprite's bottom edge. */
	public final int getBottom()
	{
		return y+height+shadowHeight;
	}

	public void release()
	{
		if(model!=null)
		{
			model.release();
			model=null;
		}
	}

	public final boolean isInArea(int srcX,int srcY,int width,int height)
	{
		return super.isInArea(srcX,srcY,width,height);
	}

	public void reloadModel()
	{
		if(model!=null)
			release();
		// The model is rebuilt from the saved path with no frame advance, unlike loadModel.
		model=new SpritePlayer(modelPath);
	}

}
