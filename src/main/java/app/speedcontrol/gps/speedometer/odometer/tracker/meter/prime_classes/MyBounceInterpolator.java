/*
 * Maps animation progress through a damped cosine, 1 − e^(−t/amplitude)·cos(frequency·t), so the
 * output overshoots 1, swings around it and then settles.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_classes;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    double mAmplitude = 1;
    double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float input) {
        // At input 0 the output is 0. With amplitude 0.2 and frequency 20 at input 1, e^−5 ≈
        // 0.0067, so the output stays within about 0.007 of 1.
        return (float) (-1 * Math.pow(Math.E, -input / mAmplitude) *
                Math.cos(mFrequency * input) + 1);
    }
}
