/*
 * Runs as a started Android service that turns GPS fixes into speed, maximum, average, distance
 * and elapsed-time readouts. Each fix reaches GPSTracker.onLocationChanged, which stores the raw
 * speed. updateUI then converts it to the chosen unit, updates the statistics, writes the main and
 * map screen views, posts notifications and drives the alarm beep. A background thread counts
 * tracking time once per second, and FindDistance sums the metres between fixes. Statistics live
 * in static fields mirrored to prime_SharedPrefs; clearTracking resets them, and onDestroy appends
 * the finished route to a JSON history list held in sharedPrefs_obj, which onStartCommand assigns
 * and most methods read.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_SharedPrefs.prime_SharedPrefs;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_classes.NotificationCustom;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_model.prime_GpsSpeedometerModel;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Keeps its live instance in manualCounterService_obj, so the static clearTracking can reach the
 * per-instance average counters.
 */
public class Speedometer_ManualCounterService extends Service {

    /**
     * Elapsed tracking time as HH:mm:ss text. The counting thread rewrites it each second, and it
     * is copied into the history entry on destroy.
     */
    public static String totalTimeResult = "00:00:00";
    /**
     * Highest speed seen, in the unit active when it was recorded, because the speed is converted
     * before the comparison.
     */
    public static double maxSpeed;
    /**
     * Mean of the successive new maxima, not of every reading; updateUI recomputes it only when a
     * new maximum appears.
     */
    public static double avgSpeed;
    public static Speedometer_ManualCounterService manualCounterService_obj;
    /**
     * Elapsed tracking time in milliseconds, advanced by 1000 on each tick of the counting thread
     * while tracking on the map.
     */
    public static long TotalTime;
    /**
     * Distance text in the unit held by DistanceUnit, for example "1.2" with "KM"; FindDistance
     * sets it.
     */
    public static String coveredDistance = "0";
    public static boolean isShowTracking = false;
    public static boolean isShowSpeedInNotification;
    public static String DistanceUnit = "M";
    public static boolean digitalNotification = false;
    public static boolean isSpeedAlaramEnable = false;
    /**
     * Route points collected while tracking on the map. onCreate creates the list and
     * clearTracking empties it.
     */
    public static ArrayList<LatLng> mArrayList;
    /**
     * Selects the conversion branch in updateUI. "knot", "km/h" and "mph" are matched, and any
     * other text falls through to the km/h factor.
     */
    public static String unitType = "km/h";
    static prime_SharedPrefs sharedPrefs_obj;
    /**
     * Previous fix used for summing distance; null until the first fix, and again after
     * clearTracking.
     */
    static Location lastlocation;
    /**
     * Summed distance in metres, since Location.distanceTo returns metres.
     */
    static float distance;
    /**
     * Single alarm player shared by the static playBeep and stopBeep; initiPlayBeep prepares it.
     */
    private static MediaPlayer mediaPlayer;
    LocalBroadcastManager broadcaster;
    /**
     * Together with totalMaxSpeed, gives avgSpeed as totalMaxSpeed / counter; clearTracking zeroes
     * both through the live instance.
     */
    double counter = 0;
    /**
     * Set once showSpeedAlarmAlertNotification has built the alarm notification; after that,
     * updates only repost it.
     */
    boolean isAlaramSpeedBuilderSet = false;
    double totalMaxSpeed;
    boolean isGPSEnabled = false;
    NotificationCompat.Builder speedBuilder;
    NotificationManager speedNM;
    /**
     * Loop condition of the counting thread; onDestroy sets it to false.
     */
    boolean isServiceRuning = true;
    protected LocationManager locationManager;
    /**
     * Set once showSpeedOnNotification has built speedBuilder and speedNM, both of which
     * updateSpeedNotification relies on.
     */
    boolean isSpeedBuilderSet = false;
    NotificationCompat.Builder alarmSpeedBuilder;
    NotificationManager alarmSpeedNM;
    /**
     * Step value for CountingRunnable, counting from 0 up to 99.
     */
    int km = 0;
    GPSTracker gpsTrackerListener;
    private Runnable runnable = new CountingRunnable();
    public double speed = 0;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Registers this instance, creates the route list and starts the counting thread. The thread
     * first sleeps one second before it reads sharedPrefs_obj, which onStartCommand assigns, and
     * it catches any exception in its loop.
     */
    @Override
    public void onCreate() {
        Speedometer_Utility.logCatMsg("Service onCreate");
        manualCounterService_obj = this;
        broadcaster = LocalBroadcastManager.getInstance(this);
        mArrayList = new ArrayList<>();
        startCounting();
        initiPlayBeep();


    }

    /**
     * Listening starts only if the GPS provider is enabled at the moment of the call; otherwise no
     * listener is registered. START_STICKY asks the system to recreate the service after it is
     * killed.
     */
    @Override
    @SuppressLint({"WrongConstant", "MissingPermission"})
    public int onStartCommand(Intent intent, int flags, int startId) {
        Speedometer_Utility.logCatMsg("Service onStartCommand");
        // Assigned again on each start command; the counting thread, FindDistance and
        // clearTracking all read this shared instance.
        sharedPrefs_obj = new prime_SharedPrefs(this);
        locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isGPSEnabled) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            }
            gpsTrackerListener = new GPSTracker();
            // Asks for fixes at least 5 ms apart and after at least 1 m of movement; each fix goes
            // to GPSTracker.onLocationChanged.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5, 1, gpsTrackerListener);
            Speedometer_Utility.logCatMsg("Gps is ON");
            Log.i("iamianfd", " speedcontrol  = Gps is ON  " + speed);
        }
        return START_STICKY;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onDestroy() {
        // A history entry is only appended while tracking on the map is on and the route was not
        // already saved and cleared. A null or empty stored string starts a new list. Otherwise
        // the stored JSON list is read, the entry is added, and the whole list is written back.
        if (sharedPrefs_obj.getTrackingOnMap() && mArrayList != null && !mArrayList.isEmpty()) {
            List<prime_GpsSpeedometerModel> historyList = new ArrayList<>();
            prime_SharedPrefs sharedPrefs = new prime_SharedPrefs(this);
            if (sharedPrefs.getHistoryList() != null && !sharedPrefs.getHistoryList().equals("")) {
                Gson gson = new Gson();
                Type type = new HistoryListToken().getType();
                historyList = gson.fromJson(sharedPrefs.getHistoryList(), type);
                Speedometer_Utility.logCatMsg("List Size " + historyList.size());
            }
            prime_GpsSpeedometerModel prime_gpsSpeedometerModel = new prime_GpsSpeedometerModel();
            // The "###" pattern gives whole numbers, so an average of 57.4 is stored as "57".
            DecimalFormat df = new DecimalFormat("###");
            prime_gpsSpeedometerModel.setAvgSpeed(df.format(avgSpeed));
            prime_gpsSpeedometerModel.setMaxSpeed(df.format(maxSpeed));
            prime_gpsSpeedometerModel.setDate(Speedometer_Utility.getCurrentDate());
            // Stored as text with its unit, for example "1.2 KM" or "850 M", as left by the last
            // FindDistance call.
            prime_gpsSpeedometerModel.setDistance(coveredDistance + " " + DistanceUnit);
            prime_gpsSpeedometerModel.setTimeExecution(totalTimeResult);
            prime_gpsSpeedometerModel.setSpeedUnit(unitType);
            prime_gpsSpeedometerModel.setTrackingName("Track_" + Speedometer_Utility.getCurrentTime());
            if (mArrayList != null) {
                prime_gpsSpeedometerModel.setLatLngList(mArrayList);
            }
            historyList.add(prime_gpsSpeedometerModel);
            // The whole list is serialized again, so every earlier entry is rewritten with the new
            // one at the end.
            sharedPrefs.setHistoryList(new Gson().toJson(historyList));
        }
        // Ends the counting loop after its current one-second sleep.
        isServiceRuning = false;
        Speedometer_Utility.logCatMsg("Service onDestroy");
        // The player is stopped only if it is playing, then released in every case.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        if (gpsTrackerListener != null) {
            // Without either location permission the method returns here, so removeUpdates and the
            // notification cancel are both skipped.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
            locationManager.removeUpdates(gpsTrackerListener);
        }
        NotificationCustom.cancel_notifiation(this);
    }

    /**
     * Converts the metres-per-second value in speed, in place, to unitType. It then updates the
     * max and average, the main screen, the speed notification and the alarm. Each of the four
     * unit branches repeats these steps with its own factor. The knot branch also checks isPlay
     * before touching the main screen, and the fallback branch wraps its work in a try block. The
     * map screen is updated afterwards for every unit.
     */
    private void updateUI(Location location) {
        prime_SharedPrefs sharedPrefs = new prime_SharedPrefs(this);
        // The limit is compared with the already converted speed, so it is read in the current
        // display unit.
        float alarmSpeed = sharedPrefs.getSpeedLimit();

        if (unitType.equals("knot")) {
            // Metres per second to knots: 10 m/s gives 19.44, shown as "19".
            speed = speed * 1.943856f;

            Log.i("iamianfd", " isShowSpeedInNotification = " + isShowSpeedInNotification + "   " + sharedPrefs.getServiceSpeedInNotification());
            // While isSpeedBuilderSet is false, the notification is started through
            // NotificationCustom; once it is true, the stored builder is updated instead.
            if (sharedPrefs.getServiceSpeedInNotification()) {
                if (isSpeedBuilderSet) {
                    updateSpeedNotification(new DecimalFormat("###").format(speed));
                } else {
                    NotificationCustom.startNotification(this, new DecimalFormat("###").format(speed));
                }
            }
            // Each new maximum is added to totalMaxSpeed and counted, so maxima of 10, 20 and 30
            // give an average of 60 / 3 = 20.
            if (speed > maxSpeed) {
                maxSpeed = speed;
                // Maximum and average are persisted as String.valueOf decimal text, unrounded.
                sharedPrefs.setSericeMaxSpeed(String.valueOf(maxSpeed));
                totalMaxSpeed = totalMaxSpeed + maxSpeed;
                counter++;
                avgSpeed = totalMaxSpeed / counter;
                sharedPrefs_obj.setSericeAvgSpeed(String.valueOf(avgSpeed));
            }

            Log.i("iamianfd", " speedcontrol  = " + speed);

            if (Speedometer_MainActivity.tvSpeed != null) {

                if (sharedPrefs.isPlay()) {

                    // Readings at or below 0.8 show zero with a single shadow digit; max, average
                    // and distance are not refreshed on this path.
                    if (speed <= 0.8) {
                        Speedometer_MainActivity.tvSpeed.setText("0");
                        Speedometer_MainActivity.tvSpeedShadow.setText("8");

                        Speedometer_MainActivity.tvSpeedAn.setText("0");
                        Speedometer_MainActivity.SpeedView.speedTo(0);
                        Speedometer_MainActivity.SpeedView.speedTo(0);
                    } else {
                        Speedometer_MainActivity.tvSpeed.setText(new DecimalFormat("###").format(speed));
                        Speedometer_MainActivity.tvMaxSpeed.setText(new DecimalFormat("###").format(maxSpeed));

                        Speedometer_MainActivity.analogMaxSpeed.setText(new DecimalFormat("###").format(maxSpeed) + " " + unitType);
                        Speedometer_MainActivity.analogAvgSpeed.setText(new DecimalFormat("###").format(avgSpeed) + " " + unitType);

                        // The first FindDistance call adds the step from lastlocation and moves
                        // lastlocation to this fix, so the second call below adds zero and returns
                        // the same text.
                        Speedometer_MainActivity.tvDistanceCoveredAn.setText(FindDistance(location));

                        Speedometer_MainActivity.tvAvgSpeed.setText(new DecimalFormat("###").format(avgSpeed));
                        Speedometer_MainActivity.tvDistanceCovered.setText(FindDistance(location));
                        Speedometer_MainActivity.tvDistanceUnit.setText(DistanceUnit);

                        // Builds one '8' per displayed speed digit for the shadow view, for
                        // example "88" under "43".
                        String str = "";
                        for (int i = 0; i < Speedometer_MainActivity.tvSpeed.getText().length(); i++) {
                            str += "8";
                        }
                        Speedometer_MainActivity.tvSpeedShadow.setText(str);

                        Speedometer_MainActivity.tvSpeedUnit.setText(unitType);
                        Speedometer_MainActivity.tvAnalogUnit.setText(unitType);
                        Speedometer_MainActivity.tvMaxSpeedUnit.setText(unitType);
                        Speedometer_MainActivity.tvAvgSpeedUnit.setText(unitType);

                        Speedometer_MainActivity.SpeedView.speedTo((float) speed);
                        Speedometer_MainActivity.tvSpeedAn.setText(new DecimalFormat("###").format(speed));
                        Speedometer_MainActivity.SpeedView.setUnit(unitType);
                    }

                }
            }

            // At or under the limit, the beep stops. Above it with the alarm active, the alarm
            // notification is posted once and then reposted, and the beep plays. Above it with the
            // alarm off, the beep stops if it is playing.
            if (speed <= alarmSpeed) {
                stopBeep();
            } else if (sharedPrefs.isSpeedAlarmActive()) {
                if (isAlaramSpeedBuilderSet) {
                    updateAlarmSpeedNotification();
                } else {
                    showSpeedAlarmAlertNotification();
                }
                playBeep();
            } else {
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                    stopBeep();
            }
            Log.i("imain", " isSpeedAlaram = " + isSpeedAlaramEnable + " speedcontrol = " + speed + " alarmSpeed = " + alarmSpeed);
        } else if (unitType.equals("km/h")) {
            // Metres per second to km/h: 10 m/s gives 36.
            speed = speed * 3.6f;

            Log.i("iamianfd", " isShowSpeedInNotification = " + isShowSpeedInNotification + "isShowSpeedInNotification = " + sharedPrefs.getServiceSpeedInNotification());
            if (sharedPrefs.getServiceSpeedInNotification()) {
                if (isSpeedBuilderSet) {
                    updateSpeedNotification(new DecimalFormat("###").format(speed));
                } else {
                    NotificationCustom.startNotification(this, new DecimalFormat("###").format(speed));
                }
            }
            if (speed > maxSpeed) {
                maxSpeed = speed;
                sharedPrefs.setSericeMaxSpeed(String.valueOf(maxSpeed));
                totalMaxSpeed = totalMaxSpeed + maxSpeed;
                counter++;
                avgSpeed = totalMaxSpeed / counter;
                sharedPrefs_obj.setSericeAvgSpeed(String.valueOf(avgSpeed));
            }

            Log.i("iamianfd", " speedcontrol  = " + speed);

            // The meter screen is only updated while it exists.
            if (Speedometer_MainActivity.tvSpeed != null) {
                if (speed <= 0.8) {
                    Speedometer_MainActivity.tvSpeed.setText("0");
                    Speedometer_MainActivity.tvSpeedShadow.setText("8");

                    Speedometer_MainActivity.tvSpeedAn.setText("0");
                    Speedometer_MainActivity.SpeedView.speedTo(0);
                    Speedometer_MainActivity.SpeedView.speedTo(0);
                } else {
                    Speedometer_MainActivity.tvSpeed.setText(new DecimalFormat("###").format(speed));
                    Speedometer_MainActivity.tvMaxSpeed.setText(new DecimalFormat("###").format(maxSpeed));

                    Speedometer_MainActivity.analogMaxSpeed.setText(new DecimalFormat("###").format(maxSpeed) + " " + unitType);
                    Speedometer_MainActivity.analogAvgSpeed.setText(new DecimalFormat("###").format(avgSpeed) + " " + unitType);

                    Speedometer_MainActivity.tvDistanceCoveredAn.setText(FindDistance(location));

                    Speedometer_MainActivity.tvAvgSpeed.setText(new DecimalFormat("###").format(avgSpeed));
                    Speedometer_MainActivity.tvDistanceCovered.setText(FindDistance(location));
                    Speedometer_MainActivity.tvDistanceUnit.setText(DistanceUnit);

                    String str = "";
                    for (int i = 0; i < Speedometer_MainActivity.tvSpeed.getText().length(); i++) {
                        str += "8";
                    }
                    Speedometer_MainActivity.tvSpeedShadow.setText(str);

                    Speedometer_MainActivity.tvSpeedUnit.setText(unitType);
                    Speedometer_MainActivity.tvAnalogUnit.setText(unitType);
                    Speedometer_MainActivity.tvMaxSpeedUnit.setText(unitType);
                    Speedometer_MainActivity.tvAvgSpeedUnit.setText(unitType);

                    Speedometer_MainActivity.SpeedView.speedTo((float) speed);
                    Speedometer_MainActivity.tvSpeedAn.setText(new DecimalFormat("###").format(speed));
                    Speedometer_MainActivity.SpeedView.setUnit(unitType);
                }
            }

            // Same alarm steps as the knot branch, except that with the alarm off stopBeep is
            // called without checking whether the player is playing.
            if (speed <= alarmSpeed) {
                stopBeep();
            } else if (sharedPrefs.isSpeedAlarmActive()) {
                if (isAlaramSpeedBuilderSet) {
                    updateAlarmSpeedNotification();
                } else {
                    showSpeedAlarmAlertNotification();
                }
                playBeep();
            } else {
                stopBeep();
            }
            Log.i("imain", " isSpeedAlaram = " + isSpeedAlaramEnable + " speedcontrol = " + speed + " alarmSpeed = " + alarmSpeed);
        } else if (unitType.equals("mph")) {
            // Metres per second to mph with factor 2.24: 10 m/s gives 22.4, shown as "22".
            speed = speed * 2.24f;

            Log.i("iamianfd", " isShowSpeedInNotification = " + isShowSpeedInNotification + "   " + sharedPrefs.getServiceSpeedInNotification());
            if (sharedPrefs.getServiceSpeedInNotification()) {
                if (isSpeedBuilderSet) {
                    updateSpeedNotification(new DecimalFormat("###").format(speed));
                } else {
                    NotificationCustom.startNotification(this, new DecimalFormat("###").format(speed));
                }
            }
            if (speed > maxSpeed) {
                maxSpeed = speed;
                sharedPrefs.setSericeMaxSpeed(String.valueOf(maxSpeed));
                totalMaxSpeed = totalMaxSpeed + maxSpeed;
                counter++;
                avgSpeed = totalMaxSpeed / counter;
                sharedPrefs_obj.setSericeAvgSpeed(String.valueOf(avgSpeed));
            }

            Log.i("iamianfd", " speedcontrol  = " + speed);

            // The meter screen is only updated while it exists.
            if (Speedometer_MainActivity.tvSpeed != null) {
                if (speed <= 0.8) {
                    Speedometer_MainActivity.tvSpeed.setText("0");
                    Speedometer_MainActivity.tvSpeedShadow.setText("8");

                    Speedometer_MainActivity.tvSpeedAn.setText("0");
                    Speedometer_MainActivity.SpeedView.speedTo(0);
                    Speedometer_MainActivity.SpeedView.speedTo(0);
                } else {
                    Speedometer_MainActivity.tvSpeed.setText(new DecimalFormat("###").format(speed));
                    Speedometer_MainActivity.tvMaxSpeed.setText(new DecimalFormat("###").format(maxSpeed));

                    Speedometer_MainActivity.analogMaxSpeed.setText(new DecimalFormat("###").format(maxSpeed) + " " + unitType);
                    Speedometer_MainActivity.analogAvgSpeed.setText(new DecimalFormat("###").format(avgSpeed) + " " + unitType);

                    Speedometer_MainActivity.tvDistanceCoveredAn.setText(FindDistance(location));

                    Speedometer_MainActivity.tvAvgSpeed.setText(new DecimalFormat("###").format(avgSpeed));
                    Speedometer_MainActivity.tvDistanceCovered.setText(FindDistance(location));
                    Speedometer_MainActivity.tvDistanceUnit.setText(DistanceUnit);

                    String str = "";
                    for (int i = 0; i < Speedometer_MainActivity.tvSpeed.getText().length(); i++) {
                        str += "8";
                    }
                    Speedometer_MainActivity.tvSpeedShadow.setText(str);

                    Speedometer_MainActivity.tvSpeedUnit.setText(unitType);
                    Speedometer_MainActivity.tvAnalogUnit.setText(unitType);
                    Speedometer_MainActivity.tvMaxSpeedUnit.setText(unitType);
                    Speedometer_MainActivity.tvAvgSpeedUnit.setText(unitType);

                    Speedometer_MainActivity.SpeedView.speedTo((float) speed);
                    Speedometer_MainActivity.tvSpeedAn.setText(new DecimalFormat("###").format(speed));
                    Speedometer_MainActivity.SpeedView.setUnit(unitType);
                }
            }

            if (speed <= alarmSpeed) {
                stopBeep();
            } else if (sharedPrefs.isSpeedAlarmActive()) {
                if (isAlaramSpeedBuilderSet) {
                    updateAlarmSpeedNotification();
                } else {
                    showSpeedAlarmAlertNotification();
                }
                playBeep();
            } else {
                stopBeep();
            }
            Log.i("imain", " isSpeedAlaram = " + isSpeedAlaramEnable + " speedcontrol = " + speed + " alarmSpeed =" + alarmSpeed);
        } else {
            // Any unit text other than the three matched above is converted with the km/h factor.
            speed = speed * 3.6f;

            Log.i("iamianfd", " isShowSpeedInNotification = " + isShowSpeedInNotification + "   " + sharedPrefs.getServiceSpeedInNotification());
            if (sharedPrefs.getServiceSpeedInNotification()) {
                if (isSpeedBuilderSet) {
                    updateSpeedNotification(new DecimalFormat("###").format(speed));
                } else {
                    NotificationCustom.startNotification(this, new DecimalFormat("###").format(speed));
                }
            }
            // Any exception in this branch is printed and its remaining steps are skipped; the map
            // screen update below still runs.
            try {
                if (speed > maxSpeed) {
                    maxSpeed = speed;
                    sharedPrefs.setSericeMaxSpeed(String.valueOf(maxSpeed));
                    totalMaxSpeed = totalMaxSpeed + maxSpeed;
                    counter++;
                    avgSpeed = totalMaxSpeed / counter;
                    sharedPrefs_obj.setSericeAvgSpeed(String.valueOf(avgSpeed));
                }

                Log.i("iamianfd", " speedcontrol  = " + speed);

                if (speed <= 0.8) {
                    Speedometer_MainActivity.tvSpeed.setText("0");
                    Speedometer_MainActivity.tvSpeedShadow.setText("8");

                    Speedometer_MainActivity.tvSpeedAn.setText("0");
                    Speedometer_MainActivity.SpeedView.speedTo(0);
                    Speedometer_MainActivity.SpeedView.speedTo(0);
                } else {
                    Speedometer_MainActivity.tvSpeed.setText(new DecimalFormat("###").format(speed));
                    Speedometer_MainActivity.tvMaxSpeed.setText(new DecimalFormat("###").format(maxSpeed));

                    Speedometer_MainActivity.analogMaxSpeed.setText(new DecimalFormat("###").format(maxSpeed) + " " + unitType);
                    Speedometer_MainActivity.analogAvgSpeed.setText(new DecimalFormat("###").format(avgSpeed) + " " + unitType);

                    Speedometer_MainActivity.tvDistanceCoveredAn.setText(FindDistance(location));

                    Speedometer_MainActivity.tvAvgSpeed.setText(new DecimalFormat("###").format(avgSpeed));
                    Speedometer_MainActivity.tvDistanceCovered.setText(FindDistance(location));
                    Speedometer_MainActivity.tvDistanceUnit.setText(DistanceUnit);

                    String str = "";
                    for (int i = 0; i < Speedometer_MainActivity.tvSpeed.getText().length(); i++) {
                        str += "8";
                    }
                    Speedometer_MainActivity.tvSpeedShadow.setText(str);

                    Speedometer_MainActivity.tvSpeedUnit.setText(unitType);
                    Speedometer_MainActivity.tvAnalogUnit.setText(unitType);
                    Speedometer_MainActivity.tvMaxSpeedUnit.setText(unitType);
                    Speedometer_MainActivity.tvAvgSpeedUnit.setText(unitType);

                    Speedometer_MainActivity.SpeedView.speedTo((float) speed);
                    Speedometer_MainActivity.tvSpeedAn.setText(new DecimalFormat("###").format(speed));
                    Speedometer_MainActivity.SpeedView.setUnit(unitType);
                }

                if (speed <= alarmSpeed) {
                    stopBeep();
                } else if (sharedPrefs.isSpeedAlarmActive()) {
                    if (isAlaramSpeedBuilderSet) {
                        updateAlarmSpeedNotification();
                    } else {
                        showSpeedAlarmAlertNotification();
                    }
                    playBeep();
                } else {
                    stopBeep();
                }
                Log.i("imain", " isSpeedAlaram = " + isSpeedAlaramEnable + " speedcontrol = " + speed + " alarmSpeed = " + alarmSpeed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The map screen shows the same readouts in every unit.
        if (Speedometer_MapActivity.speedTV != null) {
            // Speeds above 0.8 are shown. Max, average and distance follow only while tracking on
            // the map, and the distance text is joined to DistanceUnit with no space, as in
            // "850M".
            if (speed > 0.8) {
                Speedometer_MapActivity.speedTV.setText(new DecimalFormat("###").format(speed));
                if (sharedPrefs.getTrackingOnMap()) {
                    Speedometer_MapActivity.maxSpeedTv.setText(new DecimalFormat("###").format(maxSpeed) + " " + unitType);
                    Speedometer_MapActivity.avgSpeedTv.setText(new DecimalFormat("###").format(avgSpeed) + " " + unitType);
                    Speedometer_MapActivity.distanceTv.setText(FindDistance(location) + DistanceUnit);
                }
            } else {
                Speedometer_MapActivity.speedTV.setText("0");
            }
        }
    }

    /**
     * Builds the speed notification under ID 0, which opens the settings screen on click. It keeps
     * the builder and manager for updateSpeedNotification.
     */
    @SuppressLint("WrongConstant")
    private void showSpeedOnNotification(String speed) {
        // Open the settings screen on notification click
        Intent notificationIntent = new Intent(this, Speedometer_SettingActivity.class);
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        speedBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setContentTitle("Gps Speedometer Speed");
        // The small icon follows digitalNotification each time the notification is built or
        // updated.
        if (digitalNotification) {
            speedBuilder.setSmallIcon(R.drawable.prime_digital_notification_icon);
        } else {
            speedBuilder.setSmallIcon(R.drawable.notification_icon);
        }
        speedBuilder.setContentText(speed + " " + unitType);
        speedNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        speedNM.notify(0, speedBuilder.build());
        isSpeedBuilderSet = true;
    }


    /**
     * Reuses the stored builder and reposts under ID 0, replacing the shown notification;
     * showSpeedOnNotification must have run first.
     */
    private void updateSpeedNotification(String speed) {
        if (digitalNotification) {
            speedBuilder.setSmallIcon(R.drawable.prime_digital_notification_icon);
        } else {
            speedBuilder.setSmallIcon(R.drawable.notification_icon);
        }
        speedBuilder.setContentText(speed + " " + unitType);
        speedNM.notify(0, speedBuilder.build());
    }

    @SuppressLint("WrongConstant")
    private void showSpeedAlarmAlertNotification() {
        Intent notificationIntent = new Intent(this, Speedometer_SettingActivity.class);
        notificationIntent.putExtra("alarm", "clicked");
        // CLEAR_TOP with SINGLE_TOP reuses a settings screen already in the task, clearing screens
        // above it; the "alarm" extra marks that the alarm was clicked.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 1, so this intent and its extra are not merged with the speed
        // notification's intent under request code 0.
        PendingIntent intent = PendingIntent.getActivity(this, 1, notificationIntent, 0);
        alarmSpeedBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setContentTitle("Speed Alarm");
        if (digitalNotification) {
            alarmSpeedBuilder.setSmallIcon(R.drawable.alarm);
        } else {
            alarmSpeedBuilder.setSmallIcon(R.drawable.alarm);
        }
        alarmSpeedBuilder.setContentText("Press here to stop speedcontrol alarm");
        alarmSpeedNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        alarmSpeedNM.notify(1, alarmSpeedBuilder.build());
        isAlaramSpeedBuilderSet = true;
    }

    /**
     * Reposts the stored alarm notification under ID 1 unchanged; showSpeedAlarmAlertNotification
     * must have run first.
     */
    private void updateAlarmSpeedNotification() {
        alarmSpeedNM.notify(1, alarmSpeedBuilder.build());
    }

    /**
     * Redraws the whole route: it clears the map, adds a red line of width 8 through all points,
     * and marks the first point Start in rose and the last point End in green. Lists of zero or
     * one point leave the map as it is.
     */
    static void drawRoute(GoogleMap map, ArrayList<LatLng> arrayList) {
        if (arrayList.size() > 1) {
            map.clear();

            PolylineOptions rectLine = new PolylineOptions();
            rectLine.color(Color.RED);
            rectLine.width(8);
            rectLine.addAll(arrayList);
            map.addPolyline(rectLine);

            MarkerOptions options = new MarkerOptions();
            MarkerOptions options1 = new MarkerOptions();

            options.position(arrayList.get(0));
            options1.position(arrayList.get(arrayList.size() - 1));

            options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
            options1.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            options.title("Start");
            options1.title("End");
            map.addMarker(options);
            map.addMarker(options1);
        }

    }

    /**
     * Adds the straight-line metres from lastlocation to location, makes location the new
     * reference, and returns the total with at most one decimal. Up to 1000 m it stays in metres;
     * above that it is divided by 1000. So 850.04 m gives "850" M and 1234.56 m gives "1.2" KM.
     * lastlocation must be set first, which onLocationChanged does on the first fix.
     */
    public String FindDistance(Location location) {
        distance = distance + location.distanceTo(lastlocation);
        lastlocation = location;
        String str = new DecimalFormat("###.#").format(distance);
        DistanceUnit = "M";
        if (distance > 1000) {
            DistanceUnit = "KM";
            coveredDistance = new DecimalFormat("###.#").format(distance / 1000);
            sharedPrefs_obj.setSericeDistanceCovered(coveredDistance);
        } else {
            coveredDistance = str;
            sharedPrefs_obj.setSericeDistanceCovered(coveredDistance);
        }
        return coveredDistance;
    }


    // Adds one second to the tracking time every second while tracking on the map
    public void startCounting() {
        // Each tick formats TotalTime before adding 1000, so the first tick while tracking shows
        // 00:00:00 and the next shows 00:00:01.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends once onDestroy clears isServiceRuning. Every exception in the body
                // is caught, so the loop keeps running until then.
                while (isServiceRuning) {
                    Log.i("iaminsf", "while  serive is runing");
                    try {
                        Thread.sleep(1000);
                        if (sharedPrefs_obj.getTrackingOnMap()) {
                            // Formatting in UTC turns the millisecond count directly into elapsed
                            // time with no local offset: 3,725,000 ms gives 01:02:05.
                            TimeZone tz = TimeZone.getTimeZone("UTC");
                            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

                            df.setTimeZone(tz);
                            totalTimeResult = df.format(new Date(TotalTime));
                            sharedPrefs_obj.setSericeTotalTime(totalTimeResult);

                            TotalTime = TotalTime + 1000;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });
        mThread.start();
    }

    /**
     * Resets the statistics, the persisted values and the route for a new trip. It needs
     * sharedPrefs_obj and mArrayList, which onStartCommand and onCreate set. The instance counters
     * are zeroed only while a service instance is registered. Clearing lastlocation makes the next
     * fix the new starting point for distance.
     */
    public static void clearTracking() {
        TotalTime = 0;
        maxSpeed = 0;
        sharedPrefs_obj.setSericeMaxSpeed("0");
        sharedPrefs_obj.setSericeAvgSpeed("0");
        sharedPrefs_obj.setSericeTotalTime("0");
        sharedPrefs_obj.setSericeDistanceCovered("0");
        // Saves the unit without the leading space that onLocationChanged adds when it stores the
        // unit.
        sharedPrefs_obj.setSericeUnitType(unitType);
        avgSpeed = 0;
        if (manualCounterService_obj != null) {
            manualCounterService_obj.totalMaxSpeed = 0;
            manualCounterService_obj.counter = 0;
        }
        mArrayList.clear();
        lastlocation = null;
        distance = 0;
    }


    /**
     * Loads the alarm sound from the assets into the shared player and prepares it synchronously.
     * An IOException is logged and leaves the player unprepared.
     */
    private void initiPlayBeep() {
        try {
            mediaPlayer = new MediaPlayer();
            AssetFileDescriptor descriptor = getAssets().openFd("sound/alaram.mp3");
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The player no longer needs the descriptor after setDataSource returns, so it is
            // closed before prepare.
            descriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1f, 1f);
        } catch (IOException e) {
            e.printStackTrace();
            Speedometer_Utility.logCatMsg("Error " + e.getMessage());
        }
    }


    /**
     * Starts the sound only if it is not already playing, so repeated calls on each fix do not
     * restart it. Any player exception is logged.
     */
    public static void playBeep() {

        try {

            if (mediaPlayer.isPlaying()) {
                Log.i("imain", "else isSpeedAlaram = " + isSpeedAlaramEnable + " play alaram start= ");
            } else {
                mediaPlayer.start();
                Log.i("imain", "if   isSpeedAlaram = " + isSpeedAlaramEnable + " play alaram start= ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("imain", " play alaram start erro  = Error " + e.getMessage());
        }
    }

    /**
     * Pauses and rewinds to the start, so the next playBeep plays from the beginning; an
     * IllegalStateException from the player is logged.
     */
    public static void stopBeep() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Speedometer_Utility.logCatMsg("Error" + e.getMessage());
        }
    }

    /**
     * Steps speed from 0 to 99, one per second, passing each value to updateUI with lastlocation.
     * Because updateUI converts in place, a km of 10 with km/h selected shows 36.
     */
    class CountingRunnable implements Runnable {

        @Override
        public void run() {

            while (km < 100) {
                speed = km;
                updateUI(lastlocation);
                km++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class ThrowingRunnable implements Runnable {

        @Override
        public void run() {

        }
    }

    /**
     * Receives GPS fixes from the location manager and feeds each one into updateUI and into the
     * route list.
     */
    class GPSTracker implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // The first fix becomes its own reference, so the first distance step is 0 m.
            if (lastlocation == null) {
                lastlocation = location;
            }

            // getSpeed is in metres per second; updateUI converts this field to the display unit.
            speed = location.getSpeed();
            // An empty unit falls back to km/h before it is saved with a leading space.
            if (Speedometer_ManualCounterService.unitType.isEmpty()) {
                Speedometer_ManualCounterService.unitType = "km/h";
            }
            sharedPrefs_obj.setSericeUnitType(" " + Speedometer_ManualCounterService.unitType);
            Log.i("iamianfd"," GpsTacker Update Ui = " + speed);
            // Screens, notifications and the alarm update only while isPlay is set; route points
            // are still gathered below.
            if (sharedPrefs_obj.isPlay()) {
                updateUI(location);
            }

            if (sharedPrefs_obj.getTrackingOnMap()) {
                mArrayList.add(new LatLng(location.getLatitude(), location.getLongitude()));
                // The route is drawn from three points on, and only while the map screen's map is
                // set.
                if (Speedometer_MapActivity.map != null && mArrayList.size() > 2) {
                    drawRoute(Speedometer_MapActivity.map, mArrayList);
                }
            }
        }


        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    /**
     * Carries the generic list type to Gson, so the stored history parses back into a list of
     * prime_GpsSpeedometerModel objects.
     */
    class HistoryListToken extends TypeToken<List<prime_GpsSpeedometerModel>> {
    }
}
