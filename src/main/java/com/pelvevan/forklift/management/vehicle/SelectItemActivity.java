/*
 * Shows a single-choice list built from whichever model, fleet, vehicle or organization lists
 * arrive as serializable intent extras, and hands the tapped entry's id and name back through the
 * activity result. initView puts the display names from every extra present into one string list,
 * and the title follows the last present extra in that order. VehicleInfoAdapter draws those
 * strings as rows with a fixed icon. The item click handler looks up position i in each non-null
 * bean list to build the result intent with code 1, then finishes.
 */
package com.pelvevan.forklift.management.vehicle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.FleetBean;
import com.pelvevan.forklift.bean.ModelBean;
import com.pelvevan.forklift.bean.OrganizationBean;
import com.pelvevan.forklift.bean.VehicleBean;

import java.util.ArrayList;
import java.util.List;

public class SelectItemActivity extends BaseActivity {

    /**
     * Each bean list stays null unless its extra was present, and the click handler uses that null
     * to decide which result extras to write.
     */
    List<VehicleBean> vehicleBeanList;
    List<FleetBean> fleetBeanList;
    List<ModelBean> modelBeanList;
    List<OrganizationBean> mOrganizations;
    /**
     * The four views below are assigned by SelectItemActivity_ViewBinding, and its unbind sets
     * them back to null.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView titleTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_back)
    ImageView cancelTv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lv_items)
    ListView fleetsLv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar progressBar;
    private static final String TAG = SelectItemActivity.class.getSimpleName();

    /**
     * Bound to the back image through the view binding. It routes the click to normal back
     * handling, so no result extras reach the caller.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.img_back})
    public void OnClick(View view) {
        if (view.getId() == R.id.img_back) {
            this.onBackPressed();
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView reads the bound title and list views, so it has to run after the content view
        // is set.
        setContentView(R.layout.activity_select_fleet);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each of the four extras is checked on its own, so several can be present at once. Their
     * names are appended to items in the order model, fleet, vehicle, organization, and each
     * present extra overwrites the title. Example: fleet and vehicle extras of 2 and 3 entries
     * give items 5 strings and a title asking for a vehicle.
     */
    private void initView() {
        final Intent intent = getIntent();
        List<String> items = new ArrayList<>();
        if (intent.getSerializableExtra("ModelBean") != null) {
            titleTv.setText(R.string.please_select_vehicle_type);
            modelBeanList = (List<ModelBean>) intent.getSerializableExtra("ModelBean");
            for (int index = 0; index < modelBeanList.size(); index++) {
                items.add(modelBeanList.get(index).getModelName());
            }
        }
        if (intent.getSerializableExtra("FleetBean") != null) {
            titleTv.setText(R.string.please_select_fleet);
            fleetBeanList = (List<FleetBean>) intent.getSerializableExtra("FleetBean");
            for (int index = 0; index < fleetBeanList.size(); index++) {
                items.add(fleetBeanList.get(index).getFleetName());
            }
        }

        if (intent.getSerializableExtra("VehicleBean") != null) {
            titleTv.setText(R.string.please_select_vehicle);

            vehicleBeanList = (List<VehicleBean>) intent.getSerializableExtra("VehicleBean");
            for (int index = 0; index < vehicleBeanList.size(); index++) {
                // Vehicles are listed by plate number rather than by a name.
                items.add(vehicleBeanList.get(index).getPlateNo());
            }
        }

        if (intent.getSerializableExtra("OrganizationBean") != null) {
            titleTv.setText(R.string.please_select_group);
            mOrganizations = (List<OrganizationBean>) intent.getSerializableExtra("OrganizationBean");
            for (int index = 0; index < mOrganizations.size(); index++) {
                items.add(mOrganizations.get(index).getOrganizationName());
            }
        }
        // With no entries the list gets no adapter and only a toast appears. The click listener is
        // still installed, but there are no rows to fire it.
        if (items.size() > 0) setFleetView(items);
        else FMApplication.showToast(R.string.data_missed);

        // The data comes from the intent and not from the network, so the progress bar is hidden
        // as soon as the list is prepared.
        progressBar.setVisibility(View.GONE);
        // Position i is used as an index into every non-null bean list. The result carries an id
        // and a name for each list, and for a vehicle also its model under ObjectBean.
        fleetsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d(TAG, "onItemClick ");
                Intent intentBack = new Intent();
                if (modelBeanList != null) {
                    intentBack.putExtra("ModelId", modelBeanList.get(i).getId());
                    intentBack.putExtra("ModelName", modelBeanList.get(i).getModelName());
                }
                if (fleetBeanList != null) {
                    intentBack.putExtra("FleetId", fleetBeanList.get(i).getId());
                    intentBack.putExtra("FleetName", fleetBeanList.get(i).getFleetName());
                }
                if (vehicleBeanList != null) {
                    intentBack.putExtra("VehicleId", vehicleBeanList.get(i).getId());
                    intentBack.putExtra("PlateNo", vehicleBeanList.get(i).getPlateNo());
                    intentBack.putExtra("ObjectBean", vehicleBeanList.get(i).getModel());
                }
                if (mOrganizations != null) {
                    intentBack.putExtra("OrganizationId", mOrganizations.get(i).getId());
                    intentBack.putExtra("OrganizationName", mOrganizations.get(i).getOrganizationName());
                }
                // Result code 1 marks a choice that was made, and leaving by back never reaches
                // this call.
                SelectItemActivity.this.setResult(1, intentBack);
                SelectItemActivity.this.finish();
            }
        });
    }

    /**
     * Logs the list at error level and wraps it in the adapter, which inflates its rows with the
     * base context.
     */
    private void setFleetView(List<String> items) {
        Log.e(TAG, "items " + items);
        SelectItemActivity.VehicleInfoAdapter vehicleInfoAdapter = new SelectItemActivity.VehicleInfoAdapter(getBaseContext(), items);
        vehicleInfoAdapter.setBackgroundResId(R.drawable.shape_item_select);
        fleetsLv.setAdapter(vehicleInfoAdapter);
    }

    /**
     * Caches a row's icon and text views in the row's tag, so getView skips findViewById on reused
     * rows.
     */
    private static class VehicleInfoViewHolder {
        ImageView vehicle_img;
        TextView plateNo_tv;
    }


    /**
     * Adapter over plain display strings that neither filters nor tracks selection. A ListView
     * position therefore maps directly onto the string list and onto the bean lists.
     */
    private class VehicleInfoAdapter extends BaseAdapter {
        private final Context context;
        private final List<String> items;
        /**
         * Zero means no background is applied to newly inflated rows.
         */
        private int backgroundResId;

        public VehicleInfoAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        public void setBackgroundResId(int backgroundResId) {
            this.backgroundResId = backgroundResId;
        }

        public int getCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Returns null for out-of-range positions instead of throwing.
         */
        public String getItem(int i) {
            if (i > -1 && i < getCount()) return items.get(i);
            return null;
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so rows are identified only by position.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            SelectItemActivity.VehicleInfoViewHolder vehicleInfoViewHolder;

            if (convertView != null) {
                vehicleInfoViewHolder = (SelectItemActivity.VehicleInfoViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_vehicle_select, parent, false);
                vehicleInfoViewHolder = new SelectItemActivity.VehicleInfoViewHolder();
                vehicleInfoViewHolder.vehicle_img = convertView.findViewById(R.id.vehicle_img);
                vehicleInfoViewHolder.plateNo_tv = convertView.findViewById(R.id.plateNumber_tv);

                // The background is applied only when a row is first inflated, and reused rows
                // keep the one they already have.
                if (backgroundResId != 0) convertView.setBackgroundResource(backgroundResId);

                convertView.setTag(vehicleInfoViewHolder);
            }

            String item = getItem(i);
            vehicleInfoViewHolder.plateNo_tv.setText(item != null ? item : "");
            // The icon is set only for non-empty text, so a reused row with an empty entry keeps
            // whatever image it showed before.
            if (item != null && item.length() != 0) {
                vehicleInfoViewHolder.vehicle_img.setImageResource(R.drawable.forklift_1);
            }
            return convertView;
        }
    }
}
