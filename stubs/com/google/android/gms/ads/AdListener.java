/* Stand-in for Google Mobile Ads' AdListener (not served here): empty callbacks for callers to override. */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
