/*
 * A TextView that always draws its text in the bold Oswald font from the app's assets; every
 * constructor chains to the three-argument one, which applies the typeface.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_classes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class primeHeadingTextView extends TextView {
    /**
     * Static, so the font file is read once, on the first construction, and every later instance
     * reuses that Typeface.
     */
    private static Typeface mTypeface;

    public primeHeadingTextView(Context context) {
        this(context, null);
    }

    public primeHeadingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public primeHeadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (mTypeface == null) {
            mTypeface = Typeface.createFromAsset(context.getAssets(), "font/Oswald-Bold.ttf");
        }
        setTypeface(mTypeface);
    }
}
