/*
 * Process-wide holder of the application context that returns a new VersionedTheme for this app on
 * every getCurrentTheme call; init must come first.
 */
package unnamed;

import android.content.Context;

public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    private Context context;

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public VersionedTheme getCurrentTheme() {
        return new VersionedTheme(context);
    }
}
