/*
 * Shared helpers: the unit labels stored with each track and limit, date and time stamps taken
 * from the device clock in the default locale, a short toast and an info log line.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Speedometer_Utility {
    // The same strings as Speedometer_ManualCounterService.unitType, so a stored limit unit can be
    // compared with the unit the service converts to.
    public static final String KMPH = "km/h";
    public static final String MPH = "mph";
    public static final String KNOT = "knot";

    /**
     * Day, month and four-digit year joined by dashes. A new formatter is built on each call, so
     * there is no shared state between threads.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
    }

    /**
     * 24-hour clock with seconds, always two digits per field.
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * Always the short duration. It needs a Context that can show a toast, such as an activity.
     */
    public static void Toast(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs at info level under one fixed tag, so filtering on that tag shows every message.
     */
    public static void logCatMsg(String msg) {
        Log.i("Speedometer", msg);
    }
}
