/*
 * Base class for the purchase screens; lets them ask the host ActivityPurchase to open a step by
 * its code, so any other host throws ClassCastException.
 */
package com.melledex.Purchase;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class PurchaseFragment extends Fragment {
    public void requestStep(int stepCode, Bundle bundle) {
        ((ActivityPurchase) getActivity()).openStep(stepCode, bundle);
    }
}
