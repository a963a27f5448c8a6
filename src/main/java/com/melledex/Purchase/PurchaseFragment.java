package com.melledex.Purchase;

import android.os.Bundle;
import android.support.v4.a.h;

public class PurchaseFragment extends h {
    public void requestStep(int stepCode, Bundle bundle) {
        ((ActivityPurchase) f()).openStep(stepCode, bundle);
    }
}
