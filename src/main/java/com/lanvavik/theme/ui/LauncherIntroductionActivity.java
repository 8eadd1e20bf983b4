/*
 * Shows the launcher introduction screen, finding its layout and button by name at run time
 * through ResourceHelper. Tapping the get button sends the user to the launcher's store listing.
 */
package com.lanvavik.theme.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import unnamed.ResourceHelper;
import unnamed.UpgradeHelper;

public class LauncherIntroductionActivity extends Activity {
    /**
     * Static entry point for any Context holder; the intent carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LauncherIntroductionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceHelper res = ResourceHelper.getInstance(this);
        setContentView(res.layoutId("launcher_introduction"));
        findViewById(res.viewId("btn_get")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UpgradeHelper opens the store listing in a new task and does nothing if no app
                // can handle it.
                UpgradeHelper.upgradeLauncher(LauncherIntroductionActivity.this);
            }
        });
    }
}
