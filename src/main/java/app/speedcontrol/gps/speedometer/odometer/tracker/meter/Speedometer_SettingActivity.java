/*
 * Runs the settings screen of the speedometer, where the user picks the speed unit, the meter page
 * (analog, digital or map) and three switches: speed in the notification, map tracking and speed
 * alarm. Each choice is stored through prime_SharedPrefs and copied into static fields of
 * Speedometer_ManualCounterService and Speedometer_MainActivity, which are shared with those
 * screens and the service. The save and unit buttons show an interstitial ad first when one is
 * loaded, and the admob field records which button was pressed so that onAdClosed can finish that
 * button's action afterwards. Saving needs GPS on and location permission; it then either starts
 * the counter service and leaves through moveNext, or, when the service already runs, offers to
 * save, reset or keep the current track. map_num is static, so the chosen page outlives this
 * activity until onDestroy resets it, which happens only when both the notification speed and the
 * speed alarm are off.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_SharedPrefs.prime_SharedPrefs;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_classes.MyBounceInterpolator;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_classes.NotificationCustom;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_model.prime_GpsSpeedometerModel;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Also the drawer's item listener, so onNavigationItemSelected receives the side-menu choices set
 * up at the end of onCreate.
 */
public class Speedometer_SettingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    //---------Views--------
    Button rbKiloMeterPerHour, rbMilesPerHour, rbKnots;
    Button btnSaveSettings, notificationToggle, trackingToggle, speedAlaramToggle;
    Button btnRight, btnLeft, btn_tracking_history;
    /**
     * Read and written by every toggle, the unit buttons and the save dialog; it is created in
     * onCreate before any stored state is read.
     */
    public prime_SharedPrefs prefs;
    Animation bounceAnimation;
    NavigationView mNavigationView;
    DrawerLayout mDrawerLayout;
    LinearLayout mAdLayoutList;
    //--------Classes Variables--------
    String unitType;
    private static final int FLIP_DURATION = 3000;
    private ViewFlipper viewFlipper;
    private Context mcontext;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Holds which button triggered the interstitial: 1 save, 2 km/h, 3 mph, 4 knots. onAdClosed
     * reads it to run that button's action after the ad, so each click must set it before calling
     * show.
     */
    int admob;
    /**
     * Set by child_select when a page other than 0 or 1 is shown; moveNext then opens the map
     * screen instead of the meter screen.
     */
    boolean isLibraryLoad = false, isMapViewPress = false;
    TextView textDialogUnit, textNotification, textTracking, textSpeedAlaram;
    private boolean isSlideshowOn = false;
    /**
     * Index of the flipper page picked last, where 2 means the map. Being static, it survives a
     * new instance of this screen, and onResume reapplies it through child_select.
     */
    public static int map_num;
    /**
     * Set when system_alert sends the user to the overlay settings. onResume reads it to switch
     * the notification toggle on once the permission is granted, then clears it, so the switch
     * happens only once per trip to the settings.
     */
    boolean isSystemAlert = false;
    boolean isdialogShow = true;
    String unit = "Kmph";
    /**
     * Loads the next interstitial. It is called once at creation and again in onAdClosed after an
     * ad for buttons 1 to 4, so a later click can show another ad.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.speedometer_testing_settings);
        Speedometer_Utility.logCatMsg("ON Create");
        mDrawerLayout = findViewById(R.id.drawer_layout);
        btnSaveSettings = (Button) findViewById(R.id.btn_save_settings);
        notificationToggle = (Button) findViewById(R.id.notificationToggle);
        trackingToggle = (Button) findViewById(R.id.trackingToggle);
        speedAlaramToggle = (Button) findViewById(R.id.speedAlaramToggle);

        // With an ad loaded, the save action is deferred to onAdClosed (admob == 1). Otherwise it
        // runs here straight away.
        btnSaveSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                admob = 1;

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    // gotoMain runs only when the GPS provider is on, because checkGps shows the
                    // enable-GPS dialog and returns false otherwise. check_track is not part of
                    // the condition, so it runs in both cases and only shows a warning when
                    // tracking is off.
                    if(checkGps())
                    gotoMain();
                    check_track();
                }
            }
        });

        // Created before the toggle sections below, which read their initial state from it.
        prefs = new prime_SharedPrefs(this);

        Log.i("iaminfgb"," start prefs.getServiceSpeedInNotification() = "+prefs.getServiceSpeedInNotification());

        //---------Bounce Animation Start-------------

        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // The bounce animation is configured with endless repeats and a 4000 ms cycle.
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 50);
        bounceAnimation.setInterpolator(interpolator);
        bounceAnimation.setRepeatCount(Animation.INFINITE);
        bounceAnimation.setDuration(4000);

        ImageView btnStart = findViewById(R.id.btndiscover);
        btnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Click", Toast.LENGTH_LONG).show();

            }
        });

        rbKnots = (Button) findViewById(R.id.rbKnots);

        rbKiloMeterPerHour = (Button) findViewById(R.id.rbKiloMeterPerHour);
        rbMilesPerHour = (Button) findViewById(R.id.rbMeterPerHour);
        textDialogUnit = (TextView) findViewById(R.id.textDialogUnit);
        textNotification = (TextView) findViewById(R.id.textNotification);
        textTracking = (TextView) findViewById(R.id.textTracking);
        textSpeedAlaram = (TextView) findViewById(R.id.textSpeedAlaram);
        Typeface digitalMeterFont = Typeface.createFromAsset(getBaseContext().getAssets(), "font/digitalmeterfont.OTF");
        textDialogUnit.setTypeface(digitalMeterFont);
        Typeface oswaldRegular = Typeface.createFromAsset(getBaseContext().getAssets(), "font/Oswald-Regular.ttf");
        rbKnots.setTypeface(oswaldRegular);
        rbKiloMeterPerHour.setTypeface(oswaldRegular);
        rbMilesPerHour.setTypeface(oswaldRegular);
        textNotification.setTypeface(oswaldRegular);
        textTracking.setTypeface(oswaldRegular);
        textSpeedAlaram.setTypeface(oswaldRegular);


        // This copies the service's static unit once, at creation, to highlight the unit in effect.
        // Later unit clicks change the static field, not this copy.
        unitType = Speedometer_ManualCounterService.unitType;
        // Only the button whose unit string exactly matches unitType is highlighted, from the
        // strings km/h, mph and knot. A value that matches none of them leaves all three white.
        rbKiloMeterPerHour.setTextColor(getResources().getColor(unitType.equals("km/h") ? R.color.colorStart : R.color.white));
        rbMilesPerHour.setTextColor(getResources().getColor(unitType.equals("mph") ? R.color.colorStart : R.color.white));
        rbKnots.setTextColor(getResources().getColor(unitType.equals("knot") ? R.color.colorStart : R.color.white));

        //------------AdMob Code------------------
        mInterstitialAd = new InterstitialAd(Speedometer_SettingActivity.this);
        if (Speedometer_Const.isActive_adMob) {
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {

                    // Case 1 repeats the save button's direct path, then asks for a fresh ad.
                    if (admob == 1) {
                        if(checkGps())
                        gotoMain();
                        check_track();
                        requestNewInterstitial();
                    }
                    // Cases 2 to 4 repeat the matching unit button's direct branch and each
                    // request a new ad.
                    if (admob == 2) {
                        Speedometer_ManualCounterService.unitType = "km/h";
                        // The stored unit carries a leading space, for example " km/h", and
                        // SaveTrackingCustomAlertDialog copies it unchanged into a saved track's
                        // speed unit.
                        prefs.setSericeUnitType(" " + Speedometer_ManualCounterService.unitType);

                        rbKiloMeterPerHour.setTextColor(getResources().getColor(R.color.colorStart));
                        rbMilesPerHour.setTextColor(getResources().getColor(R.color.white));
                        rbKnots.setTextColor(getResources().getColor(R.color.white));
                        requestNewInterstitial();
                    }

                    if (admob == 3) {
                        rbKiloMeterPerHour.setTextColor(getResources().getColor(R.color.white));
                        rbMilesPerHour.setTextColor(getResources().getColor(R.color.colorStart));
                        rbKnots.setTextColor(getResources().getColor(R.color.white));
                        Speedometer_ManualCounterService.unitType = "mph";
                        prefs.setSericeUnitType(" " + Speedometer_ManualCounterService.unitType);
                        requestNewInterstitial();
                    }
                    if (admob == 4) {
                        Speedometer_ManualCounterService.unitType = "knot";
                        prefs.setSericeUnitType(" " + Speedometer_ManualCounterService.unitType);

                        rbKiloMeterPerHour.setTextColor(getResources().getColor(R.color.white));
                        rbMilesPerHour.setTextColor(getResources().getColor(R.color.white));
                        rbKnots.setTextColor(getResources().getColor(R.color.colorStart));
                        requestNewInterstitial();
                    }


                }


            });
            requestNewInterstitial();
        }
        //------------AdMob Code------------------

        //--------------- AdMob Start---------------
        if (Speedometer_Const.isActive_adMob) {
            // The banner is loaded only when ads are active, so mAdView stays null otherwise.
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        //--------------- AdMob End---------------


        rbKiloMeterPerHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each unit button sets the shared service field, stores it and recolours all
                // three buttons so that exactly one is highlighted. When an ad is loaded, this
                // work moves to onAdClosed.
                admob = 2;

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Speedometer_ManualCounterService.unitType = "km/h";
                    prefs.setSericeUnitType(" " + Speedometer_ManualCounterService.unitType);

                    rbKiloMeterPerHour.setTextColor(getResources().getColor(R.color.colorStart));
                    rbMilesPerHour.setTextColor(getResources().getColor(R.color.white));
                    rbKnots.setTextColor(getResources().getColor(R.color.white));

                }

            }
        });


        rbMilesPerHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                admob = 3;

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    rbKiloMeterPerHour.setTextColor(getResources().getColor(R.color.white));
                    rbMilesPerHour.setTextColor(getResources().getColor(R.color.colorStart));
                    rbKnots.setTextColor(getResources().getColor(R.color.white));
                    Speedometer_ManualCounterService.unitType = "mph";
                    prefs.setSericeUnitType(" " + Speedometer_ManualCounterService.unitType);
                }
            }
        });

        rbKnots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                admob = 4;

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Speedometer_ManualCounterService.unitType = "knot";
                    prefs.setSericeUnitType(" " + Speedometer_ManualCounterService.unitType);

                    rbKiloMeterPerHour.setTextColor(getResources().getColor(R.color.white));
                    rbMilesPerHour.setTextColor(getResources().getColor(R.color.white));
                    rbKnots.setTextColor(getResources().getColor(R.color.colorStart));
                }
            }
        });

        // Must run before the code below, because it assigns viewFlipper, which setDisplayedChild
        // then uses.
        view_flipper();

        final ImageView rbDigitalMeter = (ImageView) findViewById(R.id.rbDigitalMeter);
        final ImageView rbAnalogMeter = (ImageView) findViewById(R.id.rbAnalogMeter);
        final ImageView map_view = (ImageView) findViewById(R.id.map);


        // Page 1 is the digital meter and page 0 the analog one, matching child_select. The
        // digital flag from the meter screen picks the start page and sets the service's
        // notification style.
        if (Speedometer_MainActivity.isDigitalMeterSelected) {
            viewFlipper.setDisplayedChild(1);
            Speedometer_ManualCounterService.digitalNotification = true;
        } else {
            viewFlipper.setDisplayedChild(0);
            Speedometer_ManualCounterService.digitalNotification = false;
        }
        // The meter chosen last, here or on the meter screen's tabs, is what onResume restores;
        // a map choice is kept.
        if (map_num != 2) map_num = viewFlipper.getDisplayedChild();


        rbDigitalMeter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        rbAnalogMeter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        map_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


//--------- notificationToggle Code -----------
        if (prefs.getServiceSpeedInNotification()) {
            notificationToggle.setBackgroundResource(R.drawable.prime_toggle_on);
            textNotification.setTextColor(ContextCompat.getColor(this, R.color.colorStart));
        } else {
            notificationToggle.setBackgroundResource(R.drawable.prime_toggle_of);
            textNotification.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        // The tap handling lives in notificattion_toggle, so the overlay-permission flow can reuse
        // the same state changes.
        notificationToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificattion_toggle();
            }
        });

        Log.i("iaminfgb"," else prefs.getServiceSpeedInNotification() = "+prefs.getServiceSpeedInNotification());



//--------- trackingToggle Code -----------
        if (prefs.getTrackingOnMap()) {
            trackingToggle.setBackgroundResource(R.drawable.prime_toggle_on);
            textTracking.setTextColor(ContextCompat.getColor(this, R.color.colorStart));
        } else {
            trackingToggle.setBackgroundResource(R.drawable.prime_toggle_of);
            textTracking.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        trackingToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracking_toggle();

            }
        });


//--------- speedAlaramToggle Code -----------
        if (prefs.isSpeedAlarmActive()) {
            textSpeedAlaram.setTextColor(ContextCompat.getColor(this, R.color.colorStart));
            speedAlaramToggle.setBackgroundResource(R.drawable.prime_toggle_on);
        } else {
            textSpeedAlaram.setTextColor(ContextCompat.getColor(this, R.color.white));
            speedAlaramToggle.setBackgroundResource(R.drawable.prime_toggle_of);
        }
        speedAlaramToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speed_toggle();
            }
        });
        // The alarm dialog only appears for an intent with alarm="clicked": the launching intent
        // here, or one that arrives through onNewIntent.
        TurnOffSpeedAlarmDialog(getIntent().getStringExtra("alarm"));
        Log.i("iaminf"," pprefs.isSpeedAlarmActive() = " + prefs.isSpeedAlarmActive());

        // A stored "on" value is pushed into the service flag. A stored "off" value leaves that
        // flag as it was.
        if (prefs.getTrackingOnMap()) {
            Speedometer_ManualCounterService.isShowTracking = true;
        }


        // This activity receives the drawer item clicks through onNavigationItemSelected.
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);

        Button btnDrawerOpen = (Button) findViewById(R.id.btn_DrawerOpen);
        btnDrawerOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer slides in from the start edge, which follows the layout direction.
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.openDrawer(GravityCompat.START);
            }
        });

    }

    /**
     * Request code of the location settings check, handled in onActivityResult.
     */
    static final int REQUEST_CHECK_SETTINGS = 120;

    /**
     * Switching off clears the service flag and both stored notification flags, then shows the
     * toggle off. Switching on needs the overlay permission: with it, noti_permission_allow(true)
     * turns the toggle on. Without it, system_alert opens the overlay settings and the toggle
     * shows off until onResume sees the permission together with isSystemAlert.
     */
    @SuppressLint("ResourceType")
    public void notificattion_toggle() {
        if (prefs.getServiceSpeedInNotification()) {
            textNotification.setTextColor(ContextCompat.getColor(this, R.color.white));
            Speedometer_ManualCounterService.isShowSpeedInNotification = false;
            prefs.setServiceSpeedInNotification(Speedometer_ManualCounterService.isShowSpeedInNotification);
            prefs.setSpeedInNotification(Speedometer_ManualCounterService.isShowSpeedInNotification);
            notificationToggle.setBackgroundResource(R.drawable.prime_toggle_of);

        } else {
            if(system_alert()){
                noti_permission_allow(true);
            }
            else{
                Log.i("iaminf"," else hasPermissions = " );
                prefs.setSpeedInNotification(false);
                prefs.setServiceSpeedInNotification(false);
                textNotification.setTextColor(ContextCompat.getColor(this, R.color.white));
                notificationToggle.setBackgroundResource(R.drawable.prime_toggle_of);
                try{
                    // Removes notification id 11. Any exception from the manager is swallowed, so
                    // the toggle still ends up drawn off.
                    cancelNotification(11);
                }catch (Exception e){

                }
            }
         }
    }

    /**
     * Switching off clears the service flag and the stored flag. Switching on with both location
     * permissions goes through tracking_allow. Without them, it requests the permissions and shows
     * the toggle off for now, and onRequestPermissionsResult switches it on if they are granted.
     */
    public void tracking_toggle() {
        if (prefs.getTrackingOnMap()) {
            Speedometer_ManualCounterService.isShowTracking = false;
            prefs.setTrackingOnMap(Speedometer_ManualCounterService.isShowTracking);
            textTracking.setTextColor(ContextCompat.getColor(this, R.color.white));
            trackingToggle.setBackgroundResource(R.drawable.prime_toggle_of);

        } else {
            if (hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                tracking_allow();
            } else {
                checkRunTimePermission();
                prefs.setTrackingOnMap(false);
                textTracking.setTextColor(ContextCompat.getColor(this, R.color.white));
                trackingToggle.setBackgroundResource(R.drawable.prime_toggle_of);
            }
        }
    }

    /**
     * Works like tracking_toggle but only touches the stored alarm flag, with no service field. A
     * missing permission triggers the same request, whose grant also turns this toggle on.
     */
    public void speed_toggle() {
        if (prefs.isSpeedAlarmActive()) {
            prefs.setSpeedAlarm(false);
            textSpeedAlaram.setTextColor(ContextCompat.getColor(this, R.color.white));
            speedAlaramToggle.setBackgroundResource(R.drawable.prime_toggle_of);

        } else {
            if (hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                alarm_allow();
            } else {
                checkRunTimePermission();
                prefs.setSpeedAlarm(false);
                textSpeedAlaram.setTextColor(ContextCompat.getColor(this, R.color.white));
                speedAlaramToggle.setBackgroundResource(R.drawable.prime_toggle_of);
            }
        }
    }

    /**
     * Shared by speed_toggle and the permission callback, so both paths leave the alarm in the
     * same stored and shown state.
     */
    public void alarm_allow() {
        prefs.setSpeedAlarm(true);
        textSpeedAlaram.setTextColor(ContextCompat.getColor(this, R.color.colorStart));
        speedAlaramToggle.setBackgroundResource(R.drawable.prime_toggle_on);
    }

    /**
     * Keeps the service flag and the stored value equal by storing the flag just set.
     */
    public void tracking_allow() {
        Speedometer_ManualCounterService.isShowTracking = true;
        prefs.setTrackingOnMap(Speedometer_ManualCounterService.isShowTracking);
        textTracking.setTextColor(ContextCompat.getColor(this, R.color.colorStart));
        trackingToggle.setBackgroundResource(R.drawable.prime_toggle_on);
    }
    /**
     * Both callers in this class pass true, which stores the notification speed as on and shows
     * the toggle on.
     */
    public void noti_permission_allow(boolean allow) {
        Log.i("iaminfh", " if checkGps() = " + allow);
        if (allow) {
            textNotification.setTextColor(ContextCompat.getColor(this, R.color.colorStart));
            prefs.setServiceSpeedInNotification(true);
            notificationToggle.setBackgroundResource(R.drawable.prime_toggle_on);
        } else {
            textNotification.setTextColor(ContextCompat.getColor(this, R.color.white));
            prefs.setServiceSpeedInNotification(true);
        }

    }

    /**
     * With location permission, a running service leads to the save-or-reset dialog; otherwise the
     * service is started and the screen moves on. Without permission, only the request is made,
     * and onRequestPermissionsResult does not resume this path, so save must be pressed again.
     */
    public void gotoMain() {
        if (hasPermissions(Speedometer_SettingActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // The service's running state, as reported by
            // Speedometer_MainActivity.isMyServiceRunning, decides whether an existing track must
            // be dealt with first.
            if (Speedometer_MainActivity.isMyServiceRunning(this, Speedometer_ManualCounterService.class)) {
                Log.i("iamianfd"," Setting Activity already service start");
                SaveTrackingCustomAlertDialog();
            } else {
                startService(new Intent(Speedometer_SettingActivity.this, Speedometer_ManualCounterService.class));
                moveNext();
            }
        } else {
            checkRunTimePermission();
        }
    }

    /**
     * Opens the map screen when the map page was chosen, else the meter screen, and finishes this
     * activity so that back does not return here.
     */
    public void moveNext()
    {
        Log.i("iamianfd"," Setting Activity new service start");
        if(isMapViewPress) {
            startActivity(new Intent(Speedometer_SettingActivity.this, Speedometer_MapActivity.class));
            finish();
        }else{
            startActivity(new Intent(Speedometer_SettingActivity.this, Speedometer_MainActivity.class));
            finish();
        }

    }
    /**
     * Returns true for every id, so each selection counts as handled. Each matched branch closes
     * the drawer; unmatched ids leave it open.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_app_name) {
            mDrawerLayout.closeDrawers();

        } else if (id == R.id.nav_settings_alarm) {
            startActivity(new Intent(Speedometer_SettingActivity.this,Speedometer_SpeedAlarmActivity.class));
            mDrawerLayout.closeDrawers();

        } else if (id == R.id.nav_settings) {
            // The item with id nav_settings opens the tracking history screen.
            startActivity(new Intent(Speedometer_SettingActivity.this, Speedometer_TrackingHistoryActivity.class));
            mDrawerLayout.closeDrawers();

        }
        else if (id == R.id.nav_rate_us) {

            // Tries the store app through the market scheme first. When no app handles it,
            // ActivityNotFoundException leads to the same listing on the web store.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // To count with Play market backstack, After pressing back button,
            // to taken back to our application, we need to add following flags to intent.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            mDrawerLayout.closeDrawers();


        } else if (id == R.id.nav_share) {
            // Builds a plain-text share with a store link for the package id written into the
            // code. Any exception is swallowed, so the drawer still closes afterwards.
            try
            {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                String shareBody = "\nLet me recommend you this application\n\n";
                shareBody = shareBody + "https://play.google.com/store/apps/details?id=" + "app.speedcontrol.gps.speedometer.odometer.tracker.meter" +"\n\n";
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sendIntent, "choose one"));
            }
            catch(Exception e)
            {
            }
            mDrawerLayout.closeDrawers();
        }


        return true;
    }

    /**
     * Binds the flipper and its two arrows. Each arrow moves one page, storing the new index in
     * map_num and applying it through child_select. ViewFlipper wraps at the ends, so with three
     * children a right press on index 2 lands on 0, and a left press on 0 lands on 2.
     */
    public void view_flipper() {

        btnRight = (Button) findViewById(R.id.btn_right);
        btnLeft = (Button) findViewById(R.id.btn_left);
        viewFlipper = (ViewFlipper) findViewById(R.id.image_view_flipper);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(Speedometer_SettingActivity.this, R.anim.slide_out_left));

                viewFlipper.showPrevious();
                Log.i("iamin", "btnLeft click pos  = " + viewFlipper.getDisplayedChild());
                map_num = viewFlipper.getDisplayedChild();
                child_select(map_num);
            }
        });


        // next image


        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(Speedometer_SettingActivity.this, R.anim.slide_in_right));

                viewFlipper.showNext();

                map_num = viewFlipper.getDisplayedChild();
                Log.i("iaminht", "btnRight pos  = " + viewFlipper.getDisplayedChild());
                child_select(map_num);

            }
        });
    }

    /**
     * Index 0 means analog, 1 digital, and any other index the map. Analog and digital also update
     * the meter screen's digital flag and the service's notification style. The map choice leaves
     * both as they were, so the meter style picked last stays in effect.
     */
    public void child_select( int position) {
        viewFlipper.setDisplayedChild(position);
        if (position == 0) {
            textDialogUnit.setText("Analog");
            Speedometer_MainActivity.isDigitalMeterSelected = false;
            Speedometer_ManualCounterService.digitalNotification = false;
            isMapViewPress=false;
        } else if (position == 1) {
            textDialogUnit.setText("Digital");
            Speedometer_MainActivity.isDigitalMeterSelected = true;
            Speedometer_ManualCounterService.digitalNotification = true;
            isMapViewPress=false;
        } else {
            textDialogUnit.setText("Map");
            isMapViewPress=true;
        }
    }

    /**
     * When an existing instance receives an intent, getIntent is not replaced by it. The alarm
     * extra is therefore read from the parameter so the turn-off dialog can appear again.
     */
    @Override
    protected void onNewIntent(Intent intent) {

       Log.i("imain", " turning speedcontrol onNewIntent = " + intent.getStringExtra("alarm"));
        String alarmClick = intent.getStringExtra("alarm");
        TurnOffSpeedAlarmDialog(alarmClick);
        super.onNewIntent(intent);
    }

    /**
     * Also runs on return from the overlay settings. If the permission is now granted and
     * system_alert had sent the user there, the notification toggle is switched on once. The saved
     * page in map_num is then reapplied, which resets the label, isMapViewPress and the digital
     * flags.
     */
    @Override
    protected void onResume() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                Log.i("iaminfgb"," onresume isSystemAlert = " +isSystemAlert);
                if(isSystemAlert){
                    noti_permission_allow(true);
                    isSystemAlert = false;
                }

            }
        }
        child_select(map_num);

        super.onResume();


    }

    /**
     * Ends the activity straight away; whether the service keeps running is decided in onDestroy.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap. Enable GPS opens the system
     * location settings and Cancel just closes it; in either case the save is not retried
     * afterwards.
     */
    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Enable GPS to use application")
                .setCancelable(false)
                .setPositiveButton("Enable GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Request code 2 is the one onRequestPermissionsResult checks. Below API 23 nothing is
     * requested, and hasPermissions already returns true there.
     */
    private void checkRunTimePermission() {
        String[] permissionArrays = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // if android version 6 or greater then call request permission method.
            requestPermissions(permissionArrays, 2);
        }
    }

    /**
     * Both permissions are checked again instead of reading grantResults, so a grant of only the
     * fine or only the coarse permission counts as a denial and leaves both toggles off.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant for code 2 switches on both tracking and the speed alarm, whichever toggle
        // started the request. A denial leaves both off.
        if (requestCode == 2 && hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
             tracking_allow();
             alarm_allow();
        }
    }

    /**
     * Returns false at the first permission not granted. Below API 23, or with a null context or a
     * null array, nothing is checked and the result is true; an empty list also gives true.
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

    /**
     * Returns true when overlays may be drawn, and always below API 23. Otherwise it opens this
     * package's overlay settings with request code 1234, which onActivityResult does not handle,
     * marks isSystemAlert so onResume can finish the switch, and returns false.
     */
    public boolean system_alert() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //If the draw over permission is not available open the settings screen
            //to grant the permission.
            if (!Settings.canDrawOverlays(this)) {
                String packageName = getPackageName();
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + packageName)), 1234);

                    isSystemAlert=true;
                return false;
            }
        }
        return true;
    }

    /**
     * When both the notification speed and the speed alarm are off, a running service is stopped
     * and its notification and tracking flags are cleared. map_num is reset to the analog page
     * even if no service was running. When either feature is on, the service and map_num are left
     * as they are.
     */
    @Override
    protected void onDestroy() {
        if(!prefs.getServiceSpeedInNotification() && !prefs.isSpeedAlarmActive()) {
            if (Speedometer_MainActivity.isMyServiceRunning(this, Speedometer_ManualCounterService.class)) {
                Speedometer_ManualCounterService.isShowSpeedInNotification = false;
                prefs.setServiceSpeedInNotification(Speedometer_ManualCounterService.isShowSpeedInNotification);
                Speedometer_ManualCounterService.isShowTracking = false;
                stopService(new Intent(Speedometer_SettingActivity.this, Speedometer_ManualCounterService.class));
            }
            map_num = 0;
        }
        super.onDestroy();

    }

    /**
     * Only the exact string "clicked" shows the dialog. null and any other value are ignored.
     * Choosing OFF switches the speed alarm off and removes notification id 1.
     */
    private void TurnOffSpeedAlarmDialog(String alarmClick){
        Log.i("imain", " turning speedcontrol laram getIntent().getExtras() = " + getIntent().getExtras());
        Log.i("imain", " turning speedcontrol alarmClick = " + alarmClick);

        if(alarmClick!=null) {
            if (alarmClick.equals("clicked")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Speedometer_SettingActivity.this);
                alertDialog.setTitle("Speed Alarm")
                        .setMessage("Do you want to turn off speedcontrol alarm?")
                        .setCancelable(false)
                        .setPositiveButton("OFF", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                prefs.setSpeedAlarm(false);
                                textSpeedAlaram.setTextColor(ContextCompat.getColor(Speedometer_SettingActivity.this, R.color.white));
                                speedAlaramToggle.setBackgroundResource(R.drawable.prime_toggle_of);
                                cancelNotification(1);
                            }
                        });
                // Cancel only closes the dialog, leaving the alarm and its notification in place.
                alertDialog.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = alertDialog.create();
                alert.show();
            }
        }
    }



    /**
     * Removes one notification by id; this class passes 1 from the alarm dialog and 11 from the
     * notification toggle.
     */
    @SuppressLint("WrongConstant")
    public void cancelNotification(int notifyId) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notifyId);
    }
    /**
     * Shown from gotoMain when the service already runs. Save appends the current trip to the
     * stored history and stops the service, keeping the user here. Cancel opens the meter screen
     * and keeps the track running. The third button, relabelled Reset, clears all notifications
     * and the track and then continues through moveNext. Returns true as soon as the dialog is
     * shown; the user's choice arrives later in the listeners.
     */
    public boolean SaveTrackingCustomAlertDialog() {
        final Dialog dialog = new Dialog(Speedometer_SettingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.speedometer_dialog_layout);
        // set the custom dialog components - text, image and button
        Button btn_save = (Button) dialog.findViewById(R.id.save);
        TextView tv_trackin_tag = (TextView) dialog.findViewById(R.id.tv_trackin_tag);
        Button btn_cancel = (Button) dialog.findViewById(R.id.cancel);
        Button dontSave = (Button) dialog.findViewById(R.id.dontSave);
        dontSave.setText("Reset");
        tv_trackin_tag.setText("Already Have a Tracking... ");
        TextView tipTextView = (TextView) dialog.findViewById(R.id.tipTextView);

        dialog.show();
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    List<prime_GpsSpeedometerModel> pojoList = new ArrayList<>();
                    // A null or empty stored string starts a fresh list; otherwise Gson parses the
                    // saved tracks so the new one can be appended.
                    if (prefs.getHistoryList() != null && !prefs.getHistoryList().equals("")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<prime_GpsSpeedometerModel>>() {
                        }.getType();
                        pojoList = gson.fromJson(prefs.getHistoryList(), type);
                        Speedometer_Utility.logCatMsg("List Size " + pojoList.size());
                    }

                    prime_GpsSpeedometerModel gpsSpeedometerModel = new prime_GpsSpeedometerModel();
                    // The "###" pattern drops the fraction with half-even rounding: "42.6" becomes
                    // "43" and "42.5" becomes "42". A non-numeric stored speed makes parseDouble
                    // throw into the catch below, so nothing is saved.
                    DecimalFormat decimalFormat = new DecimalFormat("###");

                    gpsSpeedometerModel.setAvgSpeed(decimalFormat.format(Double.parseDouble(prefs.getSericeAvgSpeed())));
                    gpsSpeedometerModel.setMaxSpeed(decimalFormat.format(Double.parseDouble(prefs.getSericeMaxSpeed())));

                    gpsSpeedometerModel.setDate(Speedometer_Utility.getCurrentDate());
                    // The distance is saved as text with the service's current distance unit
                    // appended after a space.
                    gpsSpeedometerModel.setDistance(prefs.getSericeDistanceCovered() + " " + Speedometer_ManualCounterService.DistanceUnit);

                    gpsSpeedometerModel.setTimeExecution(prefs.getSericeTotalTime());
                    gpsSpeedometerModel.setSpeedUnit(prefs.getSericeUnitType());

                    gpsSpeedometerModel.setTrackingName("Track_" + Speedometer_Utility.getCurrentTime());
                    // The coordinate list is attached only when the service holds one, so a track
                    // can be saved without points.
                    if (Speedometer_ManualCounterService.mArrayList != null) {
                        gpsSpeedometerModel.setLatLngList(Speedometer_ManualCounterService.mArrayList);
                    }
                    pojoList.add(gpsSpeedometerModel);

                    // The whole list, with the new track last, is serialised again and replaces
                    // the stored string. This happens before clearTracking below, so the saved
                    // JSON already contains the points even if clearing empties that same list.
                    prefs.setHistoryList(new Gson().toJson(pojoList));
                    Speedometer_Utility.Toast(Speedometer_SettingActivity.this, "Tracking saved.");
                    Speedometer_ManualCounterService.clearTracking();
                    stopService(new Intent(Speedometer_SettingActivity.this, Speedometer_ManualCounterService.class));
                    NotificationCustom.cancel_notifiation(Speedometer_SettingActivity.this);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the meter screen even when the map page is selected, and leaves the running track
        // untouched.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(Speedometer_SettingActivity.this, Speedometer_MainActivity.class));
                finish();
            }
        });

        // Discards the current track instead of saving it, then leaves for the screen chosen on
        // the flipper.
        dontSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancle_notification();
                dialog.dismiss();
                moveNext();
            }
        });


        return true;
    }

    @SuppressLint("WrongConstant")
    public void cancle_notification(){
        // removes all notifications of the app and clears the tracking
        NotificationManager nMgr = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
        Speedometer_ManualCounterService.clearTracking();
    }

    /**
     * Public with a single View parameter, which is the signature a layout onClick attribute
     * needs.
     */
    public void RateUs(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.speedcontrol.gps.apps.route.finder.tracker"));
        startActivity(intent);
    }

    /**
     * Shows a title-less dialog with a transparent window; the cross button dismisses it.
     */
    public void rating_dialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_rating);
        // set the custom dialog components - text, image and button
        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        Button btn_cross = (Button) dialog.findViewById(R.id.btn_cross);

        btn_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
            }
        });


    }
    /**
     * Only the GPS provider counts, so a device with network location alone gets false and the
     * enable-GPS dialog.
     */
    @SuppressLint("WrongConstant")
    boolean checkGps() {
        final LocationManager manager = (LocationManager) getSystemService( LOCATION_SERVICE );

        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            showGPSDisabledAlertToUser();
            return false;
        }
        return true;
    }
    private void displayLocationSettingsRequest(GoogleApiClient googleApiClient) {
        googleApiClient = new GoogleApiClient.Builder(mcontext)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but could be fixed by showing the user
                        // a dialog.
                        isLibraryLoad = false;
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied and cannot be fixed from here.
                        break;
                }
            }
        });
    }


    /**
     * Only REQUEST_CHECK_SETTINGS is handled: RESULT_OK retries gotoMain and a cancel does
     * nothing. Other codes, including 1234 from system_alert, fall through, and the overlay result
     * is picked up in onResume instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check for the request code of the location settings request.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case RESULT_OK:
                        Log.i("iamindf", "RESULT_OK execute request.");
                        gotoMain();
                        break;
                    case RESULT_CANCELED:
                        Log.i("iamindf", "RESULT_CANCELED execute request.");

                        break;
                }
                break;
        }
    }
    /**
     * Only shows a warning; it does not block the save path that ran before it.
     */
    public void check_track(){
        if(!prefs.getTrackingOnMap()) {

            Speedometer_Utility.Toast(this, "Tracking is Off \n Enable it from Setting Screen");
        }
    }
}
