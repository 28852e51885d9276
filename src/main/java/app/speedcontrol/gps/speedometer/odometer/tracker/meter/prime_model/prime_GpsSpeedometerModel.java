/*
 * Holds one saved track as Gson serialises it into the history pref. The values are stored already
 * formatted for display, so the history rows show them without any arithmetic. A renamed field
 * becomes a new JSON key, and tracks saved earlier then read back null for it.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * One saved track. The history is a Gson JSON list of these under the "list" pref, so the field
 * names are the stored keys.
 */
public class prime_GpsSpeedometerModel {
    /**
     * Average speed as a rounded number string with no unit, such as 54. speedUnit supplies the
     * unit when it is shown.
     */
    private String avgSpeed;
    /**
     * Top speed in the same form, such as 72 for 20 m/s in km/h.
     */
    private String maxSpeed;
    private String date;
    /**
     * Carries its own unit suffix: metres below a kilometre, as in 221.2 M, otherwise kilometres,
     * as in 1.1 KM.
     */
    private String distance;
    /**
     * Elapsed time as HH:mm:ss.
     */
    private String timeExecution;
    /**
     * One of the Speedometer_Utility unit strings, the unit in effect when the track was saved.
     */
    private String speedUnit;
    /**
     * Starts with Track_ unless the user renames the track.
     */
    private String trackingName;
    /**
     * The recorded fixes in order. It can be null or empty, which the map screen checks before it
     * uses the first point.
     */
    private ArrayList<LatLng> latLngList;

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTimeExecution() {
        return timeExecution;
    }

    public void setTimeExecution(String timeExecution) {
        this.timeExecution = timeExecution;
    }

    public String getSpeedUnit() {
        return speedUnit;
    }

    public void setSpeedUnit(String speedUnit) {
        this.speedUnit = speedUnit;
    }

    public String getTrackingName() {
        return trackingName;
    }

    public void setTrackingName(String trackingName) {
        this.trackingName = trackingName;
    }

    public ArrayList<LatLng> getLatLngList() {
        return latLngList;
    }

    public void setLatLngList(ArrayList<LatLng> latLngList) {
        this.latLngList = latLngList;
    }
}
