// Stand-in for the obfuscated support fragment android.support.v4.a.h, on the platform Fragment:
// a(inflater, container, state) creates the view, f(Bundle) is called on create, o() when shown
// and r() when hidden, e() is the context.
package android.support.v4.a;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class h extends android.support.v4.app.Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f(savedInstanceState);
    }

    public void f(Bundle savedInstanceState) {
    }

    @Override
    public void p() {
        o();
    }

    public void o() {
    }

    public Context e() {
        return getActivity();
    }
}
