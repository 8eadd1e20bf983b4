/*
 * Reports whether the store app package is installed, by checking that its version code can be
 * found.
 */
package unnamed;

import android.content.Context;

public class MarketUtils {
    public static boolean isMarketAvailable(Context context) {
        return PackageUtils.isInstalled(context, "com.android.vending");
    }
}
