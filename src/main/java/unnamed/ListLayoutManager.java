/*
 * Plain LinearLayoutManager that only forwards the context, the orientation and whether to lay out
 * in reverse.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class ListLayoutManager extends LinearLayoutManager {
    public ListLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
