/*
 * Sends a numeric event code and this package name to the server's /stats path on the shared pool,
 * fire and forget. The response and any failure are ignored.
 */
package unnamed;

import android.content.Context;

public class StatsReporter {
    public static void report(final Context context, final int code) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpHelper.request(ThemeApi.url(context, "/stats"),
                        ThemeApi.form("code", code, "pkg", context.getPackageName()));
            }
        });
    }
}
