/*
 * Edits the speed limit the alarm uses. onCreate fills the field and the unit radio group from
 * prefs. The save button writes both back and closes the screen. The limit and its unit are stored
 * as separate prefs, so the service can compare a fix in the unit it was given.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_SharedPrefs.prime_SharedPrefs;

/**
 * Speed-limit screen. It stores the limit and its unit that the service compares each fix
 * against while the speed alarm is on.
 */
public class Speedometer_SpeedAlarmActivity extends AppCompatActivity {
    /**
     * Opened in onCreate and shared with the click listener, which writes through it.
     */
    prime_SharedPrefs prefs;
    /**
     * Holds the limit as typed, as a whole number.
     */
    EditText speedLimitEditText;
    RadioGroup speedLimitUnitGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speedometer_speed_alarm);
        prefs = new prime_SharedPrefs(this);
        speedLimitEditText = (EditText) findViewById(R.id.speedLimitEditText);
        speedLimitUnitGroup = (RadioGroup) findViewById(R.id.speedLimitUnitGroup);

        // Prefills the stored limit, so saving without any edit writes back the same value.
        speedLimitEditText.setText(String.valueOf(prefs.getSpeedLimit()));
        String unit = prefs.getSpeedLimitUnit();
        // Any stored unit other than mph or knot, including an unknown string, shows as km/h.
        if (unit.equals(Speedometer_Utility.MPH)) {
            speedLimitUnitGroup.check(R.id.speedLimitMph);
        } else if (unit.equals(Speedometer_Utility.KNOT)) {
            speedLimitUnitGroup.check(R.id.speedLimitKnot);
        } else {
            speedLimitUnitGroup.check(R.id.speedLimitKmph);
        }

        Button saveSpeedLimit = (Button) findViewById(R.id.saveSpeedLimit);
        saveSpeedLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty.
                String limit = speedLimitEditText.getText().toString().trim();
                // An empty limit only toasts: the screen stays open and nothing is written.
                if (limit.equals("")) {
                    Speedometer_Utility.Toast(Speedometer_SpeedAlarmActivity.this, "Enter a speed limit");
                    return;
                }
                // The limit is written before the unit. A limit entered without a unit change
                // keeps pairing with the newly checked unit below.
                prefs.setSpeedLimit(Integer.parseInt(limit));
                // Returns -1 when no button is checked, which falls through to km/h, the same
                // default the prefill uses.
                int checked = speedLimitUnitGroup.getCheckedRadioButtonId();
                if (checked == R.id.speedLimitMph) {
                    prefs.setSpeedLimitUnit(Speedometer_Utility.MPH);
                } else if (checked == R.id.speedLimitKnot) {
                    prefs.setSpeedLimitUnit(Speedometer_Utility.KNOT);
                } else {
                    prefs.setSpeedLimitUnit(Speedometer_Utility.KMPH);
                }
                Speedometer_Utility.Toast(Speedometer_SpeedAlarmActivity.this, "Speed limit saved.");
                // Closes only after both prefs are written, so the previous screen reads the new
                // pair.
                finish();
            }
        });
    }
}
