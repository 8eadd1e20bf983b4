/*
 * Builds the form-encoded install report body through ThemeApi.form. It holds this package's name
 * and version code, the device model, the SDK level and the default locale.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class InstallInfo {
    private final Context context;

    public InstallInfo(Context context) {
        this.context = context;
    }

    public String load() {
        String pkg = context.getPackageName();
        return ThemeApi.form("pkg", pkg, "versionCode", PackageUtils.getVersionCode(context, pkg),
                "model", Build.MODEL, "sdk", Build.VERSION.SDK_INT, "locale", Locale.getDefault());
    }
}
