/*
 * Builds theme server URLs from the theme_server string resource plus a path, and form-encodes
 * request bodies.
 */
package unnamed;

import android.content.Context;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class ThemeApi {
    public static String url(Context context, String path) {
        return context.getString(ResourceHelper.getInstance(context).stringId("theme_server")) + path;
    }

    public static String getThemeListUrl(Context context) {
        return url(context, "/theme/list");
    }

    /**
     * Parameters for the theme list query, in order, ending with this package name.
     */
    public static String buildListParams(Context context, int size, int appPlatform, int catId, int tagId,
            int launcherVersion, int page) {
        return form("size", size, "app_platform", appPlatform, "cat_id", catId, "tag_id", tagId,
                "launcher_version", launcherVersion, "page", page, "pkg", context.getPackageName());
    }

    /**
     * Takes alternating keys and values and URL-encodes only the values; form("code", 1009, "pkg",
     * "a b") gives code=1009&pkg=a+b. An odd argument count throws ArrayIndexOutOfBoundsException
     * on the last key.
     */
    public static String form(Object... keysAndValues) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            sb.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(keysAndValues[i + 1]), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
