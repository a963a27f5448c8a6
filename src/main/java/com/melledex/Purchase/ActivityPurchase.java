/*
 * Runs a purchase flow as a series of fragment screens inside one activity, driven by two server
 * lookups and a payment web page. onCreate reads app_code, app_code_parent and imei from the
 * launching intent and starts PurchaseStatusTask. A transaction_created status stores the
 * transaction id and starts ProductInfoTask, which opens the product screen; its buy button opens
 * mobile entry, whose submit calls startPayment. ActivityPurchaseWebview reports back through
 * onActivityResult, and a finished payment triggers a second status check that ends the activity
 * with a result_type extra. isResumed is shared by every step: screens change and status results
 * are acted on only while it is true.
 */
package com.melledex.Purchase;

import a.q;
import a.w;
import a.z;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.melledex.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPurchase extends android.support.v7.app.AppCompatActivity {
    /**
     * Tags the startPayment launch so that onActivityResult acts only on results carrying this
     * same code.
     */
    final int requestCode = 35;
    /**
     * Transaction id taken from the first status check and sent to the payment page as
     * JSON_PAY_ID.
     */
    int payId;
    /**
     * Set by EnterMobileFragment before startPayment reads it through getMobileNumber.
     */
    public String mobileNumber;
    /**
     * True from onCreate or onResume until onPause, onStop or onDestroy. openStep and
     * PurchaseStatusTask.onPostExecute do nothing while it is false, so results that arrive while
     * the activity is hidden are dropped.
     */
    boolean isResumed = false;
    /**
     * Read once from the launching intent in onCreate and reused by both lookups; they stay null
     * when the intent has no extras.
     */
    String appCode, appCodeParent, imei;

    /**
     * Returns the string produced by the w call chain over the product_info URL and a q.a_2 form
     * holding both codes. It runs on ProductInfoTask's worker thread, and an IOException
     * propagates to that task.
     */
    public String fetchProductInfo(String app_code, String app_code_parent) throws IOException {
        w httpClient = new w();
        q.a_2 formBuilder = new q.a_2()
                .a("app_code", app_code)
                .a("app_code_parent", app_code_parent);

        return httpClient.a(new z.a_2()
                .a("https://www.payments.example/payment/test_pay/product_info.php")
                .a(formBuilder.a())
                .a()).a().e().d();
    }

    /**
     * Uses the same chain as fetchProductInfo, but against purchase_status and with imei added to
     * the form; PurchaseStatusTask parses the returned text as JSON with a status field.
     */
    public String fetchPurchaseStatus(String app_code, String app_code_parent, String imei) throws IOException {
        w httpClient = new w();
        q.a_2 formBuilder = new q.a_2()
                .a("app_code", app_code)
                .a("app_code_parent", app_code_parent)
                .a("imei", imei);

        return httpClient.a(new z.a_2()
                .a("https://www.payments.example/payment/test_pay/purchase_status.php")
                .a(formBuilder.a())
                .a()).a().e().d();
    }

    // 10: mobile number entry, 30: product info, 40: waiting screen
    void openStep(final int stepCode, Bundle bundle) {
        // Requests made while the activity is not resumed, or with any other code, are dropped
        // without queuing, so a caller cannot rely on the screen changing.
        if (isResumed) {
            switch (stepCode) {
                case 10:
                    Fragment fragment = new EnterMobileFragment();
                    showFragment(fragment, bundle);
                    break;
                case 30:
                    Fragment fragment2 = new PurchaseInfoFragment();
                    showFragment(fragment2, bundle);
                    break;
                case 40:
                    Fragment fragment1 = new WaitingFragment();
                    showFragment(fragment1, bundle);
                    break;
            }
        }
    }

    /**
     * Attaches the bundle as arguments, then replaces the content container after a 400 ms delay
     * on a Handler tied to the calling thread's looper. Each step is pushed on the back stack, but
     * onBackPressed finishes the activity rather than popping it.
     */
    void showFragment(final Fragment fragment, Bundle bundle) {
        if (fragment != null) {
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            try {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.fragment_content_purchase, fragment)
                                .addToBackStack(null)
                                .commit();
                    }
                }, 400);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                showFragment(fragment, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public int getPayId() {
        return payId;
    }

    /**
     * Opens the payment page with the stored payId and mobile number, so both setters must have
     * run first; the page's outcome comes back to onActivityResult under requestCode.
     */
    public void startPayment() {
        Intent intent = new Intent(this, ActivityPurchaseWebview.class);

        intent.putExtra("JSON_PAY_ID", getPayId());
        intent.putExtra("USER_MOBILE_NUMBER", getMobileNumber());

        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no data intent or with another request code are ignored.
        boolean isGood = (data != null) & (requestCode == this.requestCode);
        if (isGood) {
            // FINISH_TYPE is set by ActivityPurchaseWebview. FINISHED_BY_USER closes this activity
            // too, with RESULT_FINISHED_BY_USER, while FINISHED_BY_BROWSER shows the waiting
            // screen and rechecks the status; other values do nothing.
            switch (data.getStringExtra("FINISH_TYPE")) {
                case "FINISHED_BY_USER":
                    Intent returnData = new Intent();
                    returnData.putExtra("result_type", "RESULT_FINISHED_BY_USER");
                    setResult(RESULT_OK, returnData);
                    finish();
                    break;
                case "FINISHED_BY_BROWSER":
                    Bundle extras = new Bundle();
                    extras.putString("WAITING_TYPE", "WAITING_TYPE_RESULT");
                    if (isResumed) {
                        openStep(40, extras);
                    }
                    // The recheck runs 2000 ms later as a result check, so a transaction_created
                    // answer at that point ends the flow as canceled.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new PurchaseStatusTask(true).execute();
                        }
                    }, 2000);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling setResult, so the caller gets no result_type extra
        // when the user leaves this way.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_util);
        // Set here already so that the waiting screen requested by
        // PurchaseStatusTask.onPreExecute, which runs synchronously inside execute on this thread,
        // passes the openStep check.
        isResumed = true;
        Bundle extras = getIntent().getExtras();
        // Without extras no lookup starts and the activity stays on its bare layout.
        if (extras != null) {
            appCode = extras.getString("app_code");
            appCodeParent = extras.getString("app_code_parent");
            imei = extras.getString("imei");
            new PurchaseStatusTask(false).execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isResumed = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResumed = false;
    }

    /**
     * Looks up the purchase state on a worker thread and maps it either to the next step or to the
     * activity's final result. The flag distinguishes the first check from onCreate from the
     * recheck after the payment page.
     */
    private class PurchaseStatusTask extends AsyncTask<Void, Void, String> {
        // true when the status is checked again after the payment page was closed
        boolean isResultCheck;

        PurchaseStatusTask(boolean isResultCheck) {
            this.isResultCheck = isResultCheck;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = null;
            try {
                result = fetchPurchaseStatus(appCode, appCodeParent, imei);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // A null response (from an IOException in doInBackground) or a paused activity
                // leaves everything as it is: no result is set and no step opens.
                if ((s != null) & isResumed) {
                    JSONObject jsonObject = new JSONObject(s);
                    String statusCode = jsonObject.getString("status");

                    // Unknown status strings fall through with no effect. Example: a first check
                    // returning transaction_created with transaction_id 7 stores payId 7 and loads
                    // the product screen, while the same answer on a recheck finishes with
                    // RESULT_PURCHASE_CANCELED.
                    switch (statusCode) {
                        case "transaction_created":
                            if (isResultCheck) {
                                Intent returnData = new Intent();
                                returnData.putExtra("result_type", "RESULT_PURCHASE_CANCELED");
                                setResult(RESULT_OK, returnData);
                                finish();
                            } else {
                                setPayId(jsonObject.getInt("transaction_id"));
                                new ProductInfoTask().execute();
                            }
                            break;
                        case "transaction_failed":
                            Intent returnData = new Intent();
                            returnData.putExtra("result_type", "RESULT_SERVER_ERROR");
                            setResult(RESULT_OK, returnData);
                            finish();
                            break;
                        case "purchased":
                            Intent intent = new Intent();
                            intent.putExtra("result_type", "RESULT_SUCCESS");
                            // The pref field is handed to the caller as result_code; if the field
                            // is missing, a JSONException is thrown and handled as a connection
                            // error below.
                            intent.putExtra("result_code", jsonObject.getString("pref"));
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON, or a missing status, transaction_id or pref field, all end the
                // flow as RESULT_CONNECTION_ERROR.
                e.printStackTrace();
                Intent returnData = new Intent();
                returnData.putExtra("result_type", "RESULT_CONNECTION_ERROR");
                setResult(RESULT_OK, returnData);
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first check shows the purchase waiting text; for a recheck,
            // onActivityResult has already requested WAITING_TYPE_RESULT.
            if (!isResultCheck) {
                Bundle extras = new Bundle();
                extras.putString("WAITING_TYPE", "WAITING_TYPE_PURCHASE");
                openStep(40, extras);
            }
        }
    }

    /**
     * Fetches the title, price and description, then opens the product screen. On an IOException
     * or bad JSON it opens nothing, leaving the waiting screen in place.
     */
    private class ProductInfoTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            String result = null;
            try {
                result = fetchProductInfo(appCode, appCodeParent);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("UtilLibrary", "doInBackground: " + e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Bundle bundle = new Bundle();
                    bundle.putString("app_title", jsonObject.getString("app_title"));
                    bundle.putString("app_price", jsonObject.getString("price"));
                    // An empty description is left out of the bundle; PurchaseInfoFragment reads
                    // it as a missing key and hides the description view.
                    if (!jsonObject.getString("app_description").equals(""))
                        bundle.putString("app_description", jsonObject.getString("app_description"));
                    // Unlike PurchaseStatusTask, this does not check isResumed itself; openStep
                    // drops the request when the activity is not resumed.
                    openStep(30, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
