/*
 * Shows one saved track on a map. The track is not passed in the intent: onCreate reads the model
 * that the history screen left in its static selectedModel, so that field must be set before this
 * activity starts. The track name goes into the title view at once. The map is requested
 * asynchronously. Once it is ready, the stored points go to the service's route drawer and the
 * camera centres on the first point.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_model.prime_GpsSpeedometerModel;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Shows the route of the track the history list selected, with Start and End markers.
 */
public class Speedometer_HistoryMapActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speedometer_history_map);
        // Read once in onCreate, so a model chosen later does not reach this screen until it is
        // opened again.
        final prime_GpsSpeedometerModel model = Speedometer_TrackingHistoryActivity.selectedModel;
        ((TextView) findViewById(R.id.trackingName)).setText(model.getTrackingName());
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // A null list is a track saved with no points. An empty list would make get(0)
                // below throw, so both cases only toast and leave the map at its default view.
                if (model.getLatLngList() == null || model.getLatLngList().isEmpty()) {
                    Speedometer_Utility.Toast(Speedometer_HistoryMapActivity.this, "No route was recorded for this tracking.");
                    return;
                }
                Speedometer_ManualCounterService.drawRoute(googleMap, model.getLatLngList());
                // Zoom level 16, centred on the route's first point, which is where the Start
                // marker goes.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(model.getLatLngList().get(0), 16.0f));
            }
        });
    }
}
