/*
 * A single global switch for ads; it starts false and no code in these files sets it.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter;

public class Speedometer_Const {
    /**
     * Ads are off: no ad unit is configured, so the interstitial never loads and every click
     * takes its immediate path.
     */
    public static boolean isActive_adMob = false;
}
