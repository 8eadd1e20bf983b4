/*
 * Talks to the launcher's theme content provider through ContentResolver.call, using the context
 * stored by init. Queries return -1, false or null when the launcher is absent or does not answer,
 * so callers need no exception handling. init must run before any other method.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class LauncherThemeBridge {
    private static final Uri URI = Uri.parse("content://com.lanvavik.launcher.theme");

    private static Context context;

    public static void init(Context context) {
        LauncherThemeBridge.context = context;
    }

    /**
     * ContentResolver.call throws IllegalArgumentException for an unknown authority; that case is
     * turned into a null result.
     */
    private static Bundle call(String method, String arg) {
        try {
            return context.getContentResolver().call(URI, method, arg, null);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * -1 means the launcher is not installed or gave no answer. The package check skips the
     * provider call when the launcher is missing.
     */
    public static int getLauncherThemeVersion() {
        if (!PackageUtils.isInstalled(context, "com.lanvavik.launcher")) {
            return -1;
        }
        Bundle result = call("version", null);
        return result == null ? -1 : result.getInt("version", -1);
    }

    public static boolean isThemeInUse() {
        Bundle result = call("current", null);
        // The theme counts as in use only when the provider reports this app's own package name.
        return result != null && context.getPackageName().equals(result.getString("theme"));
    }

    public static boolean canApplyDirectly() {
        // Needs version 2 or above, so an absent launcher (-1) fails this check.
        return getLauncherThemeVersion() >= 2;
    }

    public static void applyDirectly(String id) {
        call("apply", id);
    }

    /**
     * Applies this package as the theme and returns the provider's result code, or -1 when there
     * is no answer.
     */
    public static int applyTheme() {
        Bundle result = call("apply", context.getPackageName());
        return result == null ? -1 : result.getInt("result", -1);
    }

    public static void onThemeApplied(String id) {
        // Sends stats code 1009 on a background thread.
        StatsReporter.report(context, 1009);
    }
}
