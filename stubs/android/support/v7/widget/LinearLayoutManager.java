// Stand-in for the support library's LinearLayoutManager: a vertical list; l() is the first
// visible position.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    /** The first visible position. */
    public int l() {
        return recyclerView == null ? 0 : recyclerView.getFirstVisiblePosition();
    }
}
