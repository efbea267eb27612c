/*
 * Moves a point along a straight line from a start point toward an end point over the frame range
 * inherited from Element, with both points read from a stream after the base element data.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class LinearSegment extends Element {
    private Point startPoint;
    private Point endPoint;

    public final Point pointAt(int frame) {
        int dx = this.endPoint.x - this.startPoint.x;
        int dy = this.endPoint.y - this.startPoint.y;
        // The span counts both ends, so the end point is never reached: start (0,0), end (10,0),
        // frames 0 to 4 give span 5, and frame 4 yields 10*4/5 = 8.
        int span = this.endFrame - this.startFrame + 1;
        int offset = frame - this.startFrame;
        return new Point(
                this.startPoint.x + dx * offset / span,
                this.startPoint.y + dy * offset / span
        );
    }

    public final void load(DataInputStream stream, StageScene scene) throws IOException {
        super.load(stream, scene);
        this.startPoint = new Point(stream.readShort(), stream.readShort());
        this.endPoint = new Point(stream.readShort(), stream.readShort());
    }
}
