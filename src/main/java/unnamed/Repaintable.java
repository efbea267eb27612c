package unnamed;

/**
 * Callbacks let a non-canvas object request painting and ask the game loop to end (requestQuit).
 */
public interface Repaintable {

    void repaint();

    void serviceRepaints();

    void requestQuit();

}
