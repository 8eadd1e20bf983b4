/*
 * Null-tolerant show and dismiss that skip the call when the dialog is already in the wanted
 * state.
 */
package unnamed;

import android.app.Dialog;

public class DialogUtils {
    public static void show(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
