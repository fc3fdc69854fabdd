/*
 * Takes an activity and keeps nothing, so creating one has no effect.
 */
package unnamed;

import android.app.Activity;

/**
 * Stands for the screen's ad helper. It holds no ad code.
 */
public class AdHelper {

    public AdHelper(Activity activity) {
    }
}
