/*
 * Shows a Google Map of the device's location next to live trip figures (speed, max, average,
 * distance, duration) read from static fields of Speedometer_ManualCounterService. From here the
 * user can switch to the analog or digital meter screen, change the map type, reset the track or
 * save it to history. onCreate binds the views into public static fields, starts the map
 * asynchronously and launches a thread that copies the service's duration text once a second.
 * onResume starts the service once location permissions are granted and GPS is on. Saving appends
 * a JSON-serialised model to the history string in prime_SharedPrefs, then clears tracking and
 * stops the service.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_SharedPrefs.prime_SharedPrefs;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_classes.NotificationCustom;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_model.prime_GpsSpeedometerModel;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Speedometer_MapActivity extends AppCompatActivity {
    /**
     * Static, so they are reassigned by every onCreate and always refer to the views of the most
     * recently created instance.
     */
    public static TextView speedUnitTv, maxSpeedTv, speedTV, distanceTv;
    /**
     * Stays null until the map fragment's onMapReady callback assigns it, so map-type menu items
     * rely on the map having loaded.
     */
    public static GoogleMap map;
    public static TextView durationTv;
    Intent intent;
    Button btnMapOpt, save_trackingDigital;

    int orientation;
    LocationManager locationManager;
    public static Location speedUnitTv1;
    long cast = 0;
    TextView tvMap, tvAnalog, tvDigital, avgSpeedLableTv, distanceLableTv, maxSpeedLableTv, labledurationTv;
    public static TextView avgSpeedTv;
    View vwDigital, vwAnalog, vwMap;
    RelativeLayout relAnalog, relDigital, relMap;
    /**
     * Assigned in onCreate and returned by getMapActivity_obj; it always points at the last
     * instance created.
     */
    public static Speedometer_MapActivity mapActivity_obj;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orientation = Speedometer_MapActivity.this.getResources().getConfiguration().orientation;
        setContentView(R.layout.speedometer_map_testing);

        mapActivity_obj = this;
        // Must be set before startCounting and the click handlers run, since each of them reads
        // getTrackingOnMap.
        prefs = new prime_SharedPrefs(this);
        // Kept as a field so onResume can reuse it to start the service.
        intent = new Intent(this, Speedometer_ManualCounterService.class);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Map View");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnMapOpt = (Button) findViewById(R.id.btn_maptype);
        // Only requests the map; map stays null until the asynchronous callback fires.
        initilizeMap();

        labledurationTv = (TextView) findViewById(R.id.duration);
        durationTv = (TextView) findViewById(R.id.durationTextView);

        distanceTv = (TextView) findViewById(R.id.distanceTextView);
        distanceLableTv = (TextView) findViewById(R.id.distanceLableTv);

        speedTV = (TextView) findViewById(R.id.speedTextView);
        speedUnitTv = (TextView) findViewById(R.id.speedUnitTextView);

        maxSpeedTv = (TextView) findViewById(R.id.maxSpeedTextView);
        maxSpeedLableTv = (TextView) findViewById(R.id.maxSpeedLableTextView);

        avgSpeedTv = (TextView) findViewById(R.id.avgSpeedTextView);
        avgSpeedLableTv = (TextView) findViewById(R.id.avgSpeedLableTextView);

        save_trackingDigital = (Button) findViewById(R.id.save_trackingDigital);


        // Only the current-speed text uses this asset font.
        Typeface tickingTimebomb = Typeface.createFromAsset(getAssets(), "font/TickingTimebombBB.ttf");
        speedTV.setTypeface(tickingTimebomb);


        // With map tracking on, the service's running max and average are shown, formatted by
        // "###" as whole numbers without grouping (57.6 becomes "58"). Otherwise both start at
        // zero. Distance starts at "0 KM" either way.
        if (prefs.getTrackingOnMap()) {
            maxSpeedTv.setText(new DecimalFormat("###").format(Speedometer_ManualCounterService.maxSpeed) + " " + Speedometer_ManualCounterService.unitType);
            avgSpeedTv.setText(new DecimalFormat("###").format(Speedometer_ManualCounterService.avgSpeed) + " " + Speedometer_ManualCounterService.unitType);
            distanceTv.setText("0 KM");
        } else {
            maxSpeedTv.setText("0 " + Speedometer_ManualCounterService.unitType);
            avgSpeedTv.setText("0 " + Speedometer_ManualCounterService.unitType);
            distanceTv.setText("0 KM ");
        }

        speedUnitTv.setText(" " + Speedometer_ManualCounterService.unitType);

        // Needs prefs and durationTv, both set above, because the thread's first tick reads them.
        startCounting();

        save_trackingDigital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is offered only when map tracking is enabled; otherwise a toast points to
                // the settings screen.
                if (prefs.getTrackingOnMap()) {
                    SaveTrackingCustomAlertDialog();

                } else {
                    Speedometer_Utility.Toast(Speedometer_MapActivity.this, "Tracking is Off \n Enable it from Setting Screen");
                }
            }
        });

        relAnalog = findViewById(R.id.rel_analog);
        relDigital = findViewById(R.id.rel_digital);
        relMap = findViewById(R.id.rel_map);

        tvAnalog = findViewById(R.id.tv_analog);
        tvDigital = findViewById(R.id.tv_digital);
        tvMap = findViewById(R.id.tv_map);

        vwAnalog = findViewById(R.id.vw_analog);
        vwDigital = findViewById(R.id.vw_digital);
        vwMap = findViewById(R.id.vw_map);

        // The analog and digital tabs set the static selection flags, then open the main screen
        // and close this one.
        relAnalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide_rel();
                tvAnalog.setTextColor(getResources().getColor(R.color.colorButtonText));

                Speedometer_SettingActivity.map_num = 0;
                Speedometer_MainActivity.isDigitalMeterSelected = false;
                gotoMain();
            }
        });

        relDigital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide_rel();
                tvDigital.setTextColor(getResources().getColor(R.color.colorButtonText));
                Speedometer_SettingActivity.map_num = 1;
                Speedometer_MainActivity.isDigitalMeterSelected = true;
                gotoMain();
            }
        });

        // The map tab only records the selection, because this screen already is the map.
        relMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Speedometer_SettingActivity.map_num = 2;
            }
        });


        btnMapOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowMapType();
            }
        });

        // Highlights the map tab as the current one: hide_rel first resets all three tabs, then
        // the map tab is recoloured and its indicator shown.
        hide_rel();
        tvMap.setTextColor(getResources().getColor(R.color.colorButtonText));
        vwMap.setVisibility(View.VISIBLE);
    }

    /**
     * finish() removes this screen, so going back from the main screen does not return here.
     */
    public void gotoMain() {

        startActivity(new Intent(Speedometer_MapActivity.this, Speedometer_MainActivity.class));
        finish();

    }

    /**
     * Resets every tab label to white and hides its indicator view. Callers then highlight the one
     * selected tab.
     */
    public void hide_rel() {
        tvAnalog.setTextColor(getResources().getColor(R.color.white));
        vwAnalog.setVisibility(View.GONE);

        tvDigital.setTextColor(getResources().getColor(R.color.white));
        vwDigital.setVisibility(View.GONE);

        tvMap.setTextColor(getResources().getColor(R.color.white));
        vwMap.setVisibility(View.GONE);

    }

    /**
     * Assumes the layout holds a SupportMapFragment with id map; the camera setup waits for both
     * onMapReady and onMapLoaded.
     */
    private void initilizeMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // Either location permission is enough to turn on the my-location layer and
                // controls. Without one, the map shows with default settings and the camera is
                // never moved.
                if (ContextCompat.checkSelfPermission(Speedometer_MapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(Speedometer_MapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    map.setMyLocationEnabled(true);
                    map.getUiSettings().setZoomControlsEnabled(true);
                    map.getUiSettings().setAllGesturesEnabled(true);
                    map.getUiSettings().setCompassEnabled(true);
                    map.getUiSettings().setRotateGesturesEnabled(true);
                    map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            // getMyLocation returns null until a fix exists, in which case the
                            // camera stays where it is. Zoom 18 is a close street-level view.
                            Location loc = map.getMyLocation();
                            if (loc != null) {
                                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 18.0f));
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent in = new Intent(Speedometer_MapActivity.this, Speedometer_SettingActivity.class);
        startActivity(in);
        finish();
    }

    /**
     * The popup inflates the same menu resource as the options menu and hands its clicks to the
     * same handler, so both offer the same items.
     */
    public void ShowMapType() {

        PopupMenu popup = new PopupMenu(Speedometer_MapActivity.this, btnMapOpt);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.map_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(
                new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return onOptionsItemSelected(item);
                    }
                }
        );
        popup.show();
    }

    /**
     * Does nothing unless map tracking is on. Afterwards isShowTracking is always true, whatever
     * it was before, and all markers and lines drawn on the map are removed.
     */
    public void reset_map() {

        if (prefs.getTrackingOnMap()) {
            durationTv.setText("00:00:00");
            maxSpeedTv.setText("0 " + Speedometer_ManualCounterService.unitType);
            avgSpeedTv.setText("0 " + Speedometer_ManualCounterService.unitType);
            distanceTv.setText("0 KM");
            speedTV.setText("0 ");
            Speedometer_ManualCounterService.isShowTracking = false;
            Speedometer_ManualCounterService.clearTracking();
            // The map may not be ready yet.
            if (map != null) map.clear();
            Speedometer_ManualCounterService.isShowTracking = true;
            Speedometer_Utility.Toast(this, "Tracking Reset");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both permissions must be granted here, and no request is made when they are missing, so
        // nothing starts.
        if (hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (checkGps()) {
                // Starts the service only if it is not already running. A running service with map
                // tracking off only triggers a reminder toast.
                if (!isMyServiceRunning(this, Speedometer_ManualCounterService.class)) {
                    startService(intent);
                } else {
                    if (!prefs.getTrackingOnMap()) {
                        Speedometer_Utility.Toast(Speedometer_MapActivity.this, "Tracking in off.! \n if you want to show tracking on tracker then ENABLE TRACKING ON MAP from setting screen");
                    }
                }
            }
        }

    }

    /**
     * Returns true below API 23, or when context or permissions is null. Otherwise it returns
     * false at the first permission not granted, so every listed one must be held.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @SuppressLint("WrongConstant")
    boolean checkGps() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        } else {
            showGPSDisabledAlertToUser();
            return false;
        }
    }

    /**
     * Not cancellable by back or outside touches, so one of the two buttons must be pressed.
     * Enable GPS opens the system location settings, and coming back runs onResume and rechecks.
     */
    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Speedometer_MapActivity.this);
        alertDialogBuilder.setMessage("Enable GPS to use application").setCancelable(false).setPositiveButton("Enable GPS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(callGPSSettingIntent);
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    @SuppressLint("WrongConstant")
    public static boolean isMyServiceRunning(Context mContext, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {

                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.Hybrid:
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case R.id.Normal:
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case R.id.Satellite:
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case R.id.Terrain:
                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
            case R.id.reload:
                reset_map();
                break;
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_digital_meter:
                Speedometer_MainActivity.isDigitalMeterSelected = true;
                gotoMain();
                break;
            case R.id.menu_digital_analog:
                Speedometer_MainActivity.isDigitalMeterSelected = false;
                gotoMain();
                break;
        }
        return true;
    }


    MenuItem menuItem;
    /**
     * Cleared in onDestroy, which makes the counting thread leave its loop.
     */
    boolean isActivityRunning = true;
    prime_SharedPrefs prefs;

    /**
     * Each pass sleeps one second, then posts a duration update to the UI thread. The flag is
     * checked only before sleeping, so one more update can arrive after onDestroy. Any exception,
     * including interruption, ends the thread silently.
     */
    public void startCounting() {
        Thread chronometerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isActivityRunning) {
                        Thread.sleep(1000); //1000ms = 1 sec
                        Speedometer_MapActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // The duration text comes from the service, and is shown only
                                // while map tracking is enabled.
                                if (prefs.getTrackingOnMap()) {
                                    durationTv.setText(Speedometer_ManualCounterService.totalTimeResult);
                                }

                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
        chronometerThread.start();
    }

    @Override
    protected void onDestroy() {
        isActivityRunning = false;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the same resource the popup in ShowMapType uses.
        getMenuInflater().inflate(R.menu.map_menu, menu);

        return true;
    }


    /**
     * Expects dialog_layout to contain buttons with ids save and cancel. The dialog stays open
     * until save succeeds or cancel is pressed.
     */
    public void SaveTrackingCustomAlertDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_layout);

        Button save = (Button) dialog.findViewById(R.id.save);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        dialog.show();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    prime_SharedPrefs prefs = new prime_SharedPrefs(Speedometer_MapActivity.this);
                    List<prime_GpsSpeedometerModel> historyList = new ArrayList<prime_GpsSpeedometerModel>();
                    // A null or empty stored string starts a new list. Otherwise the saved JSON
                    // array is parsed back into models so the new track is appended rather than
                    // replacing earlier ones.
                    if (prefs.getHistoryList() != null && !prefs.getHistoryList().equals("")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<prime_GpsSpeedometerModel>>() {
                        }.getType();
                        historyList = gson.fromJson(prefs.getHistoryList(), type);
                    }

                    prime_GpsSpeedometerModel model = new prime_GpsSpeedometerModel();
                    // Uses the same whole-number "###" rounding as the on-screen values, so the
                    // stored figures match what was shown.
                    model.setAvgSpeed(new DecimalFormat("###").format(Speedometer_ManualCounterService.avgSpeed));
                    model.setMaxSpeed(new DecimalFormat("###").format(Speedometer_ManualCounterService.maxSpeed));
                    model.setDate(Speedometer_Utility.getCurrentDate());
                    // Distance is stored as value + " " + distance unit, e.g. "12.5 KM".
                    model.setDistance(Speedometer_ManualCounterService.coveredDistance + " " + Speedometer_ManualCounterService.DistanceUnit);
                    model.setTimeExecution(Speedometer_ManualCounterService.totalTimeResult);
                    model.setSpeedUnit(Speedometer_ManualCounterService.unitType);
                    // Each save gets a name built from "Track_" and the current time text.
                    model.setTrackingName("Track_" + Speedometer_Utility.getCurrentTime());
                    // Track points are attached only when the service holds a list.
                    if (Speedometer_ManualCounterService.mArrayList != null) {
                        model.setLatLngList(Speedometer_ManualCounterService.mArrayList);
                    }
                    historyList.add(model);


                    // The whole history is serialised and written back each time, so the stored
                    // string grows with every saved track.
                    prefs.setHistoryList(new Gson().toJson(historyList));
                    Speedometer_Utility.Toast(Speedometer_MapActivity.this, "Tracking saved.");
                    // After a save, tracking is cleared, the screen is reset, the service is
                    // stopped and its notification cancelled, and only then is the dialog
                    // dismissed. Any exception leaves the dialog open with just a stack trace.
                    Speedometer_ManualCounterService.clearTracking();
                    reset_map();
                    stopService(new Intent(Speedometer_MapActivity.this, Speedometer_ManualCounterService.class));
                    NotificationCustom.cancel_notifiation(Speedometer_MapActivity.this);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * onDestroy does not clear the field, so it may still hold a finished activity.
     */
    public static Speedometer_MapActivity getMapActivity_obj() {
        return mapActivity_obj;
    }


}
