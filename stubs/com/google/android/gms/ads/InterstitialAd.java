// Stand-in for the Google Mobile Ads SDK (not served): an interstitial that never fills (error 3, no fill).
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener mListener;

    public InterstitialAd(Context context) { }
    public void setAdUnitId(String adUnitId) { }
    public void setAdListener(AdListener listener) { mListener = listener; }
    public boolean isLoaded() { return false; }
    public void show() { }
    public void loadAd() { AdLoader.reportNoFill(mListener); }
}
