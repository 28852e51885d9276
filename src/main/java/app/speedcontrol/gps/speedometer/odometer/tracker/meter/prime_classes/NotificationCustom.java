/*
 * Posts and updates one speed notification whose expanded view is a custom layout with play/pause,
 * reset and save icons, each wired to a nested broadcast receiver in this class. startNotification
 * builds the notification and the receivers call back into it. The play/pause receiver flips the
 * stored play flag and redraws with the remembered speed. The reset and save receivers open
 * overlay dialogs that reset or archive the current tracking, and a tap on the body is routed by
 * isMainOpen. The notification manager cached by startNotification is later used by
 * cancel_notifiation, which falls back to cancelling every notification of the app if none was
 * cached.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_classes;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RemoteViews;

import app.speedcontrol.gps.speedometer.odometer.tracker.meter.R;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.Speedometer_MainActivity;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.Speedometer_ManualCounterService;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.Speedometer_MapActivity;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.Speedometer_Utility;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_SharedPrefs.prime_SharedPrefs;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_model.prime_GpsSpeedometerModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NotificationCustom {

    /**
     * Read by pendingIntentListener to decide whether a tap on the notification body opens the
     * main activity.
     */
    public static boolean isMainOpen = false;
    static boolean isplay = true;
    static PendingIntent previousContentIntent;
    static prime_SharedPrefs sharedPrefs_obj ;
    private static PendingIntent contentIntent;
    static String lastSpeed;
    static NotificationManager notificationManager;
    /**
     * Channel id, also passed to the builder, so notifications posted by startNotification land in
     * the channel created below.
     */
    static String id = "my_package_channel_1";
    static String name = "my_package_channel";
    static String description = "my_package_first_channel";

    @SuppressLint("WrongConstant")
    public static void startNotification(Context context, String speed){

        previousContentIntent = contentIntent;
        // Kept so that a play/pause tap can redraw with the same speed.
        lastSpeed = speed;
         // Both are refreshed from the caller's context on every call; cancel_notifiation relies
         // on notificationManager having been set here.
         sharedPrefs_obj = new prime_SharedPrefs(context);
         notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is registered only when absent, so later calls reuse the first
            // registration and its vibration settings.
            if(notificationManager.getNotificationChannel(id) == null){

                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);

                mChannel.setDescription(description);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100,200,300,400,500,400,300,200,400});

                notificationManager.createNotificationChannel(mChannel);

            }

        }
        Notification n  = new NotificationCompat.Builder(context, id)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle("SpeedoMeter")
                .setContentText("Check your speedcontrol")
                .setAutoCancel(false)
                .setPriority(Notification.PRIORITY_MAX)
                .build();

        RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.mynotification);
        // The speed text gets a space and the service's unit appended, so "42" shows as "42 "
        // followed by that unit.
        notificationLayout.setTextViewText(R.id.tv_speed_noti, speed+" "+Speedometer_ManualCounterService.unitType);

        // A stored play flag of true means tracking runs, so the icon offers pause and both
        // main-screen buttons read "Pause"; the null check lets this run while no main activity
        // exists.
        if(sharedPrefs_obj.isPlay()){
            notificationLayout.setImageViewResource(R.id.iv_play, R.drawable.iv_pause);
            if(Speedometer_MainActivity.getJzzMainActivity_obj()!=null){
                Speedometer_MainActivity.getJzzMainActivity_obj().btnPausePlay.setText("Pause");
                Speedometer_MainActivity.getJzzMainActivity_obj().btnPausePlayDigi.setText("Pause");
            }
        }else{
            if(Speedometer_MainActivity.getJzzMainActivity_obj()!=null){
                Speedometer_MainActivity.getJzzMainActivity_obj().btnPausePlay.setText("Resume");
                Speedometer_MainActivity.getJzzMainActivity_obj().btnPausePlayDigi.setText("Resume");
            }
            notificationLayout.setImageViewResource(R.id.iv_play,R.drawable.iv_play);
        }
        // The body tap goes to a receiver rather than straight to an activity, so the decision can
        // be made at tap time from isMainOpen.
        contentIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, pendingIntentListener.class), 0);
        // The custom layout is set only as the expanded view; the collapsed notification still
        // shows the builder's title and text.
        n.bigContentView = notificationLayout;
        n.contentIntent = contentIntent;

        // All broadcasts use request code 0, but each targets a different receiver class, so their
        // intents differ and each icon gets its own PendingIntent.
        PendingIntent playPauseIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, switchButtonListener.class), 0);
        notificationLayout.setOnClickPendingIntent(R.id.iv_play, playPauseIntent);

        PendingIntent resetIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, resetButtonListener.class), 0);
        notificationLayout.setOnClickPendingIntent(R.id.iv_reset, resetIntent);

        PendingIntent saveIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, saveButtonListener.class), 0);
        notificationLayout.setOnClickPendingIntent(R.id.iv_save, saveIntent);

        // Same class and request code as saveIntent, so this is the same PendingIntent. Both save
        // icons open the save dialog.
        PendingIntent saveCrossIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, saveButtonListener.class), 0);
        notificationLayout.setOnClickPendingIntent(R.id.iv_save_cross, saveCrossIntent);

        // Posting under the fixed id 11 replaces the existing notification, so each call updates
        // it in place; big_noti and cancel_notifiation use the same id.
        notificationManager.notify(11, n);
    }

    /**
     * Flips the stored play flag, then redraws with the last speed text, held in lastSpeed.
     */
    public static class switchButtonListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent myIntent) {
            Log.i("iaminr", "I am here = ");
            // The play flag lives in shared preferences, so the toggle reads and writes it there
            // rather than relying on the static isplay.
            sharedPrefs_obj = new prime_SharedPrefs(context);
            if(sharedPrefs_obj.isPlay()){
                isplay = false;
                sharedPrefs_obj.setIsPlay(false);
            }else{
                isplay = true;
                sharedPrefs_obj.setIsPlay(true);
            }
            // The redraw picks the icon and button texts from the flag just written.
            startNotification(context,lastSpeed);
        }
    }

    @SuppressLint("WrongConstant")
    public static class resetButtonListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent myIntent) {
            Log.i("iaminr", "I am here = ");
            // The notification is redrawn with "0" as soon as the dialog opens, without waiting
            // for the user's choice; confirming redraws it again with the service's speed.
            ResetTrackingCustomAlertDialog(context);
            startNotification(context,"0");

        }
    }
    public static class saveButtonListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent myIntent) {
            Log.i("iaminr", "I am here = ");
            // Both save icons lead here, since they share one PendingIntent.
            SaveTrackingCustomAlertDialog(context);
        }
    }

    /**
     * Built from a receiver context, so no activity window exists. The overlay window type
     * (system-alert below Android 8) lets the dialog appear on its own, which needs the overlay
     * permission. The type is set before show().
     */
    public static void SaveTrackingCustomAlertDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //set background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The content view must be set after requestWindowFeature, which Android rejects once
        // content has been added.
        dialog.setContentView(R.layout.dialog_layout);

        Button cancel = dialog.findViewById(R.id.cancel);
        Button save = dialog.findViewById(R.id.save);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //save data to history
                    prime_SharedPrefs sharedPrefs = new prime_SharedPrefs(context);
                    List<prime_GpsSpeedometerModel> historyList = new ArrayList<>();

                    // An absent or empty stored history starts a new list; otherwise the saved
                    // JSON array is read back into model objects.
                    if (sharedPrefs.getHistoryList() != null && !sharedPrefs.getHistoryList().equals(""))
                        historyList = new Gson().fromJson(sharedPrefs.getHistoryList(),
                                new TypeToken<List<prime_GpsSpeedometerModel>>() {
                                }.getType());
                    prime_GpsSpeedometerModel history = new prime_GpsSpeedometerModel();
                    // The "###" pattern drops the fraction and rounds, so a stored "42.6" becomes
                    // "43"; a value that is not a number throws, is caught below, and nothing is
                    // saved.
                    history.setAvgSpeed(new DecimalFormat("###").format(Double.parseDouble(sharedPrefs.getSericeAvgSpeed())));
                    history.setMaxSpeed(new DecimalFormat("###").format(Double.parseDouble(sharedPrefs.getSericeMaxSpeed())));
                    history.setDate(Speedometer_Utility.getCurrentDate());
                    // Distance is stored as display text with the service's unit attached rather
                    // than as a number.
                    history.setDistance(sharedPrefs.getSericeDistanceCovered() + " " + Speedometer_ManualCounterService.DistanceUnit);
                    history.setTimeExecution(sharedPrefs.getSericeTotalTime());
                    history.setSpeedUnit(sharedPrefs.getSericeUnitType());
                    // The track name is "Track_" followed by the current time, so two saves in the
                    // same time unit get the same name.
                    history.setTrackingName("Track_"+Speedometer_Utility.getCurrentTime());
                    // Path points are attached only when the service holds a list; otherwise the
                    // entry keeps whatever the model starts with.
                    if(Speedometer_ManualCounterService.mArrayList!=null){
                        history.setLatLngList(Speedometer_ManualCounterService.mArrayList);
                    }
                    historyList.add(history);
                    // The whole list, old entries plus the new one, is written back as one JSON
                    // string.
                    sharedPrefs.setHistoryList(new Gson().toJson(historyList));
                    Speedometer_Utility.Toast(context,"Tracking saved.");

                    //reset tracking
                    if (Speedometer_MainActivity.getJzzMainActivity_obj() != null)
                        Speedometer_MainActivity.getJzzMainActivity_obj().reset_tracking();

                    // With the map screen open, it resets the tracking; otherwise the service's
                    // tracking state is cleared directly.
                    if (Speedometer_MapActivity.getMapActivity_obj() != null)
                        Speedometer_MapActivity.getMapActivity_obj().reset_map();
                    else {
                        Speedometer_ManualCounterService.isShowTracking = true;
                        Speedometer_ManualCounterService.clearTracking();
                        Speedometer_ManualCounterService.isShowTracking = true;
                    }
                    // After saving, the service is stopped and the notification removed; the
                    // dialog is dismissed only when every step before it succeeded.
                    context.stopService(new Intent(context, Speedometer_ManualCounterService.class));
                    cancel_notifiation(context);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Broadcasting ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade, so the dialog
        // is not hidden behind it.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public static void ResetTrackingCustomAlertDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //set background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The button with id save confirms the reset in this layout.
        dialog.setContentView(R.layout.reset_dialog_layout);

        Button cancel = dialog.findViewById(R.id.cancel);
        Button save = dialog.findViewById(R.id.save);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    if(Speedometer_MainActivity.getJzzMainActivity_obj()!=null)
                        Speedometer_MainActivity.getJzzMainActivity_obj().reset_tracking();


                    if (Speedometer_MapActivity.getMapActivity_obj() != null)
                        Speedometer_MapActivity.getMapActivity_obj().reset_map();
                    else {
                        Speedometer_ManualCounterService.isShowTracking = true;
                        Speedometer_ManualCounterService.clearTracking();
                        Speedometer_ManualCounterService.isShowTracking = true;
                    }
                    // The speed is redrawn with a leading space; if the service object is null the
                    // exception is caught and the dialog stays open after the reset has run.
                    startNotification(context," "+Speedometer_ManualCounterService.manualCounterService_obj.speed);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Handles taps on the notification body.
     */
    public static class pendingIntentListener extends BroadcastReceiver {
        @SuppressLint("WrongConstant")
        @Override
        public void onReceive(Context context, Intent myIntent) {
            Log.i("iaminffs"," if ismainopn  = "+isMainOpen);
            if (isMainOpen) {
                Intent mainIntent = new Intent(context, Speedometer_MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver context,
                // and FLAG_ACTIVITY_CLEAR_TOP brings an existing main activity forward by
                // finishing those above it.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                context.startActivity(mainIntent);
            } else {
                // When the main screen is not open, the tap only collapses the shade.
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }
        }
    }

    /**
     * Posts an ongoing notification under the same id 11 with the bare custom layout, so it
     * replaces startNotification's version and carries no speed text or click handlers.
     */
    public static void big_noti(Context context){
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,"default");

        NotificationManager mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        mBuilder.setAutoCancel(false);
        // Ongoing notifications cannot be swiped away by the user.
        mBuilder.setOngoing(true);
        mBuilder.setNumber(100);

        mBuilder.setSmallIcon(R.drawable.app_icon);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.mynotification);
        mBuilder.setCustomBigContentView(contentView);
        mNotificationManager.notify(11, mBuilder.build());
    }
    /**
     * Only id 11 is cancelled when startNotification has run in this process; otherwise every
     * notification of the app is cancelled through a fresh manager.
     */
    @SuppressLint("WrongConstant")
    public static void cancel_notifiation(Context context){
        if (notificationManager != null) {
            Log.i("iaminsf"," if notimanager");
            notificationManager.cancel(11);
        }else{
            Log.i("iaminsf"," else notimanager");
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
        }
    }
}
