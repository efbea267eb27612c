/*
 * Moves the owner toward a point beside the leader it captured at construction: each steer sets
 * offsetX, both speeds and a direction, and returns false only when both offsets are zero.
 */
package unnamed;

public final class ChaseBehavior
implements MovementStrategy
{

	private Character owner;
	private Character target;
	
	public ChaseBehavior(Character owner)
	{
		this.owner=owner;
		target=this.owner.leader;
	}

	public final boolean steer(GameMap2 map)
	{
		
		// The owner aims 4 tiles from the target on the side it faces (facing 0 is left).
		if(target.facing==0)
			owner.offsetX=(target.tileX-4)-owner.tileX;
		else
			owner.offsetX=(target.tileX+4)-owner.tileX;
		// Offset 3 gives (3<<4)/2 = 24 for both speeds, while offset 0 falls back to the floors 8
		// and 6.
		int speed=(Math.abs(owner.offsetX)<<4)/2;
		owner.setSpeeds(speed>8?speed:8,speed>6?speed:6);
		if(owner.offsetX>0)
			owner.setDirection(3);
		else
			if(owner.offsetX<0)
				owner.setDirection(2);
			else
			if(owner.offsetY>0)
				owner.setDirection(0);
			else
				if(owner.offsetY<0)
					owner.setDirection(1);
				else
					return false;
		return true;
	}
}
