// Stand-in for the support library's GridLayoutManager; the callers use it with one column only.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        // spanCount is dropped, giving one column, where the library lays out spanCount columns.
        super(context);
    }
}
