/*
 * Shows the product summary built by ProductInfoTask and moves to mobile number entry when the buy
 * button is tapped. showInfo needs arguments holding app_title and app_price, plus app_description
 * when there is one, so this fragment must be opened through openStep with that bundle.
 */
package com.melledex.Purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melledex.AppUtil;
import com.melledex.R;

public class PurchaseInfoFragment extends PurchaseFragment {
    TextView buyButton, infoView, descriptionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_purchase_info_util, container, false);
        bindViews(rootView);
        setupBuyButton();
        showInfo();
        return rootView;
    }

    void showInfo() {
        // getArguments is non-null here because openStep(30) is always given ProductInfoTask's
        // bundle.
        String app_price = getArguments().getString("app_price");
        String app_title = getArguments().getString("app_title");
        String app_description = getArguments().getString("app_description");
        // The price text goes through AppUtil.removeLastChar and then AppUtil.formatNumber before
        // it is placed in the message.
        infoView.setText("شما قصد خرید " + app_title + " به مبلغ \"" + AppUtil.formatNumber(AppUtil.removeLastChar(app_price)) + "\" تومان را دارید");
        // A null description means ProductInfoTask found it empty, so the view is hidden.
        if (app_description != null)
            descriptionView.setText(app_description);
        else
            descriptionView.setVisibility(View.GONE);
    }

    void setupBuyButton() {
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step 10 needs no arguments, so null is passed and showFragment leaves the
                // arguments unset.
                requestStep(10, null);
            }
        });
    }

    void bindViews(View view) {
        buyButton = (TextView) view.findViewById(R.id.tv_btn);
        infoView = (TextView) view.findViewById(R.id.tv_info);
        descriptionView = (TextView) view.findViewById(R.id.tv_description);
    }

}
