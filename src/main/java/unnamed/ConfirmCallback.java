/*
 * A single-method callback; ConfirmDialogHelper calls it with the answer string as value.
 */
package unnamed;

/**
 * Receives the answer of a confirmation dialog: "ok" or "cancel", with a result code.
 */
public interface ConfirmCallback {
    void onConfirm(Object value, int code);
}
