// Stand-in for the Play Store billing service that the anjlab library binds to, answered by name
// through a proxy: nothing owned but what a test's own call to own() adds, every buy cancelled.
package standin;

import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;

import com.android.vending.billing.IInAppBillingService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class PlayStoreBilling extends Binder {
    private static final int OK = 0, USER_CANCELED = 1, ITEM_NOT_OWNED = 8;
    private final List<String> mOwned = new ArrayList<>();
    private final IInterface mService = (IInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{IInAppBillingService.class}, (proxy, method, args) -> answer(method.getName(), args));

    public void own(String subscriptionId) { mOwned.add(subscriptionId); }
    @Override public IInterface queryLocalInterface(String descriptor) { return mService; }

    private Object answer(String method, Object[] args) {
        if (method.equals("asBinder")) return this;
        if (method.startsWith("isBillingSupported") || method.equals("stub")) return OK;
        if (method.equals("consumePurchase")) return ITEM_NOT_OWNED;
        Bundle bundle = new Bundle();
        // Every getBuyIntent call reports USER_CANCELED here, whereas Play would return an intent
        // that starts the purchase flow.
        bundle.putInt("RESPONSE_CODE", method.startsWith("getBuyIntent") ? USER_CANCELED : OK);
        ArrayList<String> ids = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        if (method.equals("getPurchases") && "subs".equals(args[2])) ids.addAll(mOwned);
        for (String id : ids) {
            data.add("{\"productId\": \"" + id + "\", \"purchaseToken\": \"token-" + id + "\"}");
            // Signatures stay empty in this stub, unlike Play, which signs each purchase's data.
            signatures.add("");
        }
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ids);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }
}
