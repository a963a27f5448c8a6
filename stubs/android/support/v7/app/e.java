// Stand-in for the obfuscated support activity android.support.v7.app.e: f() is the fragment
// manager (a() begins a transaction: a(id, fragment) replaces, a(name) adds to the back stack,
// b() commits) and a(toolbar) makes the toolbar the action bar; all on the platform's classes.
package android.support.v7.app;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

public class e extends AppCompatActivity {

    public Manager f() {
        return new Manager();
    }

    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public class Manager {
        public Transaction a() {
            return new Transaction(getFragmentManager().beginTransaction());
        }
    }

    public static class Transaction {
        private final FragmentTransaction transaction;

        Transaction(FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        public Transaction a(int containerId, Fragment fragment) {
            transaction.replace(containerId, fragment);
            return this;
        }

        public Transaction a(String name) {
            transaction.addToBackStack(name);
            return this;
        }

        public int b() {
            return transaction.commit();
        }
    }
}
