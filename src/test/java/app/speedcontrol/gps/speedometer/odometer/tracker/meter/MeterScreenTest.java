/*
 * Tests of the meter screen. They cover the gauge scale for each unit in car and cycle mode, and
 * pause and resume with the service running and stopped. They also cover sharing to chosen apps,
 * the mirrored HUD view, the meter tabs and the Reset dialog, and that save and back behave as
 * expected with tracking off. Unit and meter flags are static, so each test sets them before it
 * opens the screen.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_SharedPrefs.prime_SharedPrefs;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MeterScreenTest extends AppTestSupport {

  private Speedometer_MainActivity open() {
    return Robolectric.buildActivity(Speedometer_MainActivity.class).setup().get();
  }

  private static String text(Speedometer_MainActivity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  @Test
  public void carAndCycleSetTheGaugeScaleOfEachUnit() {
    // For each unit, cycle and car mode each set their own gauge maximum. The expected values in
    // the two arrays line up with the units array.
    String[] units = {"km/h", "mph", "knot"};
    int[] cycle = {112, 56, 42};
    int[] car = {280, 140, 98};
    for (int i = 0; i < units.length; i++) {
      // Set before the screen opens, because the gauge reads the unit during set-up.
      Speedometer_ManualCounterService.unitType = units[i];
      Speedometer_MainActivity a = open();
      a.findViewById(R.id.btn_cycle).performClick();
      assertEquals(cycle[i], Speedometer_MainActivity.SpeedView.getMaxSpeed(), 0);
      assertEquals(units[i], Speedometer_MainActivity.SpeedView.getUnit());
      assertFalse(Speedometer_MainActivity.isCarSelected);
      a.findViewById(R.id.btn_digicar).performClick();
      assertEquals(car[i], Speedometer_MainActivity.SpeedView.getMaxSpeed(), 0);
      assertEquals(units[i], text(a, R.id.tvMaxSpeedUnit));
    }
  }

  @Test
  public void pauseStopsTheReadoutsAndResumeRestartsThem() {
    // The service is running, so pause takes effect: both pause buttons read Resume and the
    // notification is posted.
    startService();
    Speedometer_MainActivity a = open();
    fix(10.00, 20.0, 10f);
    a.findViewById(R.id.btn_pause_ana).performClick();
    assertEquals("Resume", text(a, R.id.btn_pause_ana));
    assertEquals("Resume", text(a, R.id.btn_pause_digi));
    assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11));
    // While paused, a 20 m/s fix leaves the readout at 36, which is the first fix's 10 m/s in
    // km/h.
    fix(10.01, 20.0, 20f);
    assertEquals("36", text(a, R.id.tvSpeed));
    a.findViewById(R.id.btn_pause_digi).performClick();
    assertEquals("Pause", text(a, R.id.btn_pause_ana));
    // After resume, the next 20 m/s fix shows 72 km/h.
    fix(10.02, 20.0, 20f);
    assertEquals("72", text(a, R.id.tvSpeed));
  }

  @Test
  public void pauseWithTheServiceNotRunningOnlyFlipsTheState() {
    Speedometer_MainActivity a = open();
    a.findViewById(R.id.btn_pause_ana).performClick();
    assertEquals("Resume", text(a, R.id.btn_pause_digi));
    assertFalse(new prime_SharedPrefs(app).isPlay());
  }

  @Test
  public void shareToChosenAppsSendsTheLinkAsText() {
    Speedometer_MainActivity a = open();
    ResolveInfo chat = new ResolveInfo();
    chat.activityInfo = new ActivityInfo();
    chat.activityInfo.packageName = "org.example.chat";
    chat.activityInfo.name = "org.example.chat.Share";
    // The package manager reports one app for plain-text sends, so the share offers that app.
    shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
    a.shareIntentSpecificApps(new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/?q=10,20")));
    // The chooser wraps the send intent in EXTRA_INTENT, and the link travels in EXTRA_TEXT as
    // plain text.
    Intent target = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("https://maps.google.com/?q=10,20", target.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void hudViewTurnsOnMirroredAndOffAgain() {
    Speedometer_MainActivity a = open();
    View content = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals(1f, content.getScaleX(), 0);
    assertTrue(content.getKeepScreenOn());

    // The HUD button starts a new meter screen. A scaleX of -1 mirrors it left to right, for
    // reading off a windscreen.
    a.findViewById(R.id.btn_HudView).performClick();
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals(Speedometer_MainActivity.class.getName(), next.getComponent().getClassName());
    Speedometer_MainActivity hud = Robolectric.buildActivity(Speedometer_MainActivity.class, next).setup().get();
    View hudContent = ((ViewGroup) hud.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals(-1f, hudContent.getScaleX(), 0);
    assertTrue(hudContent.getKeepScreenOn());

    // A second press clears the HUD flag, so the next meter screen opens unmirrored.
    hud.findViewById(R.id.btn_HudView).performClick();
    assertFalse(Speedometer_MainActivity.isDigitalMeterSelectedHudView);
    Speedometer_MainActivity again = Robolectric.buildActivity(Speedometer_MainActivity.class).setup().get();
    assertEquals(1f, ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0).getScaleX(), 0);
  }

  @Test
  public void tabsSwitchMetersAndOpenTheMap() {
    Speedometer_MainActivity a = open();
    // The digital tab shows the digital layout, hides the analog one and sets map_num to 1.
    a.findViewById(R.id.rel_digital).performClick();
    assertEquals(View.VISIBLE, a.findViewById(R.id.layoutDigitalMeter).getVisibility());
    assertEquals(View.GONE, a.findViewById(R.id.layoutAnalogMeter).getVisibility());
    assertEquals(1, Speedometer_SettingActivity.map_num);
    // Reset only opens a confirmation dialog, and cancel closes it without clearing anything.
    button(a.findViewById(R.id.layoutDigitalMeter), "Reset").performClick();
    android.app.Dialog reset = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    assertTrue(reset.isShowing());
    reset.findViewById(R.id.cancel).performClick();
    assertFalse(reset.isShowing());
    a.findViewById(R.id.rel_analog).performClick();
    assertEquals(View.VISIBLE, a.findViewById(R.id.layoutAnalogMeter).getVisibility());
    // The map tab starts the map screen and finishes this one.
    a.findViewById(R.id.rel_map).performClick();
    assertEquals(Speedometer_MapActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    assertTrue(a.isFinishing());
  }

  @Test
  public void saveNeedsTrackingAndBackGoesToSettings() {
    Speedometer_MainActivity a = open();
    // Tracking is off by default after set-up, so save only toasts and opens no dialog.
    a.findViewById(R.id.save_trackingDigital).performClick();
    assertEquals("Tracking is Off \n Enable it from Setting Screen", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    a.onBackPressed();
    assertEquals(Speedometer_SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    assertTrue(a.isFinishing());
  }
}
