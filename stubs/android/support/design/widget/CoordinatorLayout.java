// Stand-in for the support design library's CoordinatorLayout: a FrameLayout whose children's
// CoordinatorLayout.d layout params carry their gravity in d_3, honoured at layout.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            d params = (d) getChildAt(i).getLayoutParams();
            params.gravity = params.d_3;
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new d(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new d(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof d;
    }

    @Override
    protected FrameLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new d(params);
    }

    public static class d extends FrameLayout.LayoutParams {
        /** The child's gravity. */
        public int d_3;

        public d(Context context, AttributeSet attrs) {
            super(context, attrs);
            d_3 = gravity;
        }

        public d(ViewGroup.LayoutParams source) {
            super(source);
            d_3 = source instanceof FrameLayout.LayoutParams ? ((FrameLayout.LayoutParams) source).gravity : 0;
        }
    }
}
