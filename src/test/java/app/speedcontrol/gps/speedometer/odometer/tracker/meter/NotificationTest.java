/*
 * Tests of the ongoing notification. Set-up turns on the speed notification and tracking, starts
 * the service and opens the meter. It then feeds two fixes, which leaves the current speed at 72
 * km/h. Each test inflates the posted notification's remote views and taps its play, reset and
 * save icons, or sends its content intent. The tests then check the prefs, the meter labels, the
 * dialogs and the saved history.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_SharedPrefs.prime_SharedPrefs;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_model.prime_GpsSpeedometerModel;
import com.google.gson.Gson;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class NotificationTest extends AppTestSupport {
  private Speedometer_MainActivity meter;
  private prime_SharedPrefs prefs;

  @Before
  public void speedAt72() {
    prefs = new prime_SharedPrefs(app);
    prefs.setServiceSpeedInNotification(true);
    prefs.setTrackingOnMap(true);
    startService();
    meter = Robolectric.buildActivity(Speedometer_MainActivity.class).setup().get();
    fix(10.00, 20.0, 10f);
    // 20 m/s times 3.6 gives the 72 km/h shown in the notification.
    fix(10.01, 20.0, 20f);
  }

  private Notification posted() {
    // Returns the notification posted under id 11, or null once it is cancelled.
    return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11);
  }

  /** The notification's layout as the shade would show it. */
  private View shown() {
    // Inflates the expanded layout, so clicks on its views fire the pending intents the service
    // attached.
    return posted().bigContentView.apply(app, null);
  }

  private static String speedText(View notification) {
    return ((TextView) notification.findViewById(R.id.tv_speed_noti)).getText().toString();
  }

  @Test
  public void playPauseFlipsThePauseStateAndKeepsTheSpeed() {
    assertEquals("72 km/h", speedText(shown()));
    assertEquals("my_package_channel_1", posted().getChannelId());
    // Play and pause flip the stored play flag and the meter's button labels. The speed text stays
    // the same.
    shown().findViewById(R.id.iv_play).performClick();
    idle();
    assertFalse(prefs.isPlay());
    assertEquals("72 km/h", speedText(shown()));
    assertEquals("Resume", meter.btnPausePlay.getText().toString());
    shown().findViewById(R.id.iv_play).performClick();
    idle();
    assertTrue(prefs.isPlay());
    assertEquals("72 km/h", speedText(shown()));
    assertEquals("Pause", meter.btnPausePlayDigi.getText().toString());
  }

  @Test
  public void resetOpensTheResetDialogWhoseOkClearsTheReadouts() {
    // The reset icon opens its dialog as an application overlay window, so it can appear over
    // other apps.
    shown().findViewById(R.id.iv_reset).performClick();
    idle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
    // OK clears the meter readout and the service's stored maximum.
    dialog.findViewById(R.id.save).performClick();
    assertFalse(dialog.isShowing());
    assertEquals("0", Speedometer_MainActivity.tvMaxSpeed.getText().toString());
    assertEquals(0.0, Speedometer_ManualCounterService.maxSpeed, 0);
  }

  @Test
  public void saveStoresTheTrackStopsTheServiceAndRemovesTheNotification() {
    // Saving stores the recorded track, with the same values as a save made from the meter. It
    // then stops the service and cancels the notification.
    shown().findViewById(R.id.iv_save_cross).performClick();
    idle();
    assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ShadowDialog.getLatestDialog().getWindow().getAttributes().type);
    ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
    prime_GpsSpeedometerModel[] saved = new Gson().fromJson(prefs.getHistoryList(), prime_GpsSpeedometerModel[].class);
    assertEquals(1, saved.length);
    assertEquals("72", saved[0].getMaxSpeed());
    assertEquals("54", saved[0].getAvgSpeed());
    assertEquals("1.1 KM", saved[0].getDistance());
    assertEquals(Speedometer_ManualCounterService.class.getName(),
        shadowOf(app).getNextStoppedService().getComponent().getClassName());
    assertNull(posted());
  }

  @Test
  public void aTapOnTheBodyBringsTheOpenMeterForward() throws Exception {
    // The body's intent opens the meter with CLEAR_TOP, so an instance already in the task is
    // reused instead of a second one being stacked.
    posted().contentIntent.send();
    idle();
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(Speedometer_MainActivity.class.getName(), started.getComponent().getClassName());
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
  }
}
