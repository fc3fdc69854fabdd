/*
 * Callers set the original bitmap, then pass each finished stroke to addPath, which draws it on
 * the editing canvas and records it; undo clears that canvas and repaints the original and the
 * kept strokes in order. A stroke with a shader is moved onto a BitmapShader over a snapshot of
 * what that shader painted. Consecutive strokes that use the same shader object share one
 * snapshot. clear drops the strokes and the cached shaders but keeps the original bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;

import java.util.ArrayList;

/**
 * Keeps the strokes drawn on a canvas so the last one can be undone by redrawing the original
 * bitmap and the remaining strokes. A stroke painted through a shader gets its own copy of what
 * the shader shows, so it can be replayed after the caller recycles the shader's bitmap.
 */
public class DrawHistory {
    private final ArrayList<DrawPath> paths = new ArrayList<>();
    private Bitmap originalBitmap;
    /**
     * The last caller shader seen and the shader over its private copy, shared by all strokes
     * drawn with that caller shader.
     */
    private Shader lastShader;
    private Shader lastCopyShader;

    public void setOriginalBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
    }

    /**
     * Draws the stroke on the canvas and keeps it.
     */
    public void addPath(DrawPath drawPath, Canvas canvas) {
        Shader shader = drawPath.paint.getShader();
        if (shader != null) {
            // This compares identity, so a new shader object gets a fresh canvas-sized snapshot
            // even when its content is the same, while reusing one shader across strokes costs a
            // single snapshot.
            if (shader != lastShader) {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                Bitmap copy = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Paint fillPaint = new Paint();
                fillPaint.setShader(shader);
                // Filling the whole canvas area with the shader captures what it shows at every
                // canvas position, in the same coordinates the stroke is drawn in.
                new Canvas(copy).drawRect(0, 0, width, height, fillPaint);
                lastShader = shader;
                lastCopyShader = new BitmapShader(copy, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            // Only the DrawPath's own paint copy changes, and it changes before the first draw, so
            // the stroke looks the same now and when undo replays it.
            drawPath.paint.setShader(lastCopyShader);
        }
        canvas.drawPath(drawPath.path, drawPath.paint);
        paths.add(drawPath);
    }

    /**
     * Removes the last stroke, if any, and redraws the original bitmap with the remaining strokes.
     */
    public void undo(Canvas canvas) {
        if (!paths.isEmpty()) {
            // With no strokes left, undo still repaints the original, which resets the canvas.
            paths.remove(paths.size() - 1);
        }
        // CLEAR wipes every pixel including alpha, so the repaint starts from transparent;
        // setOriginalBitmap has to have been called before this.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(originalBitmap, 0, 0, null);
        for (DrawPath drawPath : paths) {
            canvas.drawPath(drawPath.path, drawPath.paint);
        }
    }

    /**
     * Forgets all strokes.
     */
    public void clear() {
        paths.clear();
        lastShader = null;
        lastCopyShader = null;
    }
}
