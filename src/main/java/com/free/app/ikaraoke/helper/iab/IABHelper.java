/*
 * Wraps a billing processor for one subscription and keeps the purchase state in preferences as a
 * "true" or "false" string. init creates the single instance and returns a promise that resolves
 * once with whether billing is usable. Billing callbacks then refresh the stored flag, which
 * isPurchase reads without touching billing.
 */
package com.free.app.ikaraoke.helper.iab;

import android.app.Activity;
import android.content.Context;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.free.app.ikaraoke.R;
import com.free.app.ikaraoke.helper.Constants;
import com.free.app.ikaraoke.helper.PreferencesHelper;
import com.free.app.ikaraoke.helper.reactive.ObservableRX;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class IABHelper implements BillingProcessor.IBillingHandler {
    private static IABHelper sInstance;
    /**
     * Resolved exactly once, with true only when billing initializes; the isPending checks keep
     * later callbacks from resolving it again.
     */
    private final Deferred<Boolean, Throwable, Void> mReady = new DeferredObject<>();
    private final String mSubscriptionId;
    private final BillingProcessor mBillingProcessor;

    private IABHelper(Context context, String subscriptionId) {
        mSubscriptionId = subscriptionId;
        mBillingProcessor = new BillingProcessor(context, null, this);
    }

    public static Promise<Boolean, Throwable, Void> init(Context context, String subscriptionId) {
        boolean available = BillingProcessor.isIabServiceAvailable(context);
        sInstance = new IABHelper(context, subscriptionId);
        // Without the billing service, the promise is resolved false right away instead of waiting
        // for a callback.
        if (!available) sInstance.mReady.resolve(false);
        return sInstance.mReady.promise();
    }

    public static IABHelper getInstance() {
        return sInstance;
    }

    public static boolean isPurchase() {
        // Anything other than "true", ignoring case, reads as not purchased, as does the default
        // before any billing result.
        return Boolean.parseBoolean(PreferencesHelper.getSetting(Constants.KEY_PURCHASE, "false"));
    }

    public void launchPurchase(Activity activity) {
        // A subscribe call that returns false takes the same path as a billing error and shows the
        // failure toast.
        if (!mBillingProcessor.subscribe(activity, mSubscriptionId)) onBillingError(0, null);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        PreferencesHelper.setSetting(Constants.KEY_PURCHASE, "true");
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // An error before initialization finishes resolves readiness to false; later errors only
        // show the toast.
        if (mReady.isPending()) mReady.resolve(false);
        ObservableRX.notify(R.id.observable_show_toast, R.string.text_purchase_failed);
    }

    @Override
    public void onBillingInitialized() {
        boolean ready = mBillingProcessor.isInitialized();
        // Owning any subscription counts as purchased, and an empty owned list writes false even
        // if true was stored before.
        if (ready) PreferencesHelper.setSetting(Constants.KEY_PURCHASE, String.valueOf(!mBillingProcessor.listOwnedSubscriptions().isEmpty()));
        if (mReady.isPending()) mReady.resolve(ready);
    }
}
