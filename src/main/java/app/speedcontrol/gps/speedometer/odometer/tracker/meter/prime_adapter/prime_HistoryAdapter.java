/*
 * Shows a list of saved trips as history rows, each with a popup menu to delete, rename or open
 * the trip on a map. Delete and rename change the list passed to the constructor, which is held by
 * reference, so the caller's list changes too. After either change, the whole list is serialized
 * with Gson into the history string of prime_SharedPrefs and notifyDataSetChanged redraws the
 * rows, keeping the stored JSON and the screen in step. Opening the map passes the chosen model
 * through the static Speedometer_TrackingHistoryActivity.selectedModel before starting
 * Speedometer_HistoryMapActivity.
 */
package app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.speedcontrol.gps.speedometer.odometer.tracker.meter.R;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.Speedometer_HistoryMapActivity;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.Speedometer_TrackingHistoryActivity;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_SharedPrefs.prime_SharedPrefs;
import app.speedcontrol.gps.speedometer.odometer.tracker.meter.prime_model.prime_GpsSpeedometerModel;

import com.google.gson.Gson;

import java.util.ArrayList;

public class prime_HistoryAdapter extends BaseAdapter {

    public static boolean isDeleteSelected = false;
    LayoutInflater inflater;
    Context context;
    ArrayList<prime_GpsSpeedometerModel> list;
    /**
     * A fresh builder is assigned for each speed label; the field only carries text from one
     * append chain to one setText.
     */
    StringBuilder str;
    Drawable draw;
    int menu;

    @SuppressLint("WrongConstant")
    public prime_HistoryAdapter(Context context, ArrayList<prime_GpsSpeedometerModel> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count follows the live list, so after a removal the next layout pass shows one row
        // fewer.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the ids of later rows shift down by one after a
        // deletion.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        try {
            // Each call inflates a new row instead of reusing convertView. If anything in the try
            // block throws, the stack trace is printed and the method returns whatever vi held
            // last, which is convertView if inflation itself failed.
            vi = inflater.inflate(R.layout.speedometer_view_row, null);
            final TextView distance = (TextView) vi.findViewById(R.id.distance);
            final TextView time = (TextView) vi.findViewById(R.id.time);
            final TextView date = (TextView) vi.findViewById(R.id.date);
            final TextView maxSpeed = (TextView) vi.findViewById(R.id.maxSpeed);
            final TextView avgSpeed = (TextView) vi.findViewById(R.id.avgSpeed);
            final ImageView menuImageView = (ImageView) vi.findViewById(R.id.menuImageView);
            final TextView trackingName = (TextView) vi.findViewById(R.id.trackingName);
            trackingName.setText(list.get(position).getTrackingName());
            distance.setText(list.get(position).getDistance());
            time.setText(list.get(position).getTimeExecution());
            date.setText(list.get(position).getDate());
            str = new StringBuilder();
            // The label is the value, a space, then the unit; a max speed of 80 with unit "kmph"
            // shows "80 kmph".
            str.append(list.get(position).getMaxSpeed())
                    .append(" ").append(list.get(position).getSpeedUnit());
            maxSpeed.setText(str.toString());
            str = new StringBuilder();
            str.append(list.get(position).getAvgSpeed())
                    .append(" ").append(list.get(position).getSpeedUnit());
            avgSpeed.setText(str.toString());


            menuImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    PopupMenu popup = new PopupMenu(context, view);
                    // Menu choices are dispatched by item id in the inner listener class below,
                    // which captures this row's position.
                    popup.setOnMenuItemClickListener(new MenuItemClickListener());
                    popup.inflate(R.menu.popupmenu);
                    popup.show();
                }

                class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
                    @Override
                    @SuppressLint("ResourceType")
                    public boolean onMenuItemClick(MenuItem item) {


                        int i = item.getItemId();
                        // Removal happens only in DeleteConfirmListener, after the user confirms.
                        if (i == R.id.delete) {
                            new AlertDialog.Builder(context)
                                    .setTitle("Delete !")
                                    .setMessage("Are you sure you want to delete?")
                                    .setPositiveButton(android.R.string.yes, new DeleteConfirmListener())
                                    .setNegativeButton(android.R.string.no, new DeleteCancelListener())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();


                        } else if (i == R.id.edit) {
                            final EditText editText = new EditText(context);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            // The field starts with the current name so the user edits it rather
                            // than retyping it.
                            editText.setText(list.get(position).getTrackingName());
                            editText.setLayoutParams(lp);
                            new AlertDialog.Builder(context)
                                    .setView(editText)
                                    .setTitle("Rename Tracking")
                                    .setMessage("Enter name of Tracking.")
                                    .setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // Blank or whitespace-only input is ignored.
                                                if (!editText.getText().toString().trim().equals("")) {
                                                    // This length check runs on the untrimmed text, so a
                                                    // one-character name such as "A" is dropped while "
                                                    // A" passes and is stored with its leading space.
                                                    if (editText.length() > 1) {
                                                        list.get(position).setTrackingName(editText.getText().toString());
                                                        // The whole list is rewritten, not just the renamed
                                                        // entry.
                                                        new prime_SharedPrefs(context).setHistoryList(new Gson().toJson(list));
                                                        prime_HistoryAdapter.this.notifyDataSetChanged();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, new RenameCancelListener())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();


                        } else if (i == R.id.mapView) {
                            // The chosen model is handed over through a static field because the
                            // Intent carries no extras.
                            Speedometer_TrackingHistoryActivity.selectedModel = list.get(position);

                            context.startActivity(new Intent(context, Speedometer_HistoryMapActivity.class));
                        }

                        // Returns true for every item, which marks the click as handled.
                        return true;
                    }

                    /**
                     * Does nothing extra; the dialog's button closes the dialog by itself.
                     */
                    class RenameCancelListener implements DialogInterface.OnClickListener {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }

                    class DeleteConfirmListener implements DialogInterface.OnClickListener {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            try {
                                // Removes by the position captured when this row was built;
                                // notifyDataSetChanged then rebuilds the rows with fresh
                                // positions.
                                list.remove(position);
                                new prime_SharedPrefs(context).setHistoryList(new Gson().toJson(list));
                                prime_HistoryAdapter.this.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    class DeleteCancelListener implements DialogInterface.OnClickListener {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }
}
