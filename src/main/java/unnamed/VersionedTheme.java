/*
 * Theme that also reads the launcher theme versions it supports from the theme_supported_versions
 * integer array.
 */
package unnamed;

import android.content.Context;

public class VersionedTheme extends Theme {
    public VersionedTheme(Context context) {
        super(context);
    }

    public int[] getSupportedVersions() {
        return context.getResources().getIntArray(res.id("theme_supported_versions", "array"));
    }
}
