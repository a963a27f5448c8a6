/*
 * Shows the payment page for one transaction in a WebView and reports how it ended back to
 * ActivityPurchase. onCreate reads JSON_PAY_ID and USER_MOBILE_NUMBER, builds the
 * close-confirmation dialog and binds the views before loading the page, because loadPayPage uses
 * those views. The WebViewClient checks every URL that starts loading and finishes with
 * FINISHED_BY_BROWSER once the verify address appears, while the dialog's left button finishes
 * with FINISHED_BY_USER. ProgressChromeClient feeds load progress into progressBar through
 * updateProgress.
 */
package com.melledex.Purchase;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melledex.R;
import com.melledex.a.ConfirmDialog;

public class ActivityPurchaseWebview extends android.support.v7.app.AppCompatActivity implements ProgressChromeClient.ProgressListener, ConfirmDialog.ConfirmCallback {

    WebView webView;
    TextView titleView;
    ImageView lockIcon;
    ProgressBar progressBar;
    Toolbar toolbar;
    ConfirmDialog paymentBar;
    /**
     * True between onStart and onStop; the delayed hiding of the progress bar is skipped outside
     * that window.
     */
    boolean isStarted = false;

    String mobileNumber;
    int payId;

    /**
     * Wires the confirmation dialog's buttons. The left one ends the payment page with
     * FINISHED_BY_USER, which makes ActivityPurchase finish as well; the right one only dismisses
     * the dialog, so the payment continues.
     */
    @Override
    public void bindButtons(View leftButton, View rightButton, int clickedButton) {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("FINISH_TYPE", "FINISHED_BY_USER");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentBar.dismiss();
            }
        });
    }

    /**
     * Clears cached data and history before the load, enables JavaScript and automatic window
     * opening, and installs both clients before loadUrl so events from the first page are seen.
     * Example: tid 42 produces pay.php?t=42 followed by the mobile parameter.
     */
    @SuppressLint("SetJavaScriptEnabled")
    void loadPayPage(int tid) {
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setProgress(100);
                Handler handler = new Handler();
                // The bar stays at 100 for 400 ms before it is hidden, and is left alone if the
                // activity has been stopped meanwhile.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isStarted) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, 400);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                titleView.setText(url);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                // Any URL that contains the text https anywhere in it shows the lock icon.
                if (url.contains("https"))
                    lockIcon.setVisibility(View.VISIBLE);
                else
                    lockIcon.setVisibility(View.GONE);

                // the bank redirects here once the payment is done
                if (url.contains("https://www.payments.example/payment/test_pay/verify.php")) {
                    // The check runs when a page starts loading, so the verify page never has to
                    // finish loading here; ActivityPurchase then rechecks the status itself.
                    Intent intent = new Intent();
                    intent.putExtra("FINISH_TYPE", "FINISHED_BY_BROWSER");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The load is cancelled on any SSL error and a dialog with only a dismiss button
                // is shown; the activity stays open until the user leaves through the back
                // confirmation.
                handler.cancel();
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ActivityPurchaseWebview.this);
                builder.setMessage("خطایی در ارتباط SSL با بانک رخ داده است");
                builder.setNegativeButton("بیخیال", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        webView.loadUrl("https://www.payments.example/payment/test_pay/pay.php?t=" + tid + "&mobile=" + mobileNumber);
    }

    @Override
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }

    void initViews() {
        titleView = (TextView) findViewById(R.id.tv_address);
        lockIcon = (ImageView) findViewById(R.id.iv_fav_icon);
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it opens the confirmation dialog whose buttons are wired in
        // bindButtons.
        paymentBar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_webview_util);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // setLayoutDirection exists only from API 17, so older devices keep the default layout
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        Bundle extras = getIntent().getExtras();
        // Without extras, payId stays 0 and mobileNumber stays null, and the page still loads with
        // those values.
        if (extras != null) {
            payId = extras.getInt("JSON_PAY_ID");
            mobileNumber = extras.getString("USER_MOBILE_NUMBER");
            Log.d("UtilLibrary", "onCreate: ");
        }
        paymentBar = new ConfirmDialog(
                this, this, this,
                "بستن صفحه خرید",
                "آیا می\u200cخواهید صفحه پرداخت بسته شود",
                "بستن صفحه",
                "ادامه خرید",
                1
        );
        initViews();
        loadPayPage(payId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
    }
}
