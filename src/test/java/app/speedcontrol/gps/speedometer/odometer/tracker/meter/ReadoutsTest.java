/*
 * Drives a running counting service with simulated GPS fixes and checks that the meter screen, its
 * analog gauge, the map screen and the stored preferences all show the same speed, maximum,
 * average and distance in each unit. meterAfterThreeFixes sets the unit on the service's static
 * field before the service starts, builds the meter screen and then feeds the fixes. assertMeter
 * compares every readout view, which the tests reach through static fields of the activities. With
 * fixes of 10, 20 and 15 m/s, the current speed and the average are both 15 m/s and the maximum is
 * 20 m/s.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_SharedPrefs.prime_SharedPrefs;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ReadoutsTest extends AppTestSupport {

  private static String text(TextView view) {
    return view.getText().toString();
  }

  /** Fixes of 10, 20 and 15 m/s, each 0.01 degree (about 1.1 km) north of the last. */
  private Speedometer_MainActivity meterAfterThreeFixes(String unit) {
    new prime_SharedPrefs(app).setTrackingOnMap(true);
    // The unit lives in a static field of the service, so it is set before startService and before
    // any fix is converted.
    Speedometer_ManualCounterService.unitType = unit;
    startService();
    Speedometer_MainActivity meter = Robolectric.buildActivity(Speedometer_MainActivity.class).setup().get();
    fix(10.00, 20.0, 10f);
    fix(10.01, 20.0, 20f);
    fix(10.02, 20.0, 15f);
    return meter;
  }

  private void assertMeter(String speed, String max, String avg, String unit) {
    assertEquals(speed, text(Speedometer_MainActivity.tvSpeed));
    assertEquals(speed, text(Speedometer_MainActivity.tvSpeedAn));
    assertEquals(max, text(Speedometer_MainActivity.tvMaxSpeed));
    assertEquals(avg, text(Speedometer_MainActivity.tvAvgSpeed));
    assertEquals(max + " " + unit, text(Speedometer_MainActivity.analogMaxSpeed));
    assertEquals(avg + " " + unit, text(Speedometer_MainActivity.analogAvgSpeed));
    assertEquals(unit, text(Speedometer_MainActivity.tvSpeedUnit));
    // Two steps of 0.01 degree of latitude add up to about 2.22 km, shown to one decimal; the
    // distance stays in KM whichever speed unit is chosen.
    assertEquals("2.2", text(Speedometer_MainActivity.tvDistanceCovered));
    assertEquals("2.2", text(Speedometer_MainActivity.tvDistanceCoveredAn));
    assertEquals("KM", text(Speedometer_MainActivity.tvDistanceUnit));
    // The gauge holds the unrounded speed (15 m/s is 33.55 mph against the text 34), hence the
    // tolerance of half a unit.
    assertEquals(Float.parseFloat(speed), Speedometer_MainActivity.SpeedView.getSpeed(), 0.5f);
  }

  @Test
  public void kilometresPerHour() {
    meterAfterThreeFixes("km/h");
    // 15 m/s times 3.6 gives 54 km/h for the current speed and for the average of 10, 20 and 15
    // m/s; 20 m/s gives the maximum of 72.
    assertMeter("54", "72", "54", "km/h");
    prime_SharedPrefs prefs = new prime_SharedPrefs(app);
    assertEquals(72.0, Double.parseDouble(prefs.getSericeMaxSpeed()), 0.01);
    assertEquals(54.0, Double.parseDouble(prefs.getSericeAvgSpeed()), 0.01);
    assertEquals("2.2", prefs.getSericeDistanceCovered());
    // The stored unit carries a leading space, unlike the unit shown on screen.
    assertEquals(" km/h", prefs.getSericeUnitType());
  }

  @Test
  public void milesPerHour() {
    meterAfterThreeFixes("mph");
    // 20 m/s is 44.7 mph and 15 m/s is 33.6 mph, so the readouts round to the nearest whole
    // number.
    assertMeter("34", "45", "34", "mph");
  }

  @Test
  public void knots() {
    meterAfterThreeFixes("knot");
    // 15 m/s is 29.2 knots and 20 m/s is 38.9 knots, giving 29 and 39.
    assertMeter("29", "39", "29", "knot");
  }

  @Test
  public void resetZeroesTheReadoutsAndStartsTheAverageAnew() {
    Speedometer_MainActivity meter = meterAfterThreeFixes("km/h");
    button(meter.findViewById(R.id.layoutAnalogMeter), "Reset").performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    // The Reset button only opens a dialog; the readouts are cleared once its save button is
    // clicked.
    dialog.findViewById(R.id.save).performClick();
    assertEquals("0", text(Speedometer_MainActivity.tvSpeed));
    assertEquals("0", text(Speedometer_MainActivity.tvMaxSpeed));
    assertEquals("0 km/h", text(Speedometer_MainActivity.analogAvgSpeed));
    assertEquals("0", text(Speedometer_MainActivity.tvDistanceCovered));
    assertEquals(0.0, Speedometer_ManualCounterService.maxSpeed, 0);

    fix(10.03, 20.0, 5f);  // 18 km/h: the only maximum since the reset
    assertEquals("18", text(Speedometer_MainActivity.tvMaxSpeed));
    // Had the average not restarted, it would cover all four fixes, (10+20+15+5)/4 = 12.5 m/s or
    // 45 km/h, rather than 18.
    assertEquals("18", text(Speedometer_MainActivity.tvAvgSpeed));
  }

  @Test
  public void mapScreenOpenedStraightFromSettingsShowsTheReadoutsAndTheTime() throws Exception {
    new prime_SharedPrefs(app).setTrackingOnMap(true);
    Speedometer_ManualCounterService.unitType = "mph";
    startService();
    Robolectric.buildActivity(Speedometer_MapActivity.class).setup();
    idle();
    fix(10.00, 20.0, 10f);
    fix(10.01, 20.0, 20f);
    fix(10.02, 20.0, 15f);
    assertEquals("34", text(Speedometer_MapActivity.speedTV));
    assertEquals("45 mph", text(Speedometer_MapActivity.maxSpeedTv));
    assertEquals("34 mph", text(Speedometer_MapActivity.avgSpeedTv));
    // The map screen joins the distance and its unit with no space between them.
    assertEquals("2.2KM", text(Speedometer_MapActivity.distanceTv));
    assertEquals(2, Speedometer_MapActivity.map.getMarkers().size());
    // The polyline holds one point per fix, so all three fixes reached the map.
    assertEquals(3, Speedometer_MapActivity.map.getPolylines().get(0).getPoints().size());

    Thread.sleep(1100);  // counting threads of services stopped by earlier tests take their last step
    long before = Speedometer_ManualCounterService.TotalTime;
    Thread.sleep(3200);
    idle();
    // TotalTime counts milliseconds; the window of 2000 to 4000 around the 3200 ms slept leaves
    // room for the counter's step timing and for scheduling delay.
    long advanced = Speedometer_ManualCounterService.TotalTime - before;
    assertTrue("advanced " + advanced, advanced >= 2000 && advanced <= 4000);
    // The duration view must match the service's formatted time string exactly.
    assertEquals(Speedometer_ManualCounterService.totalTimeResult, text(Speedometer_MapActivity.durationTv));
  }
}
