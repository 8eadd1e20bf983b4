/*
 * Confirmation dialog with up to two buttons, whose layout and views are found by name through
 * ResourceHelper. Both buttons report their view id to one OnButtonClickListener, which decides
 * what each does. The dialog does not dismiss itself on click.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    public interface OnButtonClickListener {
        /**
         * Receives the clicked button's view id, to be compared against the btn_left or btn_right
         * id.
         */
        void onButtonClick(int viewId);
    }

    private OnButtonClickListener listener;

    public ConfirmDialog(Context context, int iconRes, String title, String message, int leftTextRes,
            int rightTextRes) {
        super(context);
        ResourceHelper res = ResourceHelper.getInstance(context);
        setContentView(res.layoutId("confirm_dialog"));
        ((ImageView) findViewById(res.viewId("icon"))).setImageResource(iconRes);
        ((TextView) findViewById(res.viewId("title"))).setText(title);
        ((TextView) findViewById(res.viewId("message"))).setText(message);
        TextView left = findViewById(res.viewId("btn_left"));
        left.setText(leftTextRes);
        left.setOnClickListener(this);
        TextView right = findViewById(res.viewId("btn_right"));
        // A zero right-text resource hides the right button and leaves a single choice. The hidden
        // button gets no click listener.
        if (rightTextRes == 0) {
            right.setVisibility(View.GONE);
        } else {
            right.setText(rightTextRes);
            right.setOnClickListener(this);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a listener is set are ignored.
        if (listener != null) {
            listener.onButtonClick(v.getId());
        }
    }
}
