/*
 * Resolves resource ids by name and type at run time through Resources.getIdentifier, against the
 * app's own package; the typed helpers only fix the type. getIdentifier returns 0 when no such
 * resource exists, so callers get 0 rather than an exception.
 */
package unnamed;

import android.content.Context;

public class ResourceHelper {
    private final Context context;

    private ResourceHelper(Context context) {
        this.context = context;
    }

    public static ResourceHelper getInstance(Context context) {
        // Holds the application context, so an instance never keeps an activity alive; each call
        // makes a new instance.
        return new ResourceHelper(context.getApplicationContext());
    }

    public int id(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int layoutId(String name) {
        return id(name, "layout");
    }

    public int viewId(String name) {
        return id(name, "id");
    }

    public int stringId(String name) {
        return id(name, "string");
    }

    public int drawableId(String name) {
        return id(name, "drawable");
    }

    public int colorId(String name) {
        return id(name, "color");
    }

    public int animId(String name) {
        return id(name, "anim");
    }
}
