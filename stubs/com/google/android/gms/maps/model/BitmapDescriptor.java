/* Stand-in for Google Maps' BitmapDescriptor (not served here): describes a default marker by its hue. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
