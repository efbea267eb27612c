package unnamed;

/** The map's actors, linked through Character.next / previous. */
public final class SpriteList {
   public Character first;
   public int count;
   public GameMap2 map;

   public SpriteList(GameMap2 map) {
      this.map = map;
   }

   /** Appends at the end; GameMap2.paint relinks the order, so the tail is found by walking. */
   public final void add(Character character) {
      character.next = null;
      character.previous = null;
      if (this.first == null) {
         this.first = character;
      } else {
         Character last = this.first;
         while(last.next != null) {
            last = last.next;
         }

         last.next = character;
         character.previous = last;
      }

      ++this.count;
      this.map.markOrderDirty();
   }

   public final void remove(Character character) {
      Character before = null;
      Character node = this.first;
      while(node != null && node != character) {
         before = node;
         node = node.next;
      }

      if (node != null) {
         if (before == null) {
            this.first = character.next;
         } else {
            before.next = character.next;
         }

         if (character.next != null) {
            character.next.previous = before;
         }

         character.next = null;
         character.previous = null;
         --this.count;
         this.map.markOrderDirty();
      }
   }

   public final void clear() {
      Character node = this.first;
      while(node != null) {
         Character next = node.next;
         node.next = null;
         node.previous = null;
         node = next;
      }

      this.first = null;
      this.count = 0;
   }

   /** The first actor whose index is id, or null. */
   public final Character findById(int id) {
      for(Character node = this.first; node != null; node = node.next) {
         if (node.index == id) {
            return node;
         }
      }

      return null;
   }
}
