/*
 * Default RecyclerView item animator under a local name, with no added behaviour.
 */
package unnamed;

import android.support.v7.widget.DefaultItemAnimator;

public class ListItemAnimator extends DefaultItemAnimator {
}
