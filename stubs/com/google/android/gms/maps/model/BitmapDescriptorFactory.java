/* Stand-in for Google Maps' BitmapDescriptorFactory (not served here): default markers tinted by hue (degrees). */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_GREEN = 120f;
    public static final float HUE_ROSE = 330f;

    private BitmapDescriptorFactory() {
    }

    /**
     * The real one rejects hues outside [0, 360), but this one does not check.
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
