/*
 * Sends the user to the launcher's store listing through BrowserUtils, which does nothing if no
 * app handles it.
 */
package unnamed;

import android.app.Activity;

public class UpgradeHelper {
    public static void upgradeLauncher(Activity activity) {
        BrowserUtils.openUrl(activity, "market://details?id=com.lanvavik.launcher");
    }
}
