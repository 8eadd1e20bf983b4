/*
 * Looks up an installed package's version code and uses -1 to mean not installed. isInstalled is
 * built on that -1.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static boolean isInstalled(Context context, String pkg) {
        return getVersionCode(context, pkg) != -1;
    }

    public static int getVersionCode(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is the only failure caught.
            return -1;
        }
    }
}
