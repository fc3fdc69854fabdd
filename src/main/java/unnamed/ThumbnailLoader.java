/*
 * Takes a context and keeps nothing, so creating one has no effect.
 */
package unnamed;

import android.content.Context;

/**
 * Stands for the gallery's thumbnail loader. It holds no loading code.
 */
public class ThumbnailLoader {

    public ThumbnailLoader(Context context) {
    }
}
