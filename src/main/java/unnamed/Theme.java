/*
 * Describes the theme packaged in this app from its own resources. The id and name come from the
 * package and the icon from the application info. Previews come from the theme_previews array, and
 * the recommended version from an integer resource. Preview holds only a resource id and loads the
 * image when getDrawable is called.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class Theme {
    public static class Preview {
        private final Context context;
        private final int resId;

        Preview(Context context, int resId) {
            this.context = context;
            this.resId = resId;
        }

        public Drawable getDrawable() {
            return context.getDrawable(resId);
        }
    }

    protected final Context context;
    protected final ResourceHelper res;

    public Theme(Context context) {
        this.context = context;
        res = ResourceHelper.getInstance(context);
    }

    /**
     * The package name is what LauncherThemeBridge applies and compares against the launcher's
     * current theme.
     */
    public String getId() {
        return context.getPackageName();
    }

    public String getName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public Drawable getIcon() {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    public List<Preview> getPreviews() {
        // Each call builds a fresh list. The TypedArray is recycled only after all ids have been
        // copied out.
        TypedArray array = context.getResources().obtainTypedArray(res.id("theme_previews", "array"));
        List<Preview> previews = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Only ids are read here; the images load later, one per getDrawable call.
            previews.add(new Preview(context, array.getResourceId(i, 0)));
        }
        array.recycle();
        return previews;
    }

    public int getRecommendedVersion() {
        // getIdentifier gives 0 for a missing resource, and getInteger then throws
        // Resources.NotFoundException.
        return context.getResources().getInteger(res.id("theme_recommended_version", "integer"));
    }
}
