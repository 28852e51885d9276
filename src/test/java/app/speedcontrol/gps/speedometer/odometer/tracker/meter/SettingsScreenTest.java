/*
 * Exercises the settings screen that comes before the meter: its unit buttons, the flipper that
 * chooses the analog, digital or map screen, the tracking, alarm and notification toggles with the
 * permission each needs, and the start button. Choices made here are read back through static
 * fields of the service and the other activities, through the activity's prefs, and through the
 * intents and services Robolectric records as started. Toggle state is checked by the drawable
 * resource a background was made from. The start button's behaviour depends on GPS being enabled
 * and on whether a tracking service is already running.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_SharedPrefs.prime_SharedPrefs;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_model.prime_GpsSpeedometerModel;
import com.google.gson.Gson;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

public class SettingsScreenTest extends AppTestSupport {

  private Speedometer_SettingActivity open() {
    return Robolectric.buildActivity(Speedometer_SettingActivity.class).setup().get();
  }

  private int backgroundOf(Speedometer_SettingActivity a, int id) {
    // Robolectric's shadow records which resource a drawable was inflated from, so toggle images
    // are compared by resource id rather than by pixels.
    return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
  }

  @Test
  public void opensWithDrawerUnitsFlipperTogglesAndStart() {
    Speedometer_SettingActivity a = open();
    for (int id : new int[] {R.id.rbKiloMeterPerHour, R.id.rbMeterPerHour, R.id.rbKnots, R.id.image_view_flipper,
        R.id.notificationToggle, R.id.trackingToggle, R.id.speedAlaramToggle, R.id.btn_save_settings}) {
      assertTrue(a.findViewById(id).isShown());
    }
    // With fresh preferences the tracking toggle starts off.
    assertEquals(R.drawable.prime_toggle_of, backgroundOf(a, R.id.trackingToggle));
    a.findViewById(R.id.btn_DrawerOpen).performClick();
    animate(a);
    assertTrue(((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
  }

  @Test
  public void unitButtonSetsServiceUnitAndHighlightsItself() {
    Speedometer_SettingActivity a = open();
    int start = a.getResources().getColor(R.color.colorStart);
    int white = a.getResources().getColor(R.color.white);
    // km/h is the preselected unit, so at first only its button carries the highlight colour.
    assertEquals(start, ((Button) a.findViewById(R.id.rbKiloMeterPerHour)).getCurrentTextColor());
    a.findViewById(R.id.rbMeterPerHour).performClick();
    assertEquals("mph", Speedometer_ManualCounterService.unitType);
    assertEquals(start, ((Button) a.findViewById(R.id.rbMeterPerHour)).getCurrentTextColor());
    assertEquals(white, ((Button) a.findViewById(R.id.rbKiloMeterPerHour)).getCurrentTextColor());
    a.findViewById(R.id.rbKnots).performClick();
    assertEquals("knot", Speedometer_ManualCounterService.unitType);
    assertEquals(white, ((Button) a.findViewById(R.id.rbMeterPerHour)).getCurrentTextColor());
    // A new screen still highlights knots, so the choice outlives the activity that made it.
    Speedometer_SettingActivity reopened = open();
    assertEquals(start, ((Button) reopened.findViewById(R.id.rbKnots)).getCurrentTextColor());
    assertEquals(white, ((Button) reopened.findViewById(R.id.rbKiloMeterPerHour)).getCurrentTextColor());
  }

  @Test
  public void flipperArrowsChooseAnalogDigitalMapAndWrap() {
    Speedometer_SettingActivity a = open();
    TextView label = a.findViewById(R.id.textDialogUnit);
    ViewFlipper flipper = a.findViewById(R.id.image_view_flipper);
    // The right arrow steps Analog, Digital, Map and then wraps to Analog; the label,
    // MainActivity's digital flag and map_num follow each step.
    a.findViewById(R.id.btn_right).performClick();
    assertEquals("Digital", label.getText().toString());
    assertTrue(Speedometer_MainActivity.isDigitalMeterSelected);
    a.findViewById(R.id.btn_right).performClick();
    assertEquals("Map", label.getText().toString());
    // At the Map step map_num is 2; the start button later uses this choice to open the map
    // screen.
    assertEquals(2, Speedometer_SettingActivity.map_num);
    a.findViewById(R.id.btn_right).performClick();
    assertEquals("Analog", label.getText().toString());
    assertFalse(Speedometer_MainActivity.isDigitalMeterSelected);
    // Left from Analog wraps backwards to the map page.
    a.findViewById(R.id.btn_left).performClick();
    assertEquals(R.id.map, flipper.getCurrentView().getId());
  }

  @Test
  public void trackingAndAlarmTogglesNeedLocationPermission() {
    // Both location permissions are denied, so the toggles have to ask for them.
    shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    Speedometer_SettingActivity a = open();
    a.findViewById(R.id.trackingToggle).performClick();
    assertFalse(a.prefs.getTrackingOnMap());
    // The click only requests the permission; the setting stays off until a result arrives.
    assertNotNull(shadowOf(a).getLastRequestedPermission());
    // Delivering a denial for both permissions leaves tracking and the alarm off.
    a.onRequestPermissionsResult(2, shadowOf(a).getLastRequestedPermission().requestedPermissions,
        new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
    assertFalse(a.prefs.getTrackingOnMap());
    assertFalse(a.prefs.isSpeedAlarmActive());
    // Once the permissions are granted, the alarm toggle switches at once without asking, and each
    // click flips both the preference and the toggle image.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    a.findViewById(R.id.speedAlaramToggle).performClick();
    assertTrue(a.prefs.isSpeedAlarmActive());
    assertEquals(R.drawable.prime_toggle_on, backgroundOf(a, R.id.speedAlaramToggle));
    a.findViewById(R.id.speedAlaramToggle).performClick();
    assertFalse(a.prefs.isSpeedAlarmActive());
    assertEquals(R.drawable.prime_toggle_of, backgroundOf(a, R.id.speedAlaramToggle));
  }

  @Test
  public void notificationToggleAsksForOverlayPermissionThenSwitchesOnAndOff() {
    // Without overlay permission, the toggle sends the user to the system overlay settings and
    // leaves the preference off.
    ShadowSettings.setCanDrawOverlays(false);
    Speedometer_SettingActivity a = open();
    a.findViewById(R.id.notificationToggle).performClick();
    assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());
    assertFalse(a.prefs.getServiceSpeedInNotification());
    ShadowSettings.setCanDrawOverlays(true);
    a.findViewById(R.id.notificationToggle).performClick();
    assertTrue(a.prefs.getServiceSpeedInNotification());
    assertEquals(R.drawable.prime_toggle_on, backgroundOf(a, R.id.notificationToggle));
    a.findViewById(R.id.notificationToggle).performClick();
    assertFalse(a.prefs.getServiceSpeedInNotification());
    assertEquals(R.drawable.prime_toggle_of, backgroundOf(a, R.id.notificationToggle));
    // Switched off, the notification label goes back to white.
    assertEquals(a.getResources().getColor(R.color.white),
        ((TextView) a.findViewById(R.id.textNotification)).getCurrentTextColor());
  }

  @Test
  public void startWithGpsOffShowsTheGpsAlertAndGoesNowhere() {
    // With the GPS provider off, start shows an alert instead of starting the service or any
    // screen.
    shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    Speedometer_SettingActivity a = open();
    a.findViewById(R.id.btn_save_settings).performClick();
    AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertEquals("Enable GPS to use application", shadowOf(alert).getMessage().toString());
    assertNull(shadowOf(a).getNextStartedActivity());
    assertNull(shadowOf(app).getNextStartedService());
  }

  @Test
  public void startRunsTheServiceAndOpensTheChosenScreen() {
    Speedometer_SettingActivity a = open();
    a.findViewById(R.id.btn_save_settings).performClick();
    // Start launches the counting service first, then the meter screen chosen in the flipper, and
    // finishes the settings screen.
    assertEquals(Speedometer_ManualCounterService.class.getName(),
        shadowOf(app).getNextStartedService().getComponent().getClassName());
    assertEquals(Speedometer_MainActivity.class.getName(),
        shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    assertTrue(a.isFinishing());

    Speedometer_SettingActivity b = open();
    // Two steps right pick the map, so start opens the map screen instead.
    b.findViewById(R.id.btn_right).performClick();
    b.findViewById(R.id.btn_right).performClick();
    b.findViewById(R.id.btn_save_settings).performClick();
    assertEquals(Speedometer_MapActivity.class.getName(),
        shadowOf(b).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void startWithTheServiceRunningOffersSaveCancelReset() {
    // With tracking on and a running service that has recorded fixes, start asks what to do with
    // the existing tracking.
    new prime_SharedPrefs(app).setTrackingOnMap(true);
    startService();
    Robolectric.buildActivity(Speedometer_MainActivity.class).setup();
    fix(10.0, 20.0, 10f);
    // 0.001 degree of latitude at 10 degrees north is about 110.6 m, and speeds of 10 and 20 m/s
    // give a maximum of 72 km/h and an average of 54.
    fix(10.001, 20.0, 20f);
    Speedometer_SettingActivity a = open();
    a.findViewById(R.id.btn_save_settings).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("Already Have a Tracking... ", ((TextView) dialog.findViewById(R.id.tv_trackin_tag)).getText().toString());
    // Save appends one entry to the JSON history list in the prefs and closes the dialog.
    dialog.findViewById(R.id.save).performClick();
    prime_GpsSpeedometerModel[] saved = new Gson().fromJson(a.prefs.getHistoryList(), prime_GpsSpeedometerModel[].class);
    assertEquals(1, saved.length);
    assertEquals("72", saved[0].getMaxSpeed());
    assertEquals("54", saved[0].getAvgSpeed());
    // This short distance is stored in metres, with a space before the unit.
    assertEquals("110.6 M", saved[0].getDistance());
    assertFalse(dialog.isShowing());

    a.findViewById(R.id.btn_save_settings).performClick();
    // Cancel keeps the running tracking and goes on to the meter screen.
    ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
    assertEquals(Speedometer_MainActivity.class.getName(),
        shadowOf(a).getNextStartedActivity().getComponent().getClassName());

    Speedometer_SettingActivity b = open();
    fix(10.002, 20.0, 5f);
    b.findViewById(R.id.btn_save_settings).performClick();
    // Don't Save discards the tracking: the service's maximum is zeroed, and the meter screen
    // still opens.
    ShadowDialog.getLatestDialog().findViewById(R.id.dontSave).performClick();
    assertEquals(0.0, Speedometer_ManualCounterService.maxSpeed, 0);
    assertEquals(Speedometer_MainActivity.class.getName(),
        shadowOf(b).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void finishingTheScreenKeepsTheNotificationSetting() {
    ActivityController<Speedometer_SettingActivity> c = Robolectric.buildActivity(Speedometer_SettingActivity.class).setup();
    c.get().prefs.setServiceSpeedInNotification(true);
    startService();
    // Tearing the screen down through pause, stop and destroy while the service runs does not
    // clear the notification preference.
    c.pause().stop().destroy();
    assertTrue(new prime_SharedPrefs(app).getServiceSpeedInNotification());
  }

  @Test
  public void drawerOpensAlarmHistoryRateAndShare() {
    Speedometer_SettingActivity a = open();
    android.support.design.widget.NavigationView nav = a.findViewById(R.id.nav_view);
    // Each menu item is fired through the menu directly; getNextStartedActivity takes each intent
    // off the queue, so every check sees the intent of the item just fired.
    nav.getMenu().performIdentifierAction(R.id.nav_settings_alarm, 0);
    assertEquals(Speedometer_SpeedAlarmActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    // The item with id nav_settings opens the tracking history screen.
    nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
    assertEquals(Speedometer_TrackingHistoryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    nav.getMenu().performIdentifierAction(R.id.nav_rate_us, 0);
    // Rate us opens the store page for this app's own package name through the market scheme.
    assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
    nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
    assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
  }
}
