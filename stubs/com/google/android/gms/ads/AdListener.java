package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad listener (play-services-ads is not served): no ad loads, so it is never called. */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
