/*
 * Tests of the live map screen. Each test opens it with the counter service's static state reset.
 * The tests check that picking a map type from the popup and from the options menu gives the same
 * result, and that reload clears both the drawn route and the service's point list. They also
 * check the location layer with the permission granted and denied, and that the tabs, menu and
 * back button lead to the meters or to settings.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.PopupMenu;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_SharedPrefs.prime_SharedPrefs;
import com.google.android.gms.maps.GoogleMap;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

public class MapScreenTest extends AppTestSupport {

  private Speedometer_MapActivity open() {
    // idle runs the getMapAsync callback, which fills the static Speedometer_MapActivity.map the
    // assertions read.
    Speedometer_MapActivity a = Robolectric.buildActivity(Speedometer_MapActivity.class).setup().get();
    idle();
    return a;
  }

  private static void pick(int item) {
    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    // Calls the popup's listener directly with the real menu item, as a tap on that entry would.
    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
  }

  @Test
  public void mapTypeFromThePopupAndTheMenuAndReloadClearsTheRoute() {
    new prime_SharedPrefs(app).setTrackingOnMap(true);
    startService();
    Speedometer_MapActivity a = open();
    // The permissions granted in set-up turn on the my-location layer.
    assertTrue(Speedometer_MapActivity.map.isMyLocationEnabled());
    fix(10.000, 20.0, 10f);
    fix(10.001, 20.0, 20f);
    fix(10.002, 20.0, 20f);
    // Three fixes give one route with two markers: its start and its end.
    assertEquals(2, Speedometer_MapActivity.map.getMarkers().size());

    // The popup and the options menu both set the type on the same static map.
    a.findViewById(R.id.btn_maptype).performClick();
    pick(R.id.Satellite);
    assertEquals(GoogleMap.MAP_TYPE_SATELLITE, Speedometer_MapActivity.map.getMapType());
    shadowOf(a).clickMenuItem(R.id.Hybrid);
    assertEquals(GoogleMap.MAP_TYPE_HYBRID, Speedometer_MapActivity.map.getMapType());

    a.findViewById(R.id.btn_maptype).performClick();
    // Reload empties the markers, resets all three readouts to zero in the current unit, and
    // empties the service's list, not only what the screen shows.
    pick(R.id.reload);
    assertTrue(Speedometer_MapActivity.map.getMarkers().isEmpty());
    assertEquals("00:00:00", Speedometer_MapActivity.durationTv.getText().toString());
    assertEquals("0 km/h", Speedometer_MapActivity.maxSpeedTv.getText().toString());
    assertEquals("0 KM", Speedometer_MapActivity.distanceTv.getText().toString());
    assertEquals(0, Speedometer_ManualCounterService.mArrayList.size());

    // Recording resumes after a reload, and the menu's reload clears the list again.
    fix(10.003, 20.0, 20f);
    fix(10.004, 20.0, 20f);
    assertTrue(Speedometer_ManualCounterService.mArrayList.size() > 0);
    shadowOf(a).clickMenuItem(R.id.reload);
    assertEquals(0, Speedometer_ManualCounterService.mArrayList.size());
  }

  @Test
  public void withoutLocationPermissionTheMapShowsNoLocationLayer() {
    // Permissions are revoked before the screen opens, so the map comes up with the location layer
    // off.
    shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    open();
    assertFalse(Speedometer_MapActivity.map.isMyLocationEnabled());
  }

  @Test
  public void tabsAndMenuGoBackToTheMetersAndBackToSettings() {
    Speedometer_MapActivity a = open();
    // The digital tab sets the meter flag before it starts the meter screen, which reads the flag
    // to pick a layout.
    a.findViewById(R.id.rel_digital).performClick();
    assertTrue(Speedometer_MainActivity.isDigitalMeterSelected);
    assertEquals(Speedometer_MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

    Speedometer_MapActivity b = open();
    shadowOf(b).clickMenuItem(R.id.menu_digital_analog);
    // The menu entry used here goes back to the meter with the flag left false.
    assertEquals(false, Speedometer_MainActivity.isDigitalMeterSelected);
    assertEquals(Speedometer_MainActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());

    Speedometer_MapActivity fromPopup = open();
    fromPopup.findViewById(R.id.btn_maptype).performClick();
    pick(R.id.menu_digital_meter);
    assertTrue(Speedometer_MainActivity.isDigitalMeterSelected);
    assertEquals(Speedometer_MainActivity.class.getName(), shadowOf(fromPopup).getNextStartedActivity().getComponent().getClassName());

    Speedometer_MapActivity c = open();
    // Back goes to settings and finishes this screen rather than returning to the previous one.
    c.onBackPressed();
    assertEquals(Speedometer_SettingActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    assertTrue(c.isFinishing());
  }
}
