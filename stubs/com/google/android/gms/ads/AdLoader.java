// Stand-in for the Google Mobile Ads SDK (not served): a native-ad loader that never fills (error 3, no fill).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdLoader {
    private final AdListener mListener;

    public AdLoader(Context context, String adUnitId, AdListener listener) { mListener = listener; }
    public void loadAd() { reportNoFill(mListener); }
    static void reportNoFill(AdListener listener) { if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(3)); }
}
