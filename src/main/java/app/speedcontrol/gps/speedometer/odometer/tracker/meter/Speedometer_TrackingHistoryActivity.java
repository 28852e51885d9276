/*
 * Lists the saved tracks. onCreate reads the history pref as one JSON array and turns it into
 * models with Gson. The list is handed to the adapter, which renames and deletes entries and
 * writes them back to the same pref. An empty-view text stands in when there are no rows.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_SharedPrefs.prime_SharedPrefs;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_adapter.prime_HistoryAdapter;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_model.prime_GpsSpeedometerModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Lists the saved tracks stored as JSON under the "list" pref. The adapter renames and deletes
 * in place and sets selectedModel before it opens a track on the map.
 */
public class Speedometer_TrackingHistoryActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this activity. It keeps the last track opened on the map until
     * another is picked or the process ends.
     */
    public static prime_GpsSpeedometerModel selectedModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speedometer_tracking_history);
        prime_SharedPrefs prefs = new prime_SharedPrefs(this);
        ArrayList<prime_GpsSpeedometerModel> list = new ArrayList<>();
        // The pref is read twice, once in the test and once for parsing. A null or empty value
        // skips Gson and keeps the empty list, so the empty view shows.
        if (prefs.getHistoryList() != null && !prefs.getHistoryList().equals("")) {
            // The TypeToken carries the element type that erasure removes. Without it Gson could
            // not build prime_GpsSpeedometerModel items.
            list = new Gson().fromJson(prefs.getHistoryList(),
                    new TypeToken<ArrayList<prime_GpsSpeedometerModel>>() {
                    }.getType());
        }
        ListView historyListView = (ListView) findViewById(R.id.historyListView);
        // Shown instead of the list whenever the adapter reports zero rows, including after the
        // last row is deleted.
        historyListView.setEmptyView(findViewById(R.id.historyEmptyTextView));
        historyListView.setAdapter(new prime_HistoryAdapter(this, list));
    }
}
