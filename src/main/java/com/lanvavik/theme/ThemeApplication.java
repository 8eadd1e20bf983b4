/*
 * Gives ThemeManager and LauncherThemeBridge the application context at startup, before any
 * activity uses their static state.
 */
package com.lanvavik.theme;

import android.app.Application;

import unnamed.LauncherThemeBridge;
import unnamed.ThemeManager;

public class ThemeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ThemeManager.getInstance().init(this);
        LauncherThemeBridge.init(this);
    }
}
