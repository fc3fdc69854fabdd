/*
 * A ProgressDialog subclass whose constructors turn off cancelling, so back and outside taps
 * cannot close it and the caller has to dismiss it.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog, with an optional message, that the user cannot cancel.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    public LoadingDialog(Context context, String message) {
        this(context);
        setMessage(message);
    }
}
