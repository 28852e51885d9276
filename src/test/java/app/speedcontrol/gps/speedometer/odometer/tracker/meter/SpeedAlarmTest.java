/*
 * Checks the speed alarm: the alarm screen stores a limit and its unit in prefs, and the running
 * service beeps and posts notification 1 whenever a fix exceeds the limit in the current unit.
 * Beeping is read from the service's private static MediaPlayer by reflection. The alarm
 * notification's tap intent is followed into the settings screen, whose dialog turns the alarm
 * off.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.RadioGroup;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_SharedPrefs.prime_SharedPrefs;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SpeedAlarmTest extends AppTestSupport {

  /**
   * Fills in the limit, checks one unit radio button and presses save, returning the screen so
   * callers can see whether it finished.
   */
  private Speedometer_SpeedAlarmActivity save(String limit, int unitButton) {
    Speedometer_SpeedAlarmActivity a = Robolectric.buildActivity(Speedometer_SpeedAlarmActivity.class).setup().get();
    ((EditText) a.findViewById(R.id.speedLimitEditText)).setText(limit);
    ((RadioGroup) a.findViewById(R.id.speedLimitUnitGroup)).check(unitButton);
    a.findViewById(R.id.saveSpeedLimit).performClick();
    return a;
  }

  private static boolean beeping() throws Exception {
    // The player is a private static field of the service, so it is read with reflection and a
    // null target.
    Field f = Speedometer_ManualCounterService.class.getDeclaredField("mediaPlayer");
    f.setAccessible(true);
    return ((MediaPlayer) f.get(null)).isPlaying();
  }

  @Test
  public void alarmScreenStoresTheLimitAndItsUnit() {
    Speedometer_SpeedAlarmActivity a = save("50", R.id.speedLimitMph);
    prime_SharedPrefs prefs = new prime_SharedPrefs(app);
    assertEquals(50, prefs.getSpeedLimit());
    assertEquals(Speedometer_Utility.MPH, prefs.getSpeedLimitUnit());
    assertTrue(a.isFinishing());
  }

  @Test
  public void anEmptyLimitIsRefusedAndNothingStored() {
    // A limit of only spaces counts as empty: a toast appears, the defaults of 70 km/h stay in
    // prefs and the screen stays open.
    Speedometer_SpeedAlarmActivity a = save("  ", R.id.speedLimitKnot);
    prime_SharedPrefs prefs = new prime_SharedPrefs(app);
    assertEquals("Enter a speed limit", ShadowToast.getTextOfLatestToast());
    assertEquals(70, prefs.getSpeedLimit());
    assertEquals(Speedometer_Utility.KMPH, prefs.getSpeedLimitUnit());
    assertFalse(a.isFinishing());
  }

  @Test
  public void overTheLimitItBeepsAndNotifiesAndTheNotificationTurnsItOff() throws Exception {
    prime_SharedPrefs prefs = new prime_SharedPrefs(app);
    prefs.setSpeedAlarm(true);
    save("50", R.id.speedLimitKmph);
    startService();
    Robolectric.buildActivity(Speedometer_MainActivity.class).setup();
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    fix(10.0, 20.0, 10f);  // 36 km/h: under the limit
    assertFalse(beeping());
    assertNull(shadowOf(nm).getNotification(1));
    fix(10.001, 20.0, 20f);  // 72 km/h
    assertTrue(beeping());
    fix(10.002, 20.0, 25f);  // still over: the posted notification is updated
    assertTrue(beeping());
    Notification alarm = shadowOf(nm).getNotification(1);
    assertNotNull(alarm);

    // The notification's tap opens the settings screen; building that screen from the saved intent
    // raises the question of turning the alarm off.
    Intent tap = shadowOf(alarm.contentIntent).getSavedIntent();
    assertEquals(Speedometer_SettingActivity.class.getName(), tap.getComponent().getClassName());
    Speedometer_SettingActivity settings = Robolectric.buildActivity(Speedometer_SettingActivity.class, tap).setup().get();
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertEquals("Do you want to turn off speedcontrol alarm?", shadowOf(dialog).getMessage().toString());
    // Confirming clears the alarm preference, cancels notification 1 and redraws the toggle as
    // off.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertFalse(prefs.isSpeedAlarmActive());
    assertNull(shadowOf(nm).getNotification(1));
    assertEquals(R.drawable.prime_toggle_of,
        shadowOf(settings.findViewById(R.id.speedAlaramToggle).getBackground()).getCreatedFromResId());

    // With the alarm off, a speed over the limit no longer starts the beep.
    fix(10.003, 20.0, 25f);
    assertFalse(beeping());
  }

  @Test
  public void inKnotsItBeepsOnTheMapScreenToo() throws Exception {
    new prime_SharedPrefs(app).setSpeedAlarm(true);
    // The limit of 30 is stored in knots, the same unit the service is set to below.
    save("30", R.id.speedLimitKnot);
    Speedometer_ManualCounterService.unitType = "knot";
    startService();
    Robolectric.buildActivity(Speedometer_MapActivity.class).setup();
    fix(10.0, 20.0, 20f);  // 39 knots
    assertTrue(beeping());
    assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
  }
}
