package unnamed;

/**
 * Callbacks let a non-canvas object request painting and receive per-tick updates.
 */
public interface Repaintable {

    void repaint();

    void serviceRepaints();

    void onUpdate();

}
