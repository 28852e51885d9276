/*
 * Runs the speedometer screen. It shows either an analog dial or a digital readout, lets the user
 * pick a car or cycle scale and a speed unit, and can pause, reset or save a tracking session.
 * onCreate looks up every view and attaches its listeners. onResume starts
 * Speedometer_ManualCounterService once the location permissions are held and GPS is on, then
 * reapplies the meter tab and the unit. State is shared through static fields in this class and on
 * the service: the readout TextViews, the meter, HUD and vehicle choices, and the service's
 * averages, maximum, distance and path, which save and reset read. Saved sessions are appended to
 * a JSON history list kept in shared preferences.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_SharedPrefs.prime_SharedPrefs;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_classes.NotificationCustom;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_model.prime_GpsSpeedometerModel;

import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Many fields are static, so they outlive one instance. A new instance, such as the one the HUD
 * button starts, inherits the meter, HUD and vehicle choices and reassigns the static views from
 * its own layout.
 */
public class Speedometer_MainActivity extends AppCompatActivity {
    RelativeLayout relAnalog;
    RelativeLayout relDigital;
    RelativeLayout relMap;
    /**
     * Starts true and is set true again by low_speed; car_selected reads it before reapplying the
     * car backgrounds.
     */
    boolean isLowSpeed=true;
    /**
     * Assigned in onCreate to the newest instance. No shown code clears it, so after onDestroy it
     * still refers to the finished activity until another onCreate runs.
     */
    public static Speedometer_MainActivity jzzMainActivity_obj;
    /**
     * Records whether the digital tab is chosen. onResume and car_cycle_lowspeed read it to decide
     * which meter layout is visible and which tab is highlighted, so the choice carries across
     * instances.
     */
    static boolean isDigitalMeterSelected = false;
    /**
     * Read in onCreate before setContentView, so it decides which of the two layouts is inflated.
     * The HUD button flips it and then starts a fresh instance.
     */
    static boolean isDigitalMeterSelectedHudView = false;
    TextView tvDigital;
    TextView tvAnalog;
    TextView tvMap;
    View vwAnalog;
    View vwDigital;
    public Button btnHudView;
    public  Button btnPausePlay;
    public  Button btnPausePlayDigi;

    View vwMap;
    Intent intent;
    TextView deigitalMeterheader;
    prime_SharedPrefs prefs;
    int orientation;
    Button iv_cycle;
    Button iv_car;
    View vwAnaCycle;
    View vwAnaCar;
    /**
     * Static, so onDestroy's speedTo(0f) and the scale setters act on whichever dial the latest
     * onCreate found.
     */
    static PointerSpeedometer SpeedView;
    TextView tvMaxSpeedHeder;
    public static TextView analogMaxSpeed;
    /**
     * These readouts are public static, so code outside this activity can reach them. Each
     * onCreate reassigns them from its own layout, which means they always point at the newest
     * instance's views.
     */
    public static TextView tvAnalogUnit,tvMaxSpeed,tvDistanceCovered,tvMaxSpeedUnit,tvDistanceUnit,tvSpeed,tvSpeedAn,tvSpeedShadow;
    TextView tvAvgSpeedHeder;
    public static TextView analogAvgSpeed;
    TextView tvDistanceCoveredHeder;
    public static TextView tvAvgSpeed,tvAvgSpeedUnit ,tvDistanceCoveredAn;
    TextView tvAvgSpeedHederAn,tvMaxSpeedHederAn;
    public static TextView tvSpeedUnit;
    TextView tvDistanceCoveredHederAn;
    Animation animpulseAnalog;
    private GoogleApiClient client;
    private AdView mAdView;
    Button btnDigiCar;
    Button btnDigiCycle;
    View vwDigiLine;
    View  vwAnLine;
    View vwDigiCar;
    View vwDigiCycle;
    /**
     * Defaults to the car scale. The unit methods and car_cycle_lowspeed read it to choose between
     * the car and cycle dial ranges and button states.
     */
    static boolean isCarSelected = true;
    Button saveTrackingAnalog;
    Button save_trackingDigital;
    LocationManager locationManager;
    /**
     * Exactly one of these two layouts is meant to be visible at a time. The tab listeners and
     * onResume swap them by comparing against the current visibility.
     */
    static RelativeLayout layoutDigitalMeter ;
    static RelativeLayout layoutAnalogMeter ;
    /**
     * Returns the instance stored by the most recent onCreate. It can be null before any instance
     * has been created.
     */
    public static Speedometer_MainActivity getJzzMainActivity_obj() {
        return jzzMainActivity_obj;
    }



    /**
     * Confirms a save from either meter's save button. OK loads the stored history, appends a
     * record built from the service's static totals, writes the list back, resets the readouts,
     * stops the service and cancels the notification. Cancel only closes the dialog.
     */
    public void SaveTrackingCustomAlertDialog() {
        final Dialog dialog = new Dialog(Speedometer_MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_layout);
        Button btnCancel = dialog.findViewById(R.id.cancel);
        Button btnOk = dialog.findViewById(R.id.save);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All the work sits in one try block. Any exception is printed and the dialog
                // stays open, because dismiss() is the last step.
                try {
                    prime_SharedPrefs prefs = new prime_SharedPrefs(Speedometer_MainActivity.this);
                    ArrayList<prime_GpsSpeedometerModel> list = new ArrayList<>();
                    // A null or empty stored string leaves the list empty, so the first save
                    // writes a one-element list. getHistoryList() is called again for each check
                    // and for the parse.
                    if (prefs.getHistoryList() != null && !prefs.getHistoryList().equals("")) {
                        Gson gson = new Gson();
                        // Gson needs the full generic type to rebuild
                        // List<prime_GpsSpeedometerModel>. HistoryListType captures that type
                        // through a TypeToken subclass.
                        list = gson.fromJson(prefs.getHistoryList(), new HistoryListType().getType());
                    }

                    prime_GpsSpeedometerModel model = new prime_GpsSpeedometerModel();
                    // The pattern "###" keeps no fraction digits, and DecimalFormat rounds
                    // half-even by default. For example, 12.5 becomes "12", 13.5 becomes "14" and
                    // 12.7 becomes "13".
                    model.setAvgSpeed(new DecimalFormat("###").format(Speedometer_ManualCounterService.avgSpeed));
                    model.setMaxSpeed(new DecimalFormat("###").format(Speedometer_ManualCounterService.maxSpeed));
                    model.setDate(Speedometer_Utility.getCurrentDate());
                    // The stored distance is the service's number, then a space, then its
                    // DistanceUnit string. It is kept as text, not as a number.
                    model.setDistance(Speedometer_ManualCounterService.coveredDistance + " " + Speedometer_ManualCounterService.DistanceUnit);
                    model.setTimeExecution(Speedometer_ManualCounterService.totalTimeResult);
                    model.setSpeedUnit(Speedometer_ManualCounterService.unitType);
                    // The name is "Track_" followed by whatever Speedometer_Utility.getCurrentTime
                    // returns, so two saves that get the same time string will share a name.
                    model.setTrackingName("Track_" + Speedometer_Utility.getCurrentTime());
                    if (Speedometer_ManualCounterService.mArrayList != null) {
                        model.setLatLngList(Speedometer_ManualCounterService.mArrayList);
                    }
                    // New records go at the end, so the history stays oldest first. The whole list
                    // is serialized and rewritten on every save.
                    list.add(model);
                    Gson gson = new Gson();
                    String listStr = gson.toJson(list);
                    prefs.setHistoryList(listStr);
                    Speedometer_Utility.Toast(Speedometer_MainActivity.this, "Tracking saved.");
                    // This must run after the model has copied the service totals, because
                    // reset_tracking clears them. It only clears anything when the tracking-on-map
                    // preference is on, which the save buttons check before opening this dialog.
                    reset_tracking();
                    // The service is stopped after a save. onResume starts it again the next time
                    // this activity resumes with permissions and GPS available.
                    stopService(new Intent(Speedometer_MainActivity.this,Speedometer_ManualCounterService.class));
                    NotificationCustom.cancel_notifiation(Speedometer_MainActivity.this);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An empty subclass whose only job is to carry the List<prime_GpsSpeedometerModel>
            // type argument to Gson at runtime.
            class HistoryListType extends TypeToken<List<prime_GpsSpeedometerModel>> {

            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });


        dialog.show();
    }


    /**
     * The View argument is ignored. The analog and digital meters both open the same reset
     * confirmation.
     */
    public void ResetAna(View view) {
        ResetTrackingCustomAlertDialog();
    }
    public void ResetDigi(View view) {
        ResetTrackingCustomAlertDialog();
    }
    /**
     * Confirms a reset. OK zeroes both meters through reset_tracking, redraws the notification
     * with the service's current speed, shows a toast and closes the dialog. Unlike a save,
     * nothing is written to the history and the service keeps running.
     */
    public void ResetTrackingCustomAlertDialog() {
        final Dialog d = new Dialog(Speedometer_MainActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.reset_dialog_layout);
        Button btnCancel = d.findViewById(R.id.cancel);
        Button btnOk = d.findViewById(R.id.save);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    reset_tracking();
                    // The notification text is a space followed by the service instance's speed
                    // field, the same format the pause buttons use.
                    NotificationCustom.startNotification(Speedometer_MainActivity.this," "+Speedometer_ManualCounterService. manualCounterService_obj.speed);
                    Speedometer_Utility.Toast(Speedometer_MainActivity.this, "Tracking Reset");
                    d.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                d.dismiss();
            }
        });


        d.show();
    }

    /**
     * super.onDestroy runs first, then the static readouts are zeroed. The meter layouts keep the
     * screen on; clearing FLAG_KEEP_SCREEN_ON lets the screen time out again. isMainOpen goes
     * false here as in onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        tvSpeed.setText("0");
        SpeedView.speedTo(0f);
        NotificationCustom.isMainOpen = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Back does not return to an earlier screen. It opens the settings activity and finishes this
     * one, so this activity is not left on the back stack behind settings.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(Speedometer_MainActivity.this, Speedometer_SettingActivity.class));
        finish();
    }

    /**
     * Offers three choices before leaving: save and close, close without saving, or stay. The
     * dialog is shown before its buttons are looked up, which works because the view was already
     * inflated by getLayoutInflater().
     */
    public void backSaveTrackingCustomAlertDialog() {
        final View dialogView = getLayoutInflater().inflate(R.layout.speedometer_dialog_layout, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Speedometer_MainActivity.this);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        Button btnCancel = dialogView.findViewById(R.id.cancel);
        Button btnOk = dialogView.findViewById(R.id.save);
        Button dontSaveTv = dialogView.findViewById(R.id.dontSave);
        TextView tipTv = (TextView) dialogView.findViewById(R.id.tipTextView);
        // The shared dialog layout contains a tip line, and this variant of the dialog hides it.
        tipTv.setVisibility(View.GONE);


        btnOk.setOnClickListener(new SaveHistoryClickListener());

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Throws the session away: the service's tracking data is cleared, all of this app's
        // notifications are cancelled, the service is stopped and the activity finishes. Nothing
        // is written to the history.
        dontSaveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Speedometer_ManualCounterService.clearTracking();
                cancle_notification();
                stopService(new Intent(Speedometer_MainActivity.this,Speedometer_ManualCounterService.class));
                finish();
            }
        });
    }


    /**
     * Saves the session the same way as the save dialog, then ends it instead of resetting it. It
     * calls clearTracking directly, without the preference check in reset_tracking, then cancels
     * notifications, stops the service and finishes. It does not dismiss the dialog itself.
     */
    class SaveHistoryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                prime_SharedPrefs prefs = new prime_SharedPrefs(Speedometer_MainActivity.this);
                ArrayList<prime_GpsSpeedometerModel> list = new ArrayList<>();
                if (prefs.getHistoryList() != null && !prefs.getHistoryList().equals("")) {
                    Gson gson = new Gson();
                    list = gson.fromJson(prefs.getHistoryList(), new HistoryListType().getType());
                    // Logs the size of the parsed history before the new record is appended, for
                    // example "List Size 3" when three sessions are already stored.
                    Speedometer_Utility.logCatMsg("List Size " + list.size());
                }

                prime_GpsSpeedometerModel model = new prime_GpsSpeedometerModel();
                model.setAvgSpeed(new DecimalFormat("###").format(Speedometer_ManualCounterService.avgSpeed));
                model.setMaxSpeed(new DecimalFormat("###").format(Speedometer_ManualCounterService.maxSpeed));
                model.setDate(Speedometer_Utility.getCurrentDate());
                model.setDistance(Speedometer_ManualCounterService.coveredDistance + " " + Speedometer_ManualCounterService.DistanceUnit);
                model.setTimeExecution(Speedometer_ManualCounterService.totalTimeResult);
                model.setSpeedUnit(Speedometer_ManualCounterService.unitType);
                model.setTrackingName("Track_" + Speedometer_Utility.getCurrentTime());
                if (Speedometer_ManualCounterService.mArrayList != null) {
                    model.setLatLngList(Speedometer_ManualCounterService.mArrayList);
                }

                list.add(model);
                Gson gson = new Gson();
                String listStr = gson.toJson(list);
                prefs.setHistoryList(listStr);
                Speedometer_Utility.Toast(Speedometer_MainActivity.this, "Tracking saved.");
                // The record has already copied the totals, so clearing the service state here
                // cannot empty what was saved.
                Speedometer_ManualCounterService.clearTracking();
                cancle_notification();
                stopService(new Intent(Speedometer_MainActivity.this,Speedometer_ManualCounterService.class));
                finish();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class HistoryListType extends TypeToken<List<prime_GpsSpeedometerModel>> {

        }

    }

    /**
     * NotificationManager.cancelAll removes every notification this app has posted, not only the
     * tracking one.
     */
    @SuppressLint("WrongConstant")
    public void cancle_notification(){
        NotificationManager notifManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        notifManager.cancelAll();
    }

    /**
     * The order of steps matters. The layout must be inflated before any findViewById call, intent
     * must exist before checkRunTimePermission may start the service, prefs must be set before the
     * pause labels read it, and car_cycle_lowspeed runs last because it touches views from every
     * section.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        orientation=this.getResources().getConfiguration().orientation;

        // The flag is static, so the HUD choice of an earlier instance decides the layout: the
        // mirrored hudview layout while it is on, speedometer_first_testing otherwise.
        if (isDigitalMeterSelectedHudView) {
            setContentView(R.layout.speedometer_first_testing_hudview);

        } else {
            setContentView(R.layout.speedometer_first_testing);

        }

        // The banner is only looked up and loaded when the Speedometer_Const switch is on.
        // Otherwise mAdView stays null.
        if (Speedometer_Const.isActive_adMob){
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }

        // Published as soon as the layout exists, so getJzzMainActivity_obj returns this instance
        // even while the rest of onCreate is still running.
        jzzMainActivity_obj=this;
        layoutDigitalMeter = (RelativeLayout) findViewById(R.id.layoutDigitalMeter);
        layoutAnalogMeter = (RelativeLayout) findViewById(R.id.layoutAnalogMeter);

        // The explicit service intent built here is reused by checkRunTimePermission and by
        // onResume to start the counting service.
        intent = new Intent(Speedometer_MainActivity.this, Speedometer_ManualCounterService.class);

        // Set true here, false in onPause and onDestroy, and true again in onResume.
        // NotificationCustom can read it to tell whether this screen is in front.
        NotificationCustom.isMainOpen = true;


        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);

// Use custom animation interpolator to achieve the bounce effect
        Speedometer_MyBounceInterpolator interpolator = new Speedometer_MyBounceInterpolator(0.2, 50);
        myAnim.setInterpolator(interpolator);
        myAnim.setRepeatCount(Animation.INFINITE);
        myAnim.setDuration(4000);




        saveTrackingAnalog = (Button)findViewById(R.id.save_trackingAnalog);
        save_trackingDigital = (Button)findViewById(R.id.save_trackingDigital);
        vwDigiLine = findViewById(R.id.vw_dgline);
        vwAnLine = findViewById(R.id.vw_anline);

        animpulseAnalog = AnimationUtils.loadAnimation(this,R.anim.pulse);

        FastOutSlowInInterpolator interpolatorpulse = new FastOutSlowInInterpolator();
        animpulseAnalog.setInterpolator(interpolatorpulse);

        // With REVERSE, the 1000 ms pass runs forward and then backward, repeating.
        animpulseAnalog.setRepeatCount(Animation.INFINITE);
        animpulseAnalog.setRepeatMode(Animation.REVERSE);

        animpulseAnalog.setDuration(1000);



        // The save buttons check the tracking-on-map preference when they are clicked, not now, so
        // a change made in settings takes effect without recreating the activity.
        saveTrackingAnalog.setOnClickListener(new SaveAnalogClickListener());
        save_trackingDigital.setOnClickListener(new SaveDigitalClickListener());

        deigitalMeterheader = findViewById(R.id.deigitalMeterheader);
        tvSpeed = (TextView) findViewById(R.id.tvSpeed);
        tvSpeedAn = (TextView) findViewById(R.id.tvSpeed_an);
        tvSpeedShadow = (TextView) findViewById(R.id.tvSpeedShadow);
        tvSpeedUnit = (TextView) findViewById(R.id.tvSpeedUnit);
        tvMaxSpeedHeder = (TextView) findViewById(R.id.tvMaxSpeedHeder);
        tvMaxSpeedHederAn = (TextView) findViewById(R.id.tvMaxSpeedHederAn);
        tvAvgSpeedHeder = (TextView) findViewById(R.id.tvAvgSpeedHeder);
        tvAvgSpeedHederAn = (TextView) findViewById(R.id.tvAvgSpeedHederAn);
        tvDistanceCoveredHeder = (TextView) findViewById(R.id.tvDistanceCoveredHeder);
        tvDistanceCoveredHederAn = (TextView) findViewById(R.id.tvDistanceCoveredHederAn);



        tvMaxSpeed = (TextView) findViewById(R.id.tvMaxSpeed);
        analogMaxSpeed = (TextView) findViewById(R.id.analogMaxSpeed);
        tvAnalogUnit = (TextView) findViewById(R.id.tvAnaUnit);
        analogAvgSpeed = (TextView)findViewById(R.id.analogAvgSpeed);



        tvDistanceCovered = (TextView) findViewById(R.id.tvDistanceCovered);
        tvDistanceCoveredAn = (TextView)findViewById(R.id.tvDistanceCoveredAn);
        tvAvgSpeed = (TextView) findViewById(R.id.tvAvgSpeed);

        tvMaxSpeedUnit = (TextView) findViewById(R.id.tvMaxSpeedUnit);
        tvDistanceUnit = (TextView) findViewById(R.id.tvDistanceUnit);
        tvAvgSpeedUnit = (TextView) findViewById(R.id.tvAvgSpeedUnit);

        btnDigiCar = (Button)findViewById(R.id.btn_digicar);
        btnDigiCycle = (Button)findViewById(R.id.btn_digicycle);
        vwDigiCar = findViewById(R.id.vw_digicar);
        vwDigiCycle = findViewById(R.id.vw_digicycle);

        btnDigiCycle.setOnClickListener(new DigiCycleClickListener());
        btnDigiCar.setOnClickListener(new DigiCarClickListener());


        // createFromAsset loads font files bundled in the app's assets. A missing file makes it
        // throw, which would abort onCreate.
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/HEREWEGO.ttf");
        Typeface oswaldRegular = Typeface.createFromAsset(getAssets(), "font/Oswald-Regular.ttf");


        tvSpeed.setTypeface(tf);
        tvSpeedShadow.setTypeface(tf);
        // The shadow view gets one "8" for each character in the speed text, so every digit
        // position has a filled background glyph. For example, "120" gives "888" and "0" gives
        // "8".
        String tempStr = "";
        for (int i = 0; i < tvSpeed.getText().length(); i++) {
            tempStr = tempStr + "8";
        }
        tvSpeedShadow.setText(tempStr);


        SpeedView = (PointerSpeedometer) findViewById(R.id.pointerSpeedometer);
        // The starting range of 280 equals the car km/h range. onResume reapplies the range that
        // fits the stored unit and vehicle.
        SpeedView.setMaxSpeed(280);
        prefs = new prime_SharedPrefs(this);
        SpeedView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        SpeedView.setSpeedTextTypeface(oswaldRegular);
        SpeedView.setSpeedometerTextRightToLeft(false);
        SpeedView.setSpeedTextSize(60);
        // This second setTextColor call replaces the colorPrimary set a few lines above, so the
        // dial text ends up white.
        SpeedView.setTextColor(getResources().getColor(R.color.white));
        SpeedView.setHighSpeedColor(Color.RED);

        // The analog meter is shown first. onResume then switches to the digital layout if the
        // static flag says that tab was chosen.
        layoutDigitalMeter.setVisibility(View.GONE);
        layoutAnalogMeter.setVisibility(View.VISIBLE);


        iv_cycle = (Button) findViewById(R.id.btn_cycle);
        iv_car = (Button)findViewById(R.id.btn_car);
        vwAnaCar = findViewById(R.id.vw_anacar);
        vwAnaCycle = findViewById(R.id.vw_anacycle);

        iv_cycle.setOnClickListener(new AnalogCycleClickListener());
        // Clicking the analog car button does the same as the digital car button: both meters
        // switch to the car scale together.
        iv_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                car_selected();
            }
        });

        // On Android M and newer this only asks for the location permissions. On older versions it
        // may start the service straight away.
        checkRunTimePermission();

        relAnalog = (RelativeLayout)findViewById(R.id.rel_analog);
        relDigital = (RelativeLayout)findViewById(R.id.rel_digital);
        relMap = (RelativeLayout)findViewById(R.id.rel_map);
        tvAnalog = (TextView)findViewById(R.id.tv_analog);
        tvDigital = (TextView)findViewById(R.id.tv_digital);
        tvMap = (TextView)findViewById(R.id.tv_map);
        vwAnalog = findViewById(R.id.vw_analog);
        vwDigital = findViewById(R.id.vw_digital);
        vwMap = findViewById(R.id.vw_map);
        btnHudView = (Button)findViewById(R.id.btn_HudView);
        btnPausePlay = (Button)findViewById(R.id.btn_pause_ana);
        btnPausePlayDigi = (Button)findViewById(R.id.btn_pause_digi);


        // The labels show the action the button will take next: "Pause" while play is on and
        // "Resume" while paused, for both meters.
        btnPausePlay.setText(prefs.isPlay() ? "Pause" : "Resume");
        btnPausePlayDigi.setText(prefs.isPlay() ? "Pause" : "Resume");
        btnPausePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The play/pause state lives in the shared prefs. Both buttons get the same label,
                // so the analog and digital meters agree. The notification is only redrawn while
                // the service exists.
                if (prefs.isPlay()){
                    btnPausePlay.setText("Resume");
                    btnPausePlayDigi.setText("Resume");
                    prefs.setIsPlay(false);
                    if (Speedometer_ManualCounterService.manualCounterService_obj != null)
                        NotificationCustom.startNotification(Speedometer_MainActivity.this,
                                " " + Speedometer_ManualCounterService.manualCounterService_obj.speed);
                }else {
                    btnPausePlay.setText("Pause");
                    btnPausePlayDigi.setText("Pause");
                    prefs.setIsPlay(true);
                    if (Speedometer_ManualCounterService.manualCounterService_obj != null)
                        NotificationCustom.startNotification(Speedometer_MainActivity.this,
                                " " + Speedometer_ManualCounterService.manualCounterService_obj.speed);
                }
            }
        });

        // Same toggle as the analog button, kept in step through the shared preference and by
        // relabelling both buttons.
        btnPausePlayDigi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.isPlay()){
                    btnPausePlay.setText("Resume");
                    btnPausePlayDigi.setText("Resume");
                    prefs.setIsPlay(false);
                    if (Speedometer_ManualCounterService.manualCounterService_obj != null)
                        NotificationCustom.startNotification(Speedometer_MainActivity.this,
                                " " + Speedometer_ManualCounterService.manualCounterService_obj.speed);
                }else {
                    btnPausePlay.setText("Pause");
                    btnPausePlayDigi.setText("Pause");
                    prefs.setIsPlay(true);
                    if (Speedometer_ManualCounterService.manualCounterService_obj != null)
                        NotificationCustom.startNotification(Speedometer_MainActivity.this,
                                " " + Speedometer_ManualCounterService.manualCounterService_obj.speed);

                }
            }
        });

        btnHudView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each click toggles the HUD flag. The new instance then inflates the layout the
                // flag chooses, and the branches below pick the transition.
                if (isDigitalMeterSelectedHudView) {
                    isDigitalMeterSelectedHudView = false;

                } else {
                    isDigitalMeterSelectedHudView = true;


                }
                // This starts a new instance without finishing the current one, so the old screen
                // stays on the back stack beneath the new layout.
                Intent intent = new Intent(Speedometer_MainActivity.this, Speedometer_MainActivity.class);
                startActivity(intent);
                // The two directions swap the enter and exit animations. Turning HUD off enters
                // with fadein and exits with fadeout; turning it on uses the reverse pair.
                if (!isDigitalMeterSelectedHudView) {
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                } else {
                    overridePendingTransition(R.anim.fadeout, R.anim.fadein);


                }

            }
        });


        // Selects the analog meter. The layouts are swapped only when the digital one is showing,
        // so clicking the current tab changes nothing but the highlight.
        relAnalog.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {

                hide_rel();
                tvAnalog.setTextColor(getResources().getColor(R.color.colorButtonText));
                // The chosen view is stored as 0 for analog, 1 for digital and 2 for map in a
                // static field on the settings activity.
                Speedometer_SettingActivity.map_num = 0;
                isDigitalMeterSelected = false;
                if (layoutDigitalMeter.getVisibility() == View.VISIBLE) {
                    layoutDigitalMeter.setVisibility(View.GONE);
                    layoutAnalogMeter.setVisibility(View.VISIBLE);

                }


            }
        });

        relDigital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide_rel();
                tvDigital.setTextColor(getResources().getColor(R.color.colorButtonText));
                Speedometer_SettingActivity.map_num = 1;
                isDigitalMeterSelected = true;
                if (layoutDigitalMeter.getVisibility() == View.GONE) {
                    layoutDigitalMeter.setVisibility(View.VISIBLE);
                    layoutAnalogMeter.setVisibility(View.GONE);
                }

            }
        });

        // The map view is a separate activity. This one finishes instead of swapping layouts, and
        // map_num records the choice first.
        relMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide_rel();
                tvMap.setTextColor(getResources().getColor(R.color.colorButtonText));
                Speedometer_SettingActivity.map_num = 2;

                startActivity(new Intent(Speedometer_MainActivity.this, Speedometer_MapActivity.class));
                finish();
            }
        });

        // Reapplies the static meter and vehicle choices, so a new instance, for example one
        // started by the HUD button, shows the same selection as the one before it.
        car_cycle_lowspeed();




    }



    /**
     * Identical to SaveDigitalClickListener. Both require tracking on map to be enabled, and
     * otherwise only show a toast.
     */
    class SaveAnalogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (prefs.getTrackingOnMap()) {
                SaveTrackingCustomAlertDialog();
            } else {
                Speedometer_Utility.Toast(Speedometer_MainActivity.this, "Tracking is Off \n Enable it from Setting Screen");
            }
        }
    }

    class SaveDigitalClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (prefs.getTrackingOnMap()) {
                SaveTrackingCustomAlertDialog();
            } else {
                Speedometer_Utility.Toast(Speedometer_MainActivity.this, "Tracking is Off \n Enable it from Setting Screen");
            }
        }
    }

    /**
     * Each vehicle listener delegates to cycle_selected or car_selected, which update the analog
     * and digital controls together.
     */
    class DigiCycleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            cycle_selected();

        }
    }

    class DigiCarClickListener implements  View.OnClickListener{
        @Override
        public void onClick(View view) {
            car_selected();
        }
    }

    class AnalogCycleClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            cycle_selected();
        }
    }

    /**
     * Lets NotificationCustom know the screen has left the foreground; onResume sets the flag
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i("iamianfd"," onpause");
        NotificationCustom.isMainOpen=false;
    }

    /**
     * Clears the highlight from all three tabs: white text and hidden underline. Callers then
     * highlight the chosen tab's text. No caller shown makes an underline visible again.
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
     * Switches both meters to the cycle scale and marks isCarSelected false, so later unit changes
     * also use the cycle ranges.
     */
    public void cycle_selected(){
        iv_cycle.setBackgroundResource(R.drawable.prime_cycle_select);
        vwAnaCycle.setVisibility(View.VISIBLE);
        iv_car.setBackgroundResource(R.drawable.prime_car_unselect);
        vwAnaCar.setVisibility(View.GONE);
        isCarSelected=false;
        // Uses the service's current unit. A unit string that matches no case leaves the dial
        // range unchanged.
        setSpeedoMeterForCycle(Speedometer_ManualCounterService.unitType);

        btnDigiCycle.setBackgroundResource(R.drawable.prime_cycle_select);
        btnDigiCar.setBackgroundResource(R.drawable.prime_car_unselect);
        vwDigiCar.setVisibility(View.GONE);
        vwDigiCycle.setVisibility(View.VISIBLE);

        // These two calls set the same cycle backgrounds that were already set above.
        btnDigiCycle.setBackgroundResource(R.drawable.prime_cycle_select);
        iv_cycle.setBackgroundResource(R.drawable.prime_cycle_select);


    }

    /**
     * Switches both meters to the car scale and marks isCarSelected true, so the unit methods use
     * the car ranges afterwards.
     */
    public void car_selected(){
        iv_car.setBackgroundResource(R.drawable.prime_car_select);
        vwAnaCar.setVisibility(View.VISIBLE);
        iv_cycle.setBackgroundResource(R.drawable.prime_cycle_unselect);
        vwAnaCycle.setVisibility(View.GONE);
        isCarSelected=true;
        setSpeedoMeterForCar(Speedometer_ManualCounterService.unitType);

        btnDigiCycle.setBackgroundResource(R.drawable.prime_cycle_unselect);
        vwDigiCycle.setVisibility(View.GONE);
        btnDigiCar.setBackgroundResource(R.drawable.prime_car_select);
        vwDigiCar.setVisibility(View.VISIBLE);

        // When isLowSpeed is true, this reapplies the selected car background to both buttons,
        // repeating the calls above.
        if (isLowSpeed){
            btnDigiCar.setBackgroundResource(R.drawable.prime_car_select);
            iv_car.setBackgroundResource(R.drawable.prime_car_select);
        }

    }
    /**
     * Returns whether the GPS provider is enabled. When it is off, it shows the enable-GPS dialog
     * before returning false, so each call made while GPS is off opens another dialog.
     */
    @SuppressLint("WrongConstant")
    boolean checkGps()
    {
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        if(locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ))
        {
            return true;
        }
        else
        {
            showGPSDisabledAlertToUser();
            return false;
        }
    }

    /**
     * The dialog cannot be dismissed with back or an outside touch. "Enable GPS" opens the system
     * location settings; when the user returns, onResume checks again.
     */
    private void showGPSDisabledAlertToUser(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Enable GPS to use application")
                .setCancelable(false)
                .setPositiveButton("Enable GPS",
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id){
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * The three unit methods set the service's static unitType, save it with a leading space (for
     * example " mph"), and redraw the dial using the car or cycle range.
     */
    public void mphClicked() {
        Speedometer_ManualCounterService.unitType = "mph";
        prefs.setSericeUnitType(" " + Speedometer_ManualCounterService.unitType);
        if (isCarSelected) {
            setSpeedoMeterForCar(Speedometer_ManualCounterService.unitType);
        } else {
            setSpeedoMeterForCycle(Speedometer_ManualCounterService.unitType);
        }
    }

    public void kmphClicked() {
        Speedometer_ManualCounterService.unitType = "km/h";
        prefs.setSericeUnitType(" " + Speedometer_ManualCounterService.unitType);
        if (isCarSelected) {
            setSpeedoMeterForCar(Speedometer_ManualCounterService.unitType);
        } else {
            setSpeedoMeterForCycle(Speedometer_ManualCounterService.unitType);
        }
    }

    public void knotClicked() {
        Speedometer_ManualCounterService.unitType = "knot";
        prefs.setSericeUnitType(" " + Speedometer_ManualCounterService.unitType);
        if (isCarSelected) {
            setSpeedoMeterForCar(Speedometer_ManualCounterService.unitType);
        } else {
            setSpeedoMeterForCycle(Speedometer_ManualCounterService.unitType);
        }
    }


    /**
     * Cycle dial ranges are 56 mph, 42 knot and 112 km/h. Any other unit string falls to default
     * and changes nothing.
     */
    public void setSpeedoMeterForCycle(String unitType) {
        switch (unitType) {
            case "mph":
                SpeedView.setMaxSpeed(56);

                tvSpeedUnit.setText("mph");
                tvAnalogUnit.setText("mph");
                tvMaxSpeedUnit.setText("mph");
                tvAvgSpeedUnit.setText("mph");


                SpeedView.setUnit("mph");
                break;
            case "knot":
                SpeedView.setMaxSpeed(42);

                tvSpeedUnit.setText("knot");
                tvAnalogUnit.setText("knot");
                tvMaxSpeedUnit.setText("knot");
                tvAvgSpeedUnit.setText("knot");

                SpeedView.setUnit("knot");

                break;
            case "km/h":
                SpeedView.setMaxSpeed(112);

                // For km/h on the cycle scale, the digital labels read "kmh" while the analog
                // label and the dial unit read "km/h".
                tvSpeedUnit.setText("kmh");
                tvAnalogUnit.setText("km/h");
                tvMaxSpeedUnit.setText("kmh");
                tvAvgSpeedUnit.setText("kmh");

                SpeedView.setUnit("km/h");

                break;
            default:
                break;
        }
    }

    /**
     * Car dial ranges are 140 mph, 98 knot and 280 km/h. Unlike the cycle case, every km/h label
     * uses "km/h". An unknown unit changes nothing.
     */
    public void setSpeedoMeterForCar(String unitType) {
        switch (unitType) {
            case "mph":
                SpeedView.setMaxSpeed(140);

                tvSpeedUnit.setText("mph");
                tvAnalogUnit.setText("mph");
                tvMaxSpeedUnit.setText("mph");
                tvAvgSpeedUnit.setText("mph");


                SpeedView.setUnit("mph");
                break;
            case "knot":
                SpeedView.setMaxSpeed(98);

                tvSpeedUnit.setText("knot");
                tvAnalogUnit.setText("knot");
                tvMaxSpeedUnit.setText("knot");
                tvAvgSpeedUnit.setText("knot");


                SpeedView.setUnit("knot");

                break;
            case "km/h":
                SpeedView.setMaxSpeed(280);

                tvSpeedUnit.setText("km/h");
                tvAnalogUnit.setText("km/h");
                tvMaxSpeedUnit.setText("km/h");
                tvAvgSpeedUnit.setText("km/h");


                SpeedView.setUnit("km/h");

                break;
            default:
                break;
        }
    }

    /**
     * Returns false as soon as one permission is not granted. It returns true below Android M, or
     * when context or permissions is null, without checking anything.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds a share chooser limited to apps that accept plain-text ACTION_SEND. Each matching
     * activity gets its own explicit intent carrying the same subject and text.
     */
    @SuppressLint("WrongConstant")
    public void shareIntentSpecificApps(Intent intent) {

        List<Intent> targetShareIntents = new ArrayList<Intent>();
        final Intent mainIntent = new Intent();
        mainIntent.setAction(Intent.ACTION_SEND);
        mainIntent.setType("text/plain");
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(mainIntent, 0);

        for (ResolveInfo resInfo : resInfos) {
            String packageName = resInfo.activityInfo.packageName;
            String className = resInfo.activityInfo.name;
            Log.d("PACKAGE NAME: ", "Package Name : " + packageName);
            Log.d("NAME: ", "Name : " + className);

            Intent targetShareIntent = new Intent();
            targetShareIntent.setComponent(new ComponentName(packageName, className));
            targetShareIntent.setAction(Intent.ACTION_SEND);
            targetShareIntent.setType("text/plain");
            targetShareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check Location on Google Maps");
            // The given intent's data, such as a maps link, is the text that is shared.
            targetShareIntent.putExtra(Intent.EXTRA_TEXT, intent.getDataString());
            targetShareIntent.setPackage(packageName);
            targetShareIntents.add(targetShareIntent);

        }
        // When no app can receive plain-text shares, a toast is shown and no chooser is started.
        if (targetShareIntents.isEmpty()) {
            Toast.makeText(getBaseContext(), "You have No apps to share Data...", Toast.LENGTH_SHORT).show();
            return;
        }
        // The first target becomes the chooser's main intent, and the remaining ones are passed as
        // EXTRA_INITIAL_INTENTS. For example, with three matches, one is the main intent and two
        // are extras.
        Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Share Via");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
        startActivity(chooserIntent);
    }

    /**
     * Matches by fully qualified class name against the running services reported by
     * ActivityManager, asking for up to Integer.MAX_VALUE entries.
     */
    @SuppressLint("WrongConstant")
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requests fine and coarse location with request code 2 on Android M and newer. On older
     * versions, where install-time grants apply, it starts the service if it is not already
     * running.
     */
    private void checkRunTimePermission() {
        String[] permissionArrays = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestPermissions(permissionArrays,
                    2);
        } else {
            if (!isMyServiceRunning(Speedometer_MainActivity.this, Speedometer_ManualCounterService.class)) {
                startService(intent);
            }
        }
    }


    /**
     * Nothing happens here. After the permission dialog closes, the activity resumes, and onResume
     * starts the service if both permissions are held and GPS is on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Returns true for every item without acting on it, so each menu selection is treated as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * Restyles both meters for low speed. Almost every readout and header gets a glow of radius 20
     * with no offset, in the parsed colour; the digital speed glows red and takes colorButtonText
     * as its text colour.
     */
    public void low_speed(){

        isLowSpeed=true;
        int low_speed_color= Color.parseColor("#01fcff");
        tvSpeed.setTextColor(ContextCompat.getColor(this, R.color.colorButtonText));
        // Only the digital speed gets a red glow. The analog speed and the other views use
        // low_speed_color.
        tvSpeed.setShadowLayer(20, 0, 0, Color.RED);
        tvSpeedAn.setShadowLayer(20, 0, 0,low_speed_color);

        tvSpeedUnit.setTextColor(ContextCompat.getColor(this, R.color.colorButtonText));
        tvSpeedUnit.setShadowLayer(20, 0, 0, low_speed_color);
        tvMaxSpeedUnit.setShadowLayer(20, 0, 0, low_speed_color);
        tvMaxSpeed.setShadowLayer(20, 0, 0, low_speed_color);
        tvAvgSpeed.setShadowLayer(20, 0, 0, low_speed_color);
        tvAvgSpeedUnit.setShadowLayer(20, 0, 0, low_speed_color);
        tvDistanceCovered.setShadowLayer(20, 0, 0, low_speed_color);
        tvDistanceCoveredAn.setShadowLayer(20, 0, 0, low_speed_color);
        tvDistanceUnit.setShadowLayer(20, 0, 0, low_speed_color);
        analogMaxSpeed.setShadowLayer(20, 0, 0, low_speed_color);
        analogAvgSpeed.setShadowLayer(20, 0, 0, low_speed_color);


        deigitalMeterheader.setShadowLayer(20, 0, 0, low_speed_color);
        tvMaxSpeedHeder.setTextColor(ContextCompat.getColor(this, R.color.colorButtonText));

        tvMaxSpeedHeder.setShadowLayer(20, 0, 0, low_speed_color);
        tvAvgSpeedHeder.setTextColor(ContextCompat.getColor(this, R.color.colorButtonText));
        tvAvgSpeedHeder.setShadowLayer(20, 0, 0, low_speed_color);
        tvDistanceCoveredHeder.setTextColor(ContextCompat.getColor(this, R.color.colorButtonText));
        tvDistanceCoveredHeder.setShadowLayer(20, 0, 0, low_speed_color);

        save_trackingDigital.setShadowLayer(20, 0, 0, low_speed_color);
        save_trackingDigital.setBackgroundResource(R.drawable.prime_unselected);

        saveTrackingAnalog.setShadowLayer(20, 0, 0, low_speed_color);
        saveTrackingAnalog.setBackgroundResource(R.drawable.prime_unselected);

        vwDigiLine.setBackgroundResource(R.drawable.prime_top_line);
        vwAnLine.setBackgroundResource(R.drawable.prime_top_line);


        tvMap.setShadowLayer(20, 0, 0, low_speed_color);
        vwAnalog.setBackgroundResource(R.drawable.prime_line);
        vwDigital.setBackgroundResource(R.drawable.prime_line);
        vwMap.setBackgroundResource(R.drawable.prime_line);

        vwDigiCycle.setBackgroundResource(R.drawable.prime_line);
        vwDigiCar.setBackgroundResource(R.drawable.prime_line);
        vwAnaCar.setBackgroundResource(R.drawable.prime_line);
        vwAnaCycle.setBackgroundResource(R.drawable.prime_line);

        tvDistanceCoveredHederAn.setTextColor(ContextCompat.getColor(this, R.color.colorButtonText));
        tvDistanceCoveredHederAn.setShadowLayer(20, 0, 0, low_speed_color);

        tvAvgSpeedHederAn.setTextColor(ContextCompat.getColor(this, R.color.colorButtonText));
        tvAvgSpeedHederAn.setShadowLayer(20, 0, 0, low_speed_color);

        tvMaxSpeedHederAn.setTextColor(ContextCompat.getColor(this, R.color.colorButtonText));
        tvMaxSpeedHederAn.setShadowLayer(20, 0, 0, low_speed_color);

        // Ends by reapplying the tab and vehicle highlights, because the styling above does not
        // set those button backgrounds.
        car_cycle_lowspeed();


    }

    /**
     * Reapplies the stored tab highlight and the car or cycle buttons and underlines on both
     * meters, from the static flags alone. It does not change the dial range.
     */
    public void car_cycle_lowspeed(){
        if (isDigitalMeterSelected){
            tvDigital.setTextColor(ContextCompat.getColor(this, R.color.colorButtonText));

        }else {
            tvAnalog.setTextColor(ContextCompat.getColor(this, R.color.colorButtonText));
        }
        if (isCarSelected){
            btnDigiCar.setBackgroundResource(R.drawable.prime_car_select);
            btnDigiCycle.setBackgroundResource(R.drawable.prime_cycle_unselect);
            iv_car.setBackgroundResource(R.drawable.prime_car_select);
            iv_cycle.setBackgroundResource(R.drawable.prime_cycle_unselect);
            vwDigiCycle.setVisibility(View.GONE);
            vwDigiCar.setVisibility(View.VISIBLE);
            vwAnaCar.setVisibility(View.VISIBLE);
            vwAnaCycle.setVisibility(View.GONE);

        }else {
            btnDigiCar.setBackgroundResource(R.drawable.prime_car_unselect);
            btnDigiCycle.setBackgroundResource(R.drawable.prime_cycle_select);
            iv_car.setBackgroundResource(R.drawable.prime_car_unselect);
            iv_cycle.setBackgroundResource(R.drawable.prime_cycle_select);
            vwDigiCycle.setVisibility(View.VISIBLE);
            vwDigiCar.setVisibility(View.GONE);
            vwAnaCar.setVisibility(View.GONE);
            vwAnaCycle.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Does nothing unless the tracking-on-map preference is on. Otherwise it zeroes both meters'
     * readouts and clears the service's tracking data.
     */
    public void reset_tracking(){
        if (prefs.getTrackingOnMap()){

            reset_analog();
            reset_digi();
            // isShowTracking is false only while clearTracking runs. It is set true afterwards,
            // whatever value it had before.
            Speedometer_ManualCounterService.isShowTracking = false;
            Speedometer_ManualCounterService.clearTracking();
            Speedometer_ManualCounterService.isShowTracking = true;

        }
    }

    /**
     * Zeroes the analog readouts. The max and average texts carry the unit, for example "0 km/h",
     * and the dial needle is moved to 0.
     */
    public void reset_analog(){
        tvAnalogUnit.setText(Speedometer_ManualCounterService.unitType);
        tvSpeedAn.setText("0");
        analogMaxSpeed.setText("0 "+Speedometer_ManualCounterService.unitType);
        analogAvgSpeed.setText("0 "+Speedometer_ManualCounterService.unitType);
        tvDistanceCoveredAn.setText("0");
        tvDistanceUnit.setText(Speedometer_ManualCounterService.DistanceUnit);
        SpeedView.speedTo(0f);

    }
    /**
     * The shadow is reset to a single "8" to match the one-character "0" speed text.
     */
    public void reset_digi(){
        tvSpeed.setText("0");
        tvSpeedShadow.setText("8");
        tvMaxSpeed.setText("0");
        tvMaxSpeedUnit.setText(Speedometer_ManualCounterService.unitType);
        tvDistanceCovered.setText("0");
        tvDistanceUnit.setText(Speedometer_ManualCounterService.DistanceUnit);
        tvAvgSpeed.setText("0");
        tvAvgSpeedUnit.setText(Speedometer_ManualCounterService.unitType);
    }

    /**
     * Runs on every return to the screen. It can restart the service, resyncs the visible meter
     * with the static tab flag, and reapplies the unit so the dial range and labels match the
     * service.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NotificationCustom.isMainOpen = true;
        // for checking the location permission and service
        if (hasPermissions(Speedometer_MainActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                &&
                checkGps()) {

            if (!isMyServiceRunning(Speedometer_MainActivity.this, Speedometer_ManualCounterService.class)) {
                startService(intent);
            }

        }
        if (isDigitalMeterSelected) {
            if (layoutDigitalMeter.getVisibility() == View.GONE) {
                layoutDigitalMeter.setVisibility(View.VISIBLE);
                layoutAnalogMeter.setVisibility(View.GONE);
            }
            hide_rel();
            tvDigital.setTextColor(getResources().getColor(R.color.colorButtonText));
        } else {
            if (layoutDigitalMeter.getVisibility() == View.VISIBLE) {
                layoutDigitalMeter.setVisibility(View.GONE);
                layoutAnalogMeter.setVisibility(View.VISIBLE);
            }
            hide_rel();
            tvAnalog.setTextColor(getResources().getColor(R.color.colorButtonText));
        }

        // Calls the matching unit method to refresh the dial range and labels for the current
        // vehicle. A unitType that matches no case leaves the display unchanged.
        switch (Speedometer_ManualCounterService.unitType) {
            case "km/h":
                kmphClicked();
                break;
            case "mph":
                mphClicked();
                break;
            case "knot":
                knotClicked();
                break;
        }


    }

}
