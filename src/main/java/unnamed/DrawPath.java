/*
 * Snapshots a paint and a path into a stroke record that DrawHistory stores and replays on undo.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One committed stroke: private copies of the paint and the path it was drawn with, so the
 * caller may change or rewind its own objects afterwards.
 */
public class DrawPath {
    final Paint paint;
    final Path path;

    public DrawPath(Paint paint, Path path) {
        // Copying here means DrawHistory's later setShader changes only this copy.
        this.paint = new Paint(paint);
        this.path = new Path(path);
    }
}
