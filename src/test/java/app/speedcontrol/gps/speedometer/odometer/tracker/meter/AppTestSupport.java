/*
 * Test base that every Robolectric test here extends. Before each test it resets the app's static
 * state, grants the location permissions and enables the GPS provider. After each test it destroys
 * any counter service the test started. Tests drive the app through its helpers: startService,
 * then fix for each GPS fix, which advances the clock one second so timings are even. idle,
 * animate and button move the UI along and find views.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_classes.NotificationCustom;
import java.time.Duration;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Shared set-up: the app's static state anew, permissions, GPS on, and fixes fed in as the GPS would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
  /**
   * The application Robolectric builds for each test.
   */
  protected Application app;
  protected LocationManager locationManager;
  /**
   * Set only by startService. A test that destroys the service itself must null this field, or the
   * after-step destroys it again.
   */
  protected ServiceController<Speedometer_ManualCounterService> service;

  @Before
  public void resetApp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    Speedometer_MainActivity.jzzMainActivity_obj = null;
    Speedometer_MainActivity.isDigitalMeterSelected = false;
    Speedometer_MainActivity.isDigitalMeterSelectedHudView = false;
    Speedometer_MainActivity.isCarSelected = true;
    Speedometer_MainActivity.tvSpeed = null;
    Speedometer_MapActivity.speedTV = null;
    Speedometer_MapActivity.map = null;
    Speedometer_MapActivity.mapActivity_obj = null;
    Speedometer_SettingActivity.map_num = 0;
    Speedometer_ManualCounterService.manualCounterService_obj = null;
    Speedometer_ManualCounterService.unitType = "km/h";
    Speedometer_ManualCounterService.maxSpeed = 0;
    Speedometer_ManualCounterService.avgSpeed = 0;
    Speedometer_ManualCounterService.TotalTime = 0;
    Speedometer_ManualCounterService.totalTimeResult = "00:00:00";
    Speedometer_ManualCounterService.coveredDistance = "0";
    Speedometer_ManualCounterService.DistanceUnit = "M";
    Speedometer_ManualCounterService.distance = 0;
    Speedometer_ManualCounterService.lastlocation = null;
    Speedometer_ManualCounterService.mArrayList = null;
    NotificationCustom.isMainOpen = false;
    // The field is private static, so it is cleared by reflection. Otherwise a manager fetched in
    // an earlier test, with its posted notifications, would carry over.
    java.lang.reflect.Field manager = NotificationCustom.class.getDeclaredField("notificationManager");
    manager.setAccessible(true);
    manager.set(null, null);
    // Every data source reports a length of 60 000 ms and no prepare delay, so any MediaPlayer the
    // app sets up can prepare under Robolectric.
    ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    // Without an enabled GPS provider the simulated fixes below would not reach the app's location
    // listeners.
    shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
  }

  @After
  public void stopService() {
    if (service != null) {
      service.destroy();  // ends the service's counting thread
    }
  }

  /** Starts the counter service as startService would, and lists it as running. */
  protected Speedometer_ManualCounterService startService() {
    // Runs onCreate, then onStartCommand with flags 0 and start id 1, the order the system uses
    // for a started service.
    service = Robolectric.buildService(Speedometer_ManualCounterService.class,
        new Intent(app, Speedometer_ManualCounterService.class)).create().startCommand(0, 1);
    // Robolectric does not list services built this way as running. Code that asks ActivityManager
    // whether the counter service runs would otherwise see it stopped.
    ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
    info.service = new ComponentName(app, Speedometer_ManualCounterService.class);
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
        .setServices(Collections.singletonList(info));
    return service.get();
  }

  /** One GPS fix, a second after the last, at the given place and speed in metres per second. */
  protected void fix(double lat, double lng, float metresPerSecond) {
    // Moves the clock one second first, so two fixes always lie exactly one second apart and
    // time-based sums stay exact.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(lat);
    location.setLongitude(lng);
    location.setSpeed(metresPerSecond);
    // A fix accurate to one metre.
    location.setAccuracy(1);
    location.setTime(System.currentTimeMillis());
    // Both timestamps are set, so the listener sees a fix that is fresh by either clock.
    location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    shadowOf(locationManager).simulateLocation(location);
    // Runs the listener callbacks and any UI posts they make before the test reads the screen.
    idle();
  }

  /** Runs a second of frames: drawing the window is what moves scroll-driven animations on. */
  protected static void animate(android.app.Activity activity) {
    android.view.View root = activity.getWindow().getDecorView();
    android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
        root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
    // 20 frames of 50 ms each make one second of frames. Each draw lets animations that update
    // while drawing take their next step.
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      root.draw(canvas);
    }
  }

  /** The button showing this text inside the given view, e.g. a meter's Reset. */
  protected static android.widget.Button button(android.view.View in, String text) {
    java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
    in.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
    // Returns the first match and throws IndexOutOfBoundsException when no view shows that text.
    return (android.widget.Button) found.get(0);
  }

  protected static void idle() {
    // Runs only tasks already due and leaves the clock where it is, unlike fix and animate.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
