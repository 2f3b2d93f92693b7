/*
 * Binds fleet-grouped vehicles to an expandable list. Group rows show the fleet name, and child
 * rows show plate number, bound or unbound status, vehicle image, detail arrow, checkbox and
 * divider. As with users, the base adapter supplies the rows and this class tags fresh ones with
 * holders. The optional Filter keeps vehicles whose plate number or fleet name matches and swaps
 * the rebuilt groups into fleetGroupedResourceList. The selector settings are read only when a
 * child row is first inflated, so they must be set before rows are created to reach every row.
 */
package com.pelvevan.forklift.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.bean.VehicleBean;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.utils.StringUtil;
import com.pelvevan.forklift.widget.VehicleListView;

import java.util.LinkedList;
import java.util.List;

/**
 * A adapter of expandable list
 *
 */

public class VehicleExpandableListAdapter extends BaseFleetResourceExpandableListAdapter<VehicleBean> implements Filterable {
    private static final String TAG = UserExpandableListAdapter.class.getSimpleName();

    /**
     * The constructor's list, used as the source of every filter pass, so queries never compound
     * on earlier results.
     */
    private final List<FleetGroupedResource<VehicleBean>> mOriginalFleetUserList;
    /**
     * Zero means no selector, and the background is then left unchanged.
     */
    @DrawableRes
    private int selectorResId;
    /**
     * Defaults are bind status hidden, detail arrow shown and checkbox hidden, until the setters
     * change them.
     */
    private int bindStatusVisibility = View.GONE;
    private int goDetailVisibility = View.VISIBLE;
    private int checkedVisibility = View.GONE;
    private boolean enableDrawSelector = false;

    /**
     * Passing enableFilter as false leaves mFilter null, so getFilter returns null.
     */
    public VehicleExpandableListAdapter(Context context, @NonNull List<FleetGroupedResource<VehicleBean>> fleetUsers, boolean enableFilter) {
        super(context, fleetUsers, R.layout.item_driver_group, R.layout.list_item_user_divider);
        this.mOriginalFleetUserList = fleetUsers;

        if(enableFilter){
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    List<FleetGroupedResource<VehicleBean>> filterFleetUserList;
                    // An empty or null query hands back the original list object, which shows
                    // every group.
                    if (constraint == null || constraint.length() == 0) {
                        filterFleetUserList = mOriginalFleetUserList;
                    } else {
                        String filter = constraint.toString();
                        Log.d(TAG, "performFiltering " + filter);
                        filterFleetUserList = new LinkedList<>();

                        for(FleetGroupedResource<VehicleBean> fleetUser: mOriginalFleetUserList){
                            if(fleetUser != null && fleetUser.getDataSet() != null){

                                List<VehicleBean> userBeanList = new LinkedList<>();

                                for(VehicleBean userBean: fleetUser.getDataSet()){

                                    // A vehicle is kept when the query matches its plate number or
                                    // its fleet name through StringUtil.containsIgnoreCase. For
                                    // example, the query "A1" keeps only plates containing it and
                                    // drops fleets left with no vehicles.
                                    if(StringUtil.containsIgnoreCase(userBean.getPlateNo(), constraint.toString())
                                            || StringUtil.containsIgnoreCase(userBean.getFleetName(), constraint.toString())){
                                        userBeanList.add(userBean);
                                    }
                                }

                                if(!userBeanList.isEmpty()){
                                    // A fresh group carries the copied fleet id and name, so the
                                    // original groups are never modified.
                                    FleetGroupedResource<VehicleBean> fleetUser1 = new FleetGroupedResource<>(userBeanList);
                                    fleetUser1.setFleetId(fleetUser.fleetId);
                                    fleetUser1.setFleetName(fleetUser.fleetName);
                                    filterFleetUserList.add(fleetUser1);
                                }
                            }
                        }
                    }
                    final FilterResults filterResults = new FilterResults();
                    filterResults.values = filterFleetUserList;

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    // Runs on the UI thread. Swapping the base adapter's list and notifying
                    // redraws the rows with the filtered groups.
                    fleetGroupedResourceList = (List<FleetGroupedResource<VehicleBean>>) results.values;

                    notifyDataSetChanged();
                }
            };
        }else{
            mFilter = null;
        }
    }

    /**
     * Only read when a child row is first inflated, so recycled rows keep the background they were
     * created with.
     */
    public void setSelectorResource(@DrawableRes int resId){
        this.selectorResId = resId;
    }

    public void setEnableDrawSelector(boolean draw){
        this.enableDrawSelector = draw;
    }

    /**
     * Values rejected by validVisibleValue leave the current checkbox visibility unchanged.
     */
    public void setCheckedVisibility(int visibility){
        if(VehicleListView.validVisibleValue(visibility)){
            this.checkedVisibility = visibility;
        }
    }

    public void setGoDetailVisibility(int visibility){
        if(VehicleListView.validVisibleValue(visibility)){
            this.goDetailVisibility = visibility;
        }
    }

    public void setBindStatusVisibility(int visibility){
        if(VehicleListView.validVisibleValue(visibility)){
            this.bindStatusVisibility = visibility;
        }

        this.bindStatusVisibility = visibility;
    }

	/**
	 * Position-based ids change when filtering alters the groups, which is consistent with
	 * hasStableIds returning false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

    /**
     * Takes the name view from the holder if the row is tagged, otherwise finds it by id. A holder
     * with a null view leaves the name unset.
     */
    public void setGroupData(@NonNull FleetGroupedResource<VehicleBean> fleetUser, @NonNull View groupView){

        GroupViewHolder groupViewHolder = (GroupViewHolder) groupView.getTag();

        TextView groupName = null;

        //获取每个组item的TextView控件
        if (groupViewHolder != null) {
            if(groupViewHolder.groupNameTv != null){
                groupName = groupViewHolder.groupNameTv;
            }
        } else{
            groupName = groupView.findViewById(R.id.tv_fleet_name);
        }

        if(groupName != null){
            groupName.setText(fleetUser.fleetName);
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Recorded before super replaces convertView. It is the only signal that the row is new
        // and needs a holder.
        boolean bConvertViewNull = (convertView == null);

        convertView  = super.getGroupView(groupPosition, isExpanded, convertView, parent);

        if(bConvertViewNull){
            //创建新的holder实例

            GroupViewHolder groupViewHolder = new GroupViewHolder();
            //如果convertView为null,则重新实例化一个convertView

            groupViewHolder.groupNameTv = convertView.findViewById(R.id.tv_fleet_name);

            convertView.setTag(groupViewHolder);
        }

        FleetGroupedResource<VehicleBean> fleetUser =  getGroup(groupPosition);
        // With a null group, a recycled row keeps its old fleet name.
        if(fleetUser != null){
            setGroupData(fleetUser, convertView);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        boolean bConvertViewNull  = (convertView == null);

        convertView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);

        ChildViewHolder childViewHolder;

        if(bConvertViewNull){
            //创建新的holder实例
            childViewHolder = new ChildViewHolder();
            //如果convertView为null,则重新实例化一个convertView

            childViewHolder.plateNoTv = convertView.findViewById(R.id.tv_desc);
            childViewHolder.empNoTv = convertView.findViewById(R.id.tv_desc2);
            childViewHolder.bindStatusTv = convertView.findViewById(R.id.tv_fr_status);
            childViewHolder.goDetail = convertView.findViewById(R.id.tv_go_detail);

            childViewHolder.vehiclePic = convertView.findViewById(R.id.iv_image);
            childViewHolder.childDivider = convertView.findViewById(R.id.divider);

            childViewHolder.checkedCb = convertView.findViewById(R.id.checked_iv);

            // The second description line is hidden and the plate text centred vertically, since
            // vehicle rows show a single text line.
            childViewHolder.empNoTv.setVisibility(View.GONE);
            childViewHolder.plateNoTv.setGravity(Gravity.CENTER_VERTICAL);

            // Applied only when drawing is enabled and a non-zero resource was set.
            if(enableDrawSelector && selectorResId != 0){
                convertView.setBackgroundResource(selectorResId);
            }

            convertView.setTag(childViewHolder);

        }else{
            // Recycled rows are assumed to carry the ChildViewHolder tagged on their first
            // inflation.
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Visibilities are reapplied on every bind, so setter changes reach recycled rows too.
        childViewHolder.goDetail.setVisibility(goDetailVisibility);
        childViewHolder.checkedCb.setVisibility(checkedVisibility);
        childViewHolder.bindStatusTv.setVisibility(bindStatusVisibility);

        //record group index and child index of child view
        childViewHolder.groupIndex = groupPosition;
        childViewHolder.childIndex = childPosition;

        //获取模块最里层的child view,填充数据
        VehicleBean vehicleBean = getChild(groupPosition, childPosition);

        if(childViewHolder.vehiclePic != null){
            // Loads the vehicle picture keyed by vehicle id, with a forklift image as placeholder
            // and 0 passed as the error resource.
            DownloadImageResource.showNetworkImage(vehicleBean.getPicPath(), context, childViewHolder.vehiclePic,
                    R.drawable.forklift_1, 0, false, vehicleBean.getId());
        }

        if(vehicleBean != null){
            if(childViewHolder.plateNoTv != null){
                childViewHolder.plateNoTv.setText(vehicleBean.getPlateNo());
            }

            if(childViewHolder.bindStatusTv != null){
                // TextUtils.isEmpty treats both null and "" as empty. Any non-empty device id
                // shows "bound" in the split-line colour, and otherwise "unbound" shows in
                // orange-yellow.
                if(!TextUtils.isEmpty(vehicleBean.getDeviceId())){
                    childViewHolder.bindStatusTv.setText(context.getString(R.string.bound));
                    childViewHolder.bindStatusTv.setTextColor(ContextCompat.getColor(context,R.color.split_line));
                }else{
                    childViewHolder.bindStatusTv.setText(context.getString(R.string.unbound));
                    childViewHolder.bindStatusTv.setTextColor(ContextCompat.getColor(context,R.color.orange_yellow));
                }
            }
        }

        if(childViewHolder.goDetail != null){
            // The arrow drawable is fetched from the context on each bind instead of being cached.
            childViewHolder.goDetail.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_arrow_right_gray));
        }

        // The divider is shown under every child but the last. With two children, position 0 shows
        // it and position 1 hides it.
        if(childPosition + 1 < getChildrenCount(groupPosition)){
            childViewHolder.childDivider.setVisibility(View.VISIBLE);
        }else{
            childViewHolder.childDivider.setVisibility(View.GONE);
        }

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Set once in the constructor, to the filter or to null.
     */
    private final Filter mFilter;

    @Override
    public Filter getFilter() {
        return mFilter;
    }


    private static class GroupViewHolder {
        public TextView groupNameTv;
    }

    static private class ChildViewHolder {
        public ImageView vehiclePic;
        public TextView plateNoTv;
        public TextView empNoTv;
        public TextView bindStatusTv;
        public ImageView goDetail;
        public CheckBox checkedCb;
        public View childDivider;
        public boolean bSelected;

        //record group index and child index of child view
        public int groupIndex;
        public int childIndex;
    }
}
