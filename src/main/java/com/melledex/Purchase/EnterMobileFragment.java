/*
 * Collects the payer's mobile number and starts the payment. On submit it checks the length, asks
 * the activity for the waiting screen, stores the number and calls startPayment. The keyboard is
 * opened after a delay, and only while the fragment is still resumed, which isVisible tracks.
 */
package com.melledex.Purchase;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melledex.AppUtil;
import com.melledex.R;

public class EnterMobileFragment extends PurchaseFragment {
    EditText mobileInput;
    TextView submitButton;
    boolean isVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_enter_mobile_util, container, false);
        bindViews(rootView);
        bindSubmit();
        // Posted 500 ms after the view is created; if the fragment paused in that time, isVisible
        // is false and no keyboard is requested.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisible)
                    AppUtil.showKeyboard(getContext(), mobileInput);
            }
        }, 500);
        return rootView;
    }

    void bindSubmit() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileInput.getText().toString();
                // Only the length is checked: 10 characters are rejected with an inline error,
                // while 11 or more characters of any kind pass.
                if (mobile.length() < 11) {
                    mobileInput.setError("شماره موبایل ناقص است");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("USER_MOBILE_NUMBER", mobile);
                    bundle.putString("WAITING_TYPE", "WAITING_TYPE_PURCHASE");
                    // The waiting screen is requested first, then the number is stored before
                    // startPayment reads it into the payment intent; WaitingFragment uses only
                    // WAITING_TYPE from this bundle.
                    requestStep(40, bundle);
                    ((ActivityPurchase) getActivity()).setMobileNumber(mobile);
                    ((ActivityPurchase) getActivity()).startPayment();
                }
            }
        });
    }

    void bindViews(View view) {
        submitButton = (TextView) view.findViewById(R.id.tv_btn);
        mobileInput = (EditText) view.findViewById(R.id.et_mobile_number);
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }
}
