/*
 * A plain Dialog on the given context that adds nothing to its behaviour.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Dialog;
import android.content.Context;

public class CSPayDialog extends Dialog {

    public CSPayDialog(Context context) {
        super(context);
    }
}
