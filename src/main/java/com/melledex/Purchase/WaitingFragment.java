/*
 * Shows a waiting message whose text depends on the WAITING_TYPE argument: the purchase text while
 * the server is contacted, or the result text while the payment status is rechecked.
 */
package com.melledex.Purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melledex.R;

public class WaitingFragment extends PurchaseFragment {
    TextView messageView;
    String waitingType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_purchase_waiting_util, container, false);
        bindViews(rootView);
        showWaitingMessage();
        return rootView;
    }

    void showWaitingMessage() {
        // Any other type leaves the layout's own text in place.
        switch (waitingType) {
            case "WAITING_TYPE_PURCHASE":
                messageView.setText("در حال ارتباط با سرور");
                break;
            case "WAITING_TYPE_RESULT":
                messageView.setText("در حال بررسی وضعیت خرید");
                break;
        }
    }

    void bindViews(View rootView) {
        messageView = (TextView) rootView.findViewById(R.id.tv_dialog_description);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, which runs before onCreateView, so showWaitingMessage sees it; every
        // caller of step 40 passes a bundle with this key.
        waitingType = getArguments().getString("WAITING_TYPE");
    }
}
