/*
 * Memoizes images by resource key, loading each one once from "/" + key through
 * GameUtil.loadImageScaled until clear empties the table.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public abstract class ImageCache {
    private Hashtable cache = new Hashtable();

    public final Image getImage(String key, int scale) {
        // A cached image is returned whatever scale is asked for, so the first scale requested for
        // a key is the one kept.
        if (cache.containsKey(key)) {
            return (Image) cache.get(key);
        }
        Image img = GameUtil.loadImageScaled(
                "/" + key, scale);
        if (!cache.containsKey(key)) {
            cache.put(key, img);
        }
        return img;
    }

    public void clear() {
        cache.clear();
    }
}
