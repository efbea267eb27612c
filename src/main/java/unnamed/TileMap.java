package unnamed;

/** The map view a path finder needs: walkability and size in tiles. */
public interface TileMap {
   boolean isWalkable(Character character, int tileX, int tileY);

   int getMapWidth();

   int getMapHeight();
}
