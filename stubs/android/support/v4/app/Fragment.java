// Stand-in for the support library's Fragment, on the platform's android.app.Fragment: f() is the
// activity, c() the arguments, b(Bundle) sets them, b(true) asks for the options menu, a(id) a
// string; p(), r() and s() are called on resume, pause and stop.
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;

public class Fragment extends android.app.Fragment {

    public Activity f() {
        return getActivity();
    }

    public Bundle c() {
        return getArguments();
    }

    public void b(Bundle args) {
        setArguments(args);
    }

    public void b(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public String a(int resId) {
        return getString(resId);
    }

    @Override
    public void onResume() {
        super.onResume();
        p();
    }

    public void p() {
    }

    @Override
    public void onPause() {
        super.onPause();
        r();
    }

    public void r() {
    }

    @Override
    public void onStop() {
        super.onStop();
        s();
    }

    public void s() {
    }
}
