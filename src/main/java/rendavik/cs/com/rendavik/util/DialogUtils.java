/*
 * Shows a blocking progress dialog and closes dialogs without errors on null or hidden ones.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    public static Dialog showProgress(Context context, String message, DialogInterface.OnDismissListener listener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Not cancelable, so back and outside taps do not close it. The caller must dismiss it,
        // after which the listener runs.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * A null dialog or one already hidden is ignored.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
