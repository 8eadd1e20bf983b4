/*
 * Shows one preview image of the current theme full screen, chosen by an index in the intent, and
 * closes on tap.
 */
package com.lanvavik.theme.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import unnamed.ThemeManager;

public class MatrixImageViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is absent; the value is used directly as a list index.
        int index = getIntent().getIntExtra("image_index_intent_flag", 0);
        ImageView image = new ImageView(this);
        // getPreviews rebuilds the list from resources on every call, so the preview ids are read
        // afresh here.
        image.setImageDrawable(ThemeManager.getInstance().getCurrentTheme().getPreviews().get(index).getDrawable());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);
    }
}
