package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class MapViewTest {
    @Test
    public void key3ShowsMapViewAndBack() {
        Play.level(19);
        Game.press('3');
        assertSame(Game.g.mapViewState, Game.g.currentState);
        Game.waitFrames(3);
        assertSame(Game.g.mapViewState, Game.g.currentState);
        Game.press(Game.RSOFT);
        assertSame(Game.g.mapState, Game.g.currentState);
        assertEquals(0, Play.s().state);
    }
}
