/*
 * Dialog showing a loading layout found by name; its message can be changed after creation.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    private final TextView message;

    public LoadingDialog(Context context) {
        super(context);
        ResourceHelper res = ResourceHelper.getInstance(context);
        setContentView(res.layoutId("loading_dialog"));
        message = findViewById(res.viewId("message"));
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setMessage(int resId) {
        message.setText(resId);
    }
}
