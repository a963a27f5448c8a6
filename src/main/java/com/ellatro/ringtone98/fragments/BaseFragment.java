package com.ellatro.ringtone98.fragments;

import android.support.v4.app.Fragment;

import com.ellatro.ringtone98.MainActivity;

public class BaseFragment extends Fragment  {


    /**
     * Casts the result of getActivity() to MainActivity; any other type there throws ClassCastException.
     */
    public void showFragment(Fragment fragment) {
        ((MainActivity) getActivity()).showFragment(fragment);
    }


}
