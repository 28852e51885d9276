/*
 * An animation interpolator that returns 1 − e^(−t/amplitude)·cos(frequency·t): 0 at t=0, then a
 * damped oscillation settling at 1.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter;

import android.view.animation.Interpolator;

public class Speedometer_MyBounceInterpolator implements Interpolator {
    double mAmplitude = 1;
    double mFrequency = 10;

    public Speedometer_MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
