package unnamed;

public final class ChaseBehavior
implements MovementStrategy
{

	private Character owner;
	private Character target;
	
	public ChaseBehavior(Character g)
	{
		// The target is fixed to the leader at construction and is not refreshed later.
		owner=g;
		target=owner.leader;
	}

	public final boolean steer(GameMap2 map)
	{
		
		// The owner aims 4 tiles behind the target's facing side.
		if(((Character)target).facing==0)
			((Character)owner).offsetX=(((Character)target).tileX-4)-((Character)owner).tileX;
		else
			((Character)owner).offsetX=(((Character)target).tileX+4)-((Character)owner).tileX;
		// Speed is the tile gap times 8, with the x speed at least 8 and the y speed at least 6;
		// for example, a 3-tile gap gives 24.
		int speed=(Math.abs(((Character)owner).offsetX)<<4)/2;
		owner.setSpeeds(speed>8?speed:8,speed>6?speed:6);
		if(((Character)owner).offsetX>0)
			owner.setMode(3);
		else
			if(((Character)owner).offsetX<0)
				owner.setMode(2);
			else
			if(((Character)owner).offsetY>0)
				owner.setMode(0);
			else
				if(((Character)owner).offsetY<0)
					owner.setMode(1);
				else
					return false;
		return true;
	}
}
