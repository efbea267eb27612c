package unnamed;

import java.util.Random;

public final class Projectile2
{
  //Trajectory
  private int angle;
  private int speed;
  private int dx;
  private int dy;

  private int x;
  private int y;
  
  private static Random random = new Random();
  
  private int prevX, prevY;

  public final void launch(int x, int y, int angle)
  {
    // The angle argument is ignored; -330 normalizes to 30 degrees, and /5 picks table slot 6.
    this.angle = -330;
    // nextInt() % 10 can be negative, so speed ranges 6 to 24, not 15 to 24.
    speed = 15 + random.nextInt() % 10;

    dx = speed * Trig.cosTable[((this.angle + 360) % 360) / 5];
    dy = -(speed * Trig.sinTable[((this.angle + 360) % 360) / 5]);

    setPosition(x + random.nextInt() % 10, y + random.nextInt() % 10);

    // Position is kept in thousandths so sub-pixel steps from the scaled trig values accumulate
    // between frames.
    fixedX = this.x * 1000;
    fixedY = this.y * 1000;
    
    prevX = this.x;
    prevY = this.y;
    
    wobble = 15 + random.nextInt() % 10;
  }

  private void setPosition(int x, int y)
  {
    this.x = x;
    this.y = y;
  }

  public final void update()
  {
    fixedX += dx;
    fixedY += dy;

    prevX = x;
    prevY = y;
    setPosition(fixedX / 1000, fixedY / 1000);

    //Go up and down
    wobble = -wobble;

    // Past canvasWidth and above the top edge the move is undone and the fixed-point position resynced
    // to the previous pixel.
    if(x > GameGlobals.canvasWidth && y < 0)
    {
      setPosition(prevX, prevY);
      
      fixedX = x * 1000;
      fixedY = y * 1000;
      
      prevX = x;
      prevY = y;
    }
  }

  //** Class vars **//
  private int fixedX;
  private int fixedY;

  private int wobble = 15;
}
