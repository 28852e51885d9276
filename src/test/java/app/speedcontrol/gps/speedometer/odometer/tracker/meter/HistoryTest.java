/*
 * End-to-end tests of saved tracks. They record tracks from the meter and the map screen and check
 * the values stored in the history pref. They also check that stopping the service mid-track saves
 * once, and they drive the history list: rename, delete and opening a track on the map. Fixes come
 * from AppTestSupport.fix. After a save, serviceStopped plays the system's part in destroying the
 * service.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_SharedPrefs.prime_SharedPrefs;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_model.prime_GpsSpeedometerModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class HistoryTest extends AppTestSupport {

  private prime_GpsSpeedometerModel[] history() {
    // Reads the pref as a plain array. An empty history gives null rather than an empty array.
    return new Gson().fromJson(new prime_SharedPrefs(app).getHistoryList(), prime_GpsSpeedometerModel[].class);
  }

  /** The system destroys the service the save stopped. */
  private void serviceStopped() {
    // Destroying the service is what a stopped service gets from the system, so any work the
    // service does on destroy runs here. Nulling the field keeps the after-step from destroying it
    // a second time.
    service.destroy();
    service = null;
  }

  @Test
  public void meterAndMapSavesEachStoreOneTrack() {
    // Tracking must be on before the service starts, or no points are recorded and saving is
    // refused.
    new prime_SharedPrefs(app).setTrackingOnMap(true);
    startService();
    Speedometer_MainActivity meter = Robolectric.buildActivity(Speedometer_MainActivity.class).setup().get();
    // Two fixes 0.01° of latitude apart, about 1.1 km. The speeds are 10 and 20 m/s, which are 36
    // and 72 km/h, so the maximum is 72 and the average is 54.
    fix(10.00, 20.0, 10f);
    fix(10.01, 20.0, 20f);
    meter.findViewById(R.id.save_trackingAnalog).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
    serviceStopped();

    // Changed before the second service starts, so the second track is recorded and labelled in
    // mph.
    Speedometer_ManualCounterService.unitType = "mph";
    startService();
    Speedometer_MapActivity map = Robolectric.buildActivity(Speedometer_MapActivity.class).setup().get();
    idle();
    // Three fixes about 110.6 m apart give 221.2 m, which is under a kilometre and so stored in
    // metres. 20 m/s is about 44.7 mph, stored as 45.
    fix(11.000, 20.0, 10f);
    fix(11.001, 20.0, 20f);
    fix(11.002, 20.0, 20f);
    map.findViewById(R.id.save_trackingDigital).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
    serviceStopped();

    prime_GpsSpeedometerModel[] saved = history();
    // Exactly two entries show that destroying the service after a save does not store the track
    // again.
    assertEquals(2, saved.length);
    assertEquals("1.1 KM", saved[0].getDistance());
    assertEquals("72", saved[0].getMaxSpeed());
    assertEquals("54", saved[0].getAvgSpeed());
    assertEquals("km/h", saved[0].getSpeedUnit());
    assertEquals(2, saved[0].getLatLngList().size());
    assertEquals("221.2 M", saved[1].getDistance());
    assertEquals("45", saved[1].getMaxSpeed());
    assertEquals("mph", saved[1].getSpeedUnit());
    // The third fix is the last point, kept in order.
    assertEquals(new LatLng(11.002, 20.0), saved[1].getLatLngList().get(2));
    assertTrue(saved[1].getTrackingName().startsWith("Track_"));
  }

  /**
   * No save is pressed here. Destroying the running service alone stores the two-point route,
   * once.
   */
  @Test
  public void theServiceStoppedMidTrackSavesItOnce() {
    new prime_SharedPrefs(app).setTrackingOnMap(true);
    startService();
    fix(10.00, 20.0, 10f);
    fix(10.01, 20.0, 20f);
    serviceStopped();
    assertEquals(1, history().length);
    assertEquals(2, history()[0].getLatLngList().size());
  }

  /**
   * Builds a stored track directly, so the list test does not depend on recording.
   */
  private static prime_GpsSpeedometerModel track(String name, LatLng... points) {
    prime_GpsSpeedometerModel m = new prime_GpsSpeedometerModel();
    m.setTrackingName(name);
    m.setDate("15-12-2026");
    m.setTimeExecution("00:10:00");
    m.setDistance("2.5 KM");
    m.setMaxSpeed("80");
    m.setAvgSpeed("40");
    m.setSpeedUnit("km/h");
    m.setLatLngList(new ArrayList<>(Arrays.asList(points)));
    return m;
  }

  /**
   * getChildAt counts visible rows, which is all rows here because the list is short.
   */
  private static String rowText(ListView list, int row, int id) {
    return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
  }

  /** Opens the row's menu and picks item 0 rename, 1 delete or 2 view on map. */
  private static void menu(ListView list, int row, int item) {
    list.getChildAt(row).findViewById(R.id.menuImageView).performClick();
    idle();
    View content = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    // The popup's content is either the list itself or a wrapper whose first child is the list,
    // depending on the platform version.
    ListView items = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
    items.performItemClick(items.getChildAt(item), item, item);
    idle();
  }

  private static void answer(String name) {
    // The rename dialog's custom view is a single EditText.
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    ((EditText) shadowOf(dialog).getView()).setText(name);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
  }

  @Test
  public void historyListsRenamesDeletesAndShowsATrackOnTheMap() {
    LatLng a = new LatLng(10.0, 20.0);
    LatLng b = new LatLng(10.1, 20.1);
    new prime_SharedPrefs(app).setHistoryList(new Gson().toJson(Arrays.asList(track("Track_1", a, b), track("Track_2", b))));
    Speedometer_TrackingHistoryActivity screen =
        Robolectric.buildActivity(Speedometer_TrackingHistoryActivity.class).setup().get();
    ListView list = screen.findViewById(R.id.historyListView);
    assertEquals(2, list.getChildCount());
    assertEquals("Track_1", rowText(list, 0, R.id.trackingName));
    assertEquals("2.5 KM", rowText(list, 0, R.id.distance));
    assertEquals("00:10:00", rowText(list, 0, R.id.time));
    assertEquals("15-12-2026", rowText(list, 0, R.id.date));
    assertEquals("80 km/h", rowText(list, 0, R.id.maxSpeed));
    assertEquals("40 km/h", rowText(list, 0, R.id.avgSpeed));

    // Item 0 renames row 0, and the new name is written straight to the pref.
    menu(list, 0, 0);
    answer("ab");
    assertEquals("ab", history()[0].getTrackingName());
    menu(list, 0, 0);
    // A one-letter name is refused, so the stored name stays ab.
    answer("x");
    assertEquals("ab", history()[0].getTrackingName());

    // Item 1 on row 1 deletes Track_2 once the confirmation's positive button is pressed. Both the
    // pref and the adapter shrink to one entry.
    menu(list, 1, 1);
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals(1, history().length);
    assertEquals(1, list.getAdapter().getCount());

    // Item 2 sets selectedModel and starts the map screen. The started intent is then used to
    // build that screen here.
    menu(list, 0, 2);
    Intent open = shadowOf(screen).getNextStartedActivity();
    assertEquals(Speedometer_HistoryMapActivity.class.getName(), open.getComponent().getClassName());
    Speedometer_HistoryMapActivity mapScreen = Robolectric.buildActivity(Speedometer_HistoryMapActivity.class, open).setup().get();
    idle();
    GoogleMap[] map = new GoogleMap[1];
    ((SupportMapFragment) mapScreen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
    idle();
    // The polyline holds the track's points in order. The second marker stands at the last point.
    assertEquals(Arrays.asList(a, b), map[0].getPolylines().get(0).getPoints());
    assertEquals("Start", map[0].getMarkers().get(0).getTitle());
    assertEquals(b, map[0].getMarkers().get(1).getPosition());
  }
}
