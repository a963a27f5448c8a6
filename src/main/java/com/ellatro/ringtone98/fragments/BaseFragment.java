package com.ellatro.ringtone98.fragments;

import android.support.v4.app.Fragment;

import com.ellatro.ringtone98.MainActivity;

public class BaseFragment extends Fragment  {


    /**
     * Casts the result of f() to MainActivity; any other type there throws ClassCastException.
     */
    public void showFragment(Fragment fragment) {
        ((MainActivity) f()).showFragment(fragment);
    }


}
