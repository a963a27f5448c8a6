// Stand-in for the support library's AppCompatActivity, on the platform Activity: the support
// fragment manager is the platform's (the support Fragment stand-in is a platform Fragment) and the
// support action bar is the platform's.
package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
