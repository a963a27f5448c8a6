/*
 * Tests the purchase flow. ActivityPurchase gets the app code, the parent code and a device id,
 * then asks StubServer about the product. It either shows the product info and leads through
 * mobile-number entry to the payment page, or finishes at once with a result.
 * ActivityPurchaseWebview loads the payment page for the pay id and mobile number and reports how
 * it ended through FINISH_TYPE. ActivityPurchase turns that into its own result_type. The helpers
 * move the main looper forward in whole seconds because the screens advance on posted work.
 */
package com.melledex.Purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ellatro.ringtone98.AppTestBase;
import com.melledex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends AppTestBase {

    private static ActivityPurchase start(String appCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPurchase.class)
                .putExtra("app_code", appCode).putExtra("app_code_parent", "ringtone98").putExtra("imei", "356938035643809");
        ActivityPurchase purchase = Robolectric.buildActivity(ActivityPurchase.class, intent).setup().get();
        // Moves the main looper on one second after setup, which the reads that follow need before
        // the screen shows its content.
        later(1);
        return purchase;
    }

    private static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String resultType(Activity activity) {
        // The finish check comes first, so a flow that never ended fails here instead of reading a
        // missing result.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultIntent().getStringExtra("result_type");
    }

    @Test
    public void anUnpaidPurchaseGoesThroughInfoMobileAndPayPageAndReturnsCanceled() {
        ActivityPurchase purchase = start("ringtone98_pro");
        assertEquals("شما قصد خرید نسخه ویژه رینگتون ۹۸ به مبلغ \"25,000\" تومان را دارید",
                ((TextView) purchase.findViewById(R.id.tv_info)).getText().toString());
        assertEquals("همه رینگتون‌ها بدون تبلیغ", ((TextView) purchase.findViewById(R.id.tv_description)).getText().toString());

        purchase.findViewById(R.id.tv_btn).performClick();
        later(1);
        EditText mobile = purchase.findViewById(R.id.et_mobile_number);
        mobile.setText("0912123456");
        // A ten-digit number is refused with an error on the field, and the eleven-digit one that
        // follows is accepted.
        purchase.findViewById(R.id.tv_btn).performClick();
        assertEquals("شماره موبایل ناقص است", mobile.getError().toString());
        mobile.setText("09121234567");
        purchase.findViewById(R.id.tv_btn).performClick();
        // The payment page is started for a result and carries pay id 1001 and the typed number.
        Intent pay = shadowOf(purchase).getNextStartedActivityForResult().intent;
        assertEquals(1001, pay.getIntExtra("JSON_PAY_ID", 0));
        assertEquals("09121234567", pay.getStringExtra("USER_MOBILE_NUMBER"));

        ActivityPurchaseWebview page = Robolectric.buildActivity(ActivityPurchaseWebview.class, pay).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("https://www.payments.example/payment/test_pay/pay.php?t=1001&mobile=09121234567", shadowOf(web).getLastLoadedUrl());
        // Back on the payment page asks for confirmation in a dialog instead of closing the page.
        page.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // When the verify address starts loading, the page ends with FINISHED_BY_BROWSER.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.payments.example/payment/test_pay/verify.php?t=1001", null);
        assertEquals("FINISHED_BY_BROWSER", shadowOf(page).getResultIntent().getStringExtra("FINISH_TYPE"));

        // That result is handed back to ActivityPurchase. Pay id 1001 was not marked paid, so
        // three seconds later it finishes with RESULT_PURCHASE_CANCELED.
        shadowOf(purchase).receiveResult(pay, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        later(3);
        assertEquals("RESULT_PURCHASE_CANCELED", resultType(purchase));
    }

    @Test
    public void closingThePayPageReturnsFinishedByUser() {
        // The page needs only these two extras, so a bare intent is enough to open it.
        Intent pay = new Intent().putExtra("JSON_PAY_ID", 1001).putExtra("USER_MOBILE_NUMBER", "09121234567");
        ActivityPurchaseWebview page = Robolectric.buildActivity(ActivityPurchaseWebview.class, pay).setup().get();
        page.onBackPressed();
        // Confirming the close dialog ends the page with FINISHED_BY_USER.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        assertEquals("FINISHED_BY_USER", shadowOf(page).getResultIntent().getStringExtra("FINISH_TYPE"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPaidPurchaseReturnsSuccessWithItsCodeAndAnUnknownAppAServerError() {
        start("ringtone98_pro");
        // Once 1001 is marked paid, a fresh start for the same app finishes straight away with
        // RESULT_SUCCESS and the reference REF-1001.
        StubServer.markPaid(1001);
        ActivityPurchase paid = start("ringtone98_pro");
        assertEquals("RESULT_SUCCESS", resultType(paid));
        assertEquals("REF-1001", shadowOf(paid).getResultIntent().getStringExtra("result_code"));
        // An app code the server does not know ends with RESULT_SERVER_ERROR.
        assertEquals("RESULT_SERVER_ERROR", resultType(start("unknown_app")));
    }
}
