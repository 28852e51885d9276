/* Stand-in for Google Mobile Ads' AdView (not served here): an empty view; a load never fills, so it shows nothing. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * This stub extends a plain View, whereas the library's AdView is a ViewGroup.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad service answers, so the view stays blank. */
    public void loadAd(AdRequest request) {
    }
}
