package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class StageScene implements Screen2
{

	/** Scene mode; 1 renders through the game map. */
	public int stage;
	
	public GameCanvas2 game;
	public RouteSprite sprites[];
	public RouteSprite players[];
	public RouteSprite items[];
	public RouteSprite props[];

	public SceneTrigger triggers[];
	public EntityList cameraPath;

	public GameMap2 world;
	public int maxFrames;
	public int frame;
	
	public boolean ownsMap;
	private Screen2 parent;
	public boolean playing;

	public StageScene(GameCanvas2 canvas)
	{
		game=canvas;
		parent=game.mapState;
	}

	public final void paint(Graphics g)
	{
		g.setClip(0,0,GameGlobals.screenWidth,GameGlobals.screenHeight);
		g.setColor(0);
		g.fillRect(0,0,GameGlobals.screenWidth,GameGlobals.screenHeight);
		if(cameraPath!=null)		
		{
			// find the element whose frame range covers the current frame
			Element currentMotion=null;
			// The first matching element wins when frame ranges overlap.
			for(int i=0;i<cameraPath.entities.length;i++)
			{
				Element e=cameraPath.entities[i];
				if(e.startFrame<=frame&&e.endFrame>=frame)
				{
					currentMotion=e;
					break;
				}
			}
			if(currentMotion!=null)
			{
				// The frame rate is interpolated linearly between startFps and endFps over the element's own
				// frames, and endFrame must differ from startFrame to avoid division by zero.
				GameGlobals.setFrameRate(currentMotion.startFps+((frame-currentMotion.startFrame)*(currentMotion.endFps-currentMotion.startFps))/(currentMotion.endFrame-currentMotion.startFrame));
				// The viewport size is a percentage of the screen; for example, 50% of a 240-pixel
				// width is 120.
				int w=(currentMotion.widthPercent*GameGlobals.screenWidth)/100;
				int h=(currentMotion.heightPercent*GameGlobals.screenHeight)/100;
				Point p=currentMotion.pointAt(frame);
				if(p!=null)
				{
					// The point is shifted by half the viewport so the camera centres on it.
					p.x+=(-w)>>1;
					p.y+=(-h)>>1;
					g.setClip((GameGlobals.screenWidth-w)>>1,(GameGlobals.screenHeight-h)>>1,w,h);
					if(cameraPath.context.stage==1)
					{
						cameraPath.world.markOrderDirty();
						cameraPath.world.sortLayer0Pending=true;
						cameraPath.world.sortLayer2Pending=true;
						cameraPath.world.setCamera(p.x,p.y);
						cameraPath.world.paint(g,0,0,false);
					}
					else
					{
						StageScene scene=cameraPath.context;
						for(int i=0;i<scene.items.length;i++)
							scene.items[i].draw(g,p.x,p.y);
						for(int i=0;i<scene.players.length;i++)
							scene.players[i].draw(g,p.x,p.y);
						for(int i=0;i<scene.props.length;i++)
							scene.props[i].draw(g,p.x,p.y);
					}
				}
			}
		}
	}

	public final void release()
	{		
		if(triggers!=null)
		{
			for(int i=0;i<triggers.length;i++)
				triggers[i]=null;
			triggers=null;
		}
		EntityList pathList=cameraPath;
		// cameraPath is dereferenced without a null check, so release expects it to be set.
		for(int i=0;i<pathList.entities.length;i++)
			pathList.entities[i]=null;
		pathList.entities=null;		
		cameraPath=null;
	}

	public final void update()
	{
		if(playing&&!GameGlobals.dialogPageOpen)
		{
			if(triggers!=null)
			{
				for(int i=0;i<triggers.length;i++)
					if(triggers[i].triggerFrame==frame)
						triggers[i].apply();
			}
			// The last played frame is maxFrames itself, so playback spans maxFrames+1 updates.
			if(frame<maxFrames)
				frame++;
			else
			{
				playing=false;
				if(ownsMap)
				{
					// The map is cleared and released before the parent screen is restored, to
					// free memory.
					world.unload();
					world=null;
					System.gc();
					game.setState(parent,true,true,true);
				}
				else
				{
					// In map mode, the scene's sprites are removed from the world in layer order
					// 0, 1, 2.
					if(stage==1)
					{
						world.markOrderDirty();
						world.removeObjects(items,0);
						world.removeObjects(players,1);
						world.removeObjects(props,2);
						world.inScene=false;
						world=null;
						System.gc();
					}
					game.setState(parent,false,false,false);
				}
				// Both exit paths set GameConfig.viewWidth back to 100 (a value nothing reads).
				GameConfig.viewWidth=100;
				// A level set by a TriggerB takes effect now, with its start position.
				if(GameCanvas2.levelPending==1)
				{
					GameCanvas2.levelPending=0;
					GameMap.loadLevel(GameCanvas2.level);
					GameMap2.startX=GameCanvas2.startX;
					GameMap2.startY=GameCanvas2.startY;
				}
			}
		}
	}

	public final void readState(DataInputStream dis)
	{
	}

	public final void writeState(RecordWriter out)
	{
	}

	@Override
	public final void init()
	{
	}
	
	@Override
	public final void onPointerReleased(int key,int touchType)
	{
	}
}
