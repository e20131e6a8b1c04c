// Stand-in for the Play Store billing service that the anjlab billing library binds to: billing
// supported, nothing owned but what a test's own call to own() adds, every buy request answered
// "user cancelled" (unpaid).
package standin;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStoreBilling extends IInAppBillingService.Stub {
    private static final int OK = 0, USER_CANCELED = 1, ITEM_NOT_OWNED = 8;
    private final List<String> mOwned = new ArrayList<>();

    public void own(String subscriptionId) {
        mOwned.add(subscriptionId);
    }

    private static Bundle answer(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }

    @Override public int isBillingSupported(int apiVersion, String packageName, String type) { return OK; }

    @Override public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) { return OK; }

    @Override public int stub(int apiVersion, String packageName, String type) { return OK; }

    @Override public int consumePurchase(int apiVersion, String packageName, String purchaseToken) { return ITEM_NOT_OWNED; }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        Bundle bundle = answer(OK);
        bundle.putStringArrayList("DETAILS_LIST", new ArrayList<>());
        return bundle;
    }

    @Override public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) { return answer(USER_CANCELED); }

    @Override public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String payload, Bundle extraParams) { return answer(USER_CANCELED); }

    @Override public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String sku, String type, String payload) { return answer(USER_CANCELED); }

    @Override public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) { return purchases("subs".equals(type) ? mOwned : new ArrayList<>(), packageName); }

    @Override public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) { return purchases(new ArrayList<>(), packageName); }

    private static Bundle purchases(List<String> ids, String packageName) {
        ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>();
        for (String id : ids) {
            try {
                data.add(new JSONObject().put("productId", id).put("packageName", packageName).put("purchaseToken", "token-" + id).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            signatures.add("");
        }
        Bundle bundle = answer(OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(ids));
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }
}
