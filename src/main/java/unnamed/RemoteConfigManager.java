/*
 * Holds the upgrade and page settings fetched from the theme server in one process-wide instance.
 * init restores the last good JSON from shared preferences, and update fetches fresh JSON on a
 * background thread. use parses the JSON and publishes both configs together. Only JSON that
 * parses fully is saved, and the getters return null until some JSON has parsed.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class RemoteConfigManager {
    public static class PageConfig {
        public boolean destroyEnabled;
        public boolean resumeEnabled;
    }

    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

    /**
     * Volatile so that values written by the update thread are seen by the main thread.
     */
    private volatile UpgradeConfig upgradeConfig;
    private volatile PageConfig pageConfig;

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
    }

    public void init(Context context) {
        // Both are cleared before reloading, so a missing or unparsable saved copy leaves the
        // getters returning null.
        upgradeConfig = null;
        pageConfig = null;
        // On first run nothing is saved; the null string fails inside use and is caught there.
        use(prefs(context).getString("config", null));
    }

    public void update(final Context context) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String json = HttpHelper.request(ThemeApi.url(context, "/config"),
                        ThemeApi.form("pkg", context.getPackageName()));
                // Saves only after a successful parse, so a failed request (null) or a bad body
                // never overwrites the stored copy.
                if (use(json)) {
                    prefs(context).edit().putString("config", json).apply();
                }
            }
        });
    }

    private boolean use(String json) {
        try {
            // The upgrade and page objects and the four version and flag fields are required.
            // title and message are optional and default to empty strings.
            JSONObject obj = new JSONObject(json), upgrade = obj.getJSONObject("upgrade"), page = obj.getJSONObject("page");
            UpgradeConfig u = new UpgradeConfig();
            u.title = upgrade.optString("title");
            u.message = upgrade.optString("message");
            u.forceUpgradeVersion = upgrade.getInt("force_version");
            u.suggestUpgradeVersion = upgrade.getInt("suggest_version");
            PageConfig p = new PageConfig();
            p.destroyEnabled = page.getBoolean("destroy");
            p.resumeEnabled = page.getBoolean("resume");
            // Fields are assigned only after every read has succeeded, so a failed parse leaves
            // the previous configs in place.
            upgradeConfig = u;
            pageConfig = p;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public UpgradeConfig getUpgradeConfig() {
        return upgradeConfig;
    }

    public PageConfig getPageConfig() {
        return pageConfig;
    }
}
