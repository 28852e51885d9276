/*
 * Stores app settings and the latest trip summary as key/value pairs, with each getter returning a
 * fixed default while its key is absent. The constructor opens the file and creates one editor,
 * which the setters reuse. The history list is one opaque string under "list" that other code
 * writes as JSON. The "Serice" getters fall back to the current static fields of
 * Speedometer_ManualCounterService, so callers see the live service value until a string has been
 * stored.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_SharedPrefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.speedcontrol.gps.speedometer.odometer.tracker.meter.Speedometer_ManualCounterService;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.Speedometer_Utility;

/**
 * All settings share one private preferences file. Each setter calls
 * commit(), which writes synchronously, so the value is stored once the call returns.
 */
public class prime_SharedPrefs {
    /**
     * Created once in the constructor and shared by the setters; each put is followed by its own
     * commit, so no edit waits for a later call.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences;

    public prime_SharedPrefs(Context context) {
        sharedpreferences = context.getSharedPreferences("GpsSpeedometerJZZ", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
    }

    public void setHistoryList(String val) {
        editor.putString("list", val);
        editor.commit();
    }

    public String getHistoryList() {
        // Returns null until a list has been stored, so callers must check for null before parsing
        // it.
        return sharedpreferences.getString("list", null);
    }

    public void setSpeedLimit(int s) {
        editor.putInt("speedLimit", s);
        editor.commit();
    }

    public int getSpeedLimit() {
        // Defaults to 70 when nothing has been set; the unit for this number is stored separately
        // under "SpeedLimitUnit".
        return sharedpreferences.getInt("speedLimit", 70);
    }


    public void setSpeedLimitUnit(String str) {
        editor.putString("SpeedLimitUnit", str);
        editor.commit();
    }

    public String getSpeedLimitUnit() {
        return sharedpreferences.getString("SpeedLimitUnit", Speedometer_Utility.KMPH);
    }


    public void setSpeedAlarm(boolean isChecked) {
        editor.putBoolean("speedAlarm", isChecked);
        editor.commit();
    }

    public boolean isSpeedAlarmActive() {
        return sharedpreferences.getBoolean("speedAlarm", false);
    }


    public void setTrackingOnMap(boolean isChecked) {
        editor.putBoolean("trackingOnMap", isChecked);
        editor.commit();
    }

    public boolean getTrackingOnMap() {
        return sharedpreferences.getBoolean("trackingOnMap", false);
    }


    public void setSpeedInNotification(boolean isChecked) {
        editor.putBoolean("notificationSpeed", isChecked);
        editor.commit();
    }

    public boolean isSpeedInNotification() {
        return sharedpreferences.getBoolean("notificationSpeed", false);
    }


    public void setIsPlay(boolean isChecked) {
        editor.putBoolean("isplay", isChecked);
        editor.commit();
    }

    public boolean isPlay() {
        // This flag defaults to true, unlike the other boolean settings here, which default to
        // false.
        return sharedpreferences.getBoolean("isplay", true);
    }

    // The unit type is not stored; getSericeUnitType falls back to the service value.
    public void setSericeUnitType() {
    }

    public void setSericeUnitType(String unit) {
        editor.putString("SericeUnitType", unit);
        editor.commit();
    }

    public void setSericeMaxSpeed(String maxSpeed) {
        editor.putString("SericeMaxSpeed", maxSpeed);
        editor.commit();
    }

    public String getSericeMaxSpeed() {
        // The default is built at call time as a space followed by the service field; if maxSpeed
        // held 12.5 this would return " 12.5", and it tracks the service until a value is stored.
        return sharedpreferences.getString("SericeMaxSpeed", " " + Speedometer_ManualCounterService.maxSpeed);
    }


    public void setSericeAvgSpeed(String avgSpeed) {
        editor.putString("SericeAvgSpeed", avgSpeed);
        editor.commit();
    }

    public String getSericeAvgSpeed() {
        return sharedpreferences.getString("SericeAvgSpeed", " " + Speedometer_ManualCounterService.avgSpeed);
    }


    public void setSericeDistanceCovered(String distanceCovered) {
        editor.putString("SericeDistanceCovered", distanceCovered);
        editor.commit();
    }

    public String getSericeDistanceCovered() {
        return sharedpreferences.getString("SericeDistanceCovered", " " + Speedometer_ManualCounterService.coveredDistance);
    }


    public void setSericeTotalTime(String totalTime) {
        editor.putString("SericeTotalTime", totalTime);
        editor.commit();
    }

    public String getSericeTotalTime() {
        return sharedpreferences.getString("SericeTotalTime", " " + Speedometer_ManualCounterService.totalTimeResult);
    }

    public String getSericeUnitType() {
        // The same space-prefixed fallback as the other service getters; only the String overload
        // of setSericeUnitType changes what this returns.
        return sharedpreferences.getString("SericeUnitType", " " + Speedometer_ManualCounterService.unitType);
    }

    public void setServiceSpeedInNotification(boolean isChecked) {
        editor.putBoolean("notificationServiceSpeed", isChecked);
        editor.commit();
    }

    public boolean getServiceSpeedInNotification() {
        return sharedpreferences.getBoolean("notificationServiceSpeed", false);
    }

    public void setFirstTerm(boolean isChecked) {
        editor.putBoolean("isprivacyview", isChecked);
        editor.commit();
    }

    public boolean getFirstTerm() {
        // Stays false until setFirstTerm(true) has been called at least once.
        return sharedpreferences.getBoolean("isprivacyview", false);
    }
}
