/*
 * Builds an AlertDialog from the given texts and wires each button to an AnswerListener that holds
 * a fixed answer string, which is what the ConfirmCallback receives as its value.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows a two-button confirmation dialog and reports the pressed button to a ConfirmCallback.
 */
public class ConfirmDialogHelper {

    /**
     * Shows the dialog. The yes button reports "ok" and the cancel button reports "cancel", both
     * with code 0.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, String yes,
                                         String cancel, boolean cancelable, ConfirmCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(yes, new AnswerListener(callback, "ok"));
        builder.setNegativeButton(cancel, new AnswerListener(callback, "cancel"));
        // When cancelable is true, back or a tap outside closes the dialog without calling the
        // callback, because only the two buttons have listeners.
        builder.setCancelable(cancelable);
        builder.show();
    }

    /**
     * Passes a fixed answer to the callback when its button is pressed.
     */
    static class AnswerListener implements DialogInterface.OnClickListener {
        private final ConfirmCallback callback;
        private final String answer;

        AnswerListener(ConfirmCallback callback, String answer) {
            this.callback = callback;
            this.answer = answer;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The which argument is ignored, because the answer was bound at construction, and the
            // code is always 0.
            callback.onConfirm(answer, 0);
        }
    }
}
