/*
 * Binds fleet-grouped users to an expandable list. Each group row shows a fleet name, and each
 * child row shows one user's name, employee number, FR picture status, avatar, detail arrow and
 * divider. The base adapter supplies the row views. On first inflation this class tags each row
 * with a holder so recycled rows skip the view lookups. When filtering is enabled, the Filter
 * rebuilds groups from the constructor's list and keeps only matching users, then swaps the result
 * into the base class's fleetGroupedResourceList and refreshes. The visibility setters change
 * state that is read on every child bind.
 */
package com.pelvevan.forklift.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.utils.StringUtil;
import com.pelvevan.forklift.widget.VehicleListView;

import java.util.LinkedList;
import java.util.List;

/**
 * A adapter of expandable list
 *
 */

public class UserExpandableListAdapter extends BaseFleetResourceExpandableListAdapter<UserBean> implements Filterable {
    private static final String TAG = UserExpandableListAdapter.class.getSimpleName();
    /**
     * Shared by every instance of this adapter. The visibility set from it on inflation is
     * overwritten by frStatusVisibility on every bind, so in effect it decides whether the status
     * text and colour get filled in.
     */
    private static boolean ENABLE_FR_FUNCTION = true;

    /**
     * Holds the list given to the constructor, and every filter pass starts from it. A second
     * query therefore searches the full data, not the previous result.
     */
    private final List<FleetGroupedResource<UserBean>> mOriginalFleetUserList;
    /**
     * Loaded once from the application context and reused for every child's detail arrow. If it is
     * null, the arrow image is simply not set.
     */
    private final Drawable drawableGo;

    /**
     * Defaults are FR status hidden and detail arrow shown, until the setters change them.
     */
    private int frStatusVisibility = View.GONE;
    private int goDetailVisibility = View.VISIBLE;

    /**
     * When enableFilter is false, mFilter stays null, so getFilter returns null and callers must
     * not filter through it.
     */
    public UserExpandableListAdapter(Context context, @NonNull List<FleetGroupedResource<UserBean>> fleetUsers, boolean enableFilter) {
        super(context, fleetUsers, R.layout.item_driver_group, R.layout.list_item_user_divider);
        this.mOriginalFleetUserList = fleetUsers;
        this.drawableGo = ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.ic_arrow_right_gray);

        if(enableFilter){
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    List<FleetGroupedResource<UserBean>> filterFleetUserList;
                    // An empty or null query returns the original list object itself, which
                    // restores every group.
                    if (constraint == null || constraint.length() == 0) {
                        filterFleetUserList = mOriginalFleetUserList;
                    } else {
                        // A user is kept if StringUtil.containsIgnoreCase matches the query
                        // against the user name, login id or employee number. For example, a fleet
                        // of three users where one matches becomes a one-user group, and a fleet
                        // with no match is dropped.
                        String filter = constraint.toString();
                        Log.d(TAG, "performFiltering " + filter);
                        filterFleetUserList = new LinkedList<>();

                        for(FleetGroupedResource<UserBean> fleetUser: mOriginalFleetUserList){
                            // Null groups and groups without a data set are skipped, so they never
                            // appear in a filtered result.
                            if(fleetUser != null && fleetUser.getDataSet() != null){

                                List<UserBean> userBeanList = new LinkedList<>();

                                for(UserBean userBean: fleetUser.getDataSet()){

                                    if(StringUtil.containsIgnoreCase(userBean.getUserName(), filter)
                                            || StringUtil.containsIgnoreCase(userBean.getLoginId(), filter)
                                            || StringUtil.containsIgnoreCase(userBean.getEmpNo(), filter)){

                                        userBeanList.add(userBean);
                                    }
                                }

                                if(!userBeanList.isEmpty()){
                                    // A new group is built instead of trimming the original's data
                                    // set, copying fleet id and name. This keeps
                                    // mOriginalFleetUserList intact for the next query.
                                    FleetGroupedResource<UserBean> fleetUser1 = new FleetGroupedResource<>(userBeanList);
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

                    // The Filter framework calls this on the UI thread. Replacing the list the
                    // base adapter reads from and then notifying makes the visible rows switch to
                    // the filtered groups.
                    fleetGroupedResourceList = (List<FleetGroupedResource<UserBean>>)results.values;

                    notifyDataSetChanged();
                }
            };
        }else{
            mFilter = null;
        }
	}

    /**
     * Values rejected by validVisibleValue are ignored and the previous setting is kept.
     */
    public void setGoDetailVisibility(int visibility){
        if(VehicleListView.validVisibleValue(visibility)){
            this.goDetailVisibility = visibility;
        }
    }

    public void setFrStatusVisibility(int visibility){
        if(VehicleListView.validVisibleValue(visibility)){
            this.frStatusVisibility = visibility;
        }
    }

	/**
	 * Ids are plain positions, so they shift whenever filtering changes the groups; hasStableIds
	 * returning false matches that.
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
     * Uses the holder's TextView when the row is tagged, otherwise looks it up by id. If a holder
     * exists but holds a null view, the name is not set.
     */
    public void setGroupData(@NonNull FleetGroupedResource<UserBean> fleetUser, @NonNull View groupView){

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

        // Captured before the super call, because super returns the view to use. The flag marks a
        // freshly supplied row, which is the only case where a holder is created and tagged.
        boolean bConvertViewNull = (convertView == null);

        convertView  = super.getGroupView(groupPosition, isExpanded, convertView, parent);

        if(bConvertViewNull){
            //创建新的holder实例

            GroupViewHolder groupViewHolder = new GroupViewHolder();
            //如果convertView为null,则重新实例化一个convertView

            groupViewHolder.groupNameTv = convertView.findViewById(R.id.tv_fleet_name);

            // setGroupData reads this tag on later binds to skip findViewById.
            convertView.setTag(groupViewHolder);
        }

        FleetGroupedResource<UserBean> fleetUser =  getGroup(groupPosition);
        // For a null group, a recycled row keeps whatever fleet name it showed before.
        if(fleetUser != null){
            setGroupData(fleetUser, convertView);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        // Same idea as in getGroupView: a holder is built only when super supplied a fresh row.
        boolean bConvertViewNull  = (convertView == null);

        convertView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);

        ChildViewHolder childViewHolder;

        if(bConvertViewNull){
            //创建新的holder实例
            childViewHolder = new ChildViewHolder();
            //如果convertView为null,则重新实例化一个convertView

            childViewHolder.userNameTv = convertView.findViewById(R.id.tv_desc);
            childViewHolder.empNoTv = convertView.findViewById(R.id.tv_desc2);
            childViewHolder.frStatusTv = convertView.findViewById(R.id.tv_fr_status);
            childViewHolder.goDetail = convertView.findViewById(R.id.tv_go_detail);

            childViewHolder.userPic = convertView.findViewById(R.id.iv_image);
            childViewHolder.childDivider = convertView.findViewById(R.id.divider);

            childViewHolder.checkedCb = convertView.findViewById(R.id.checked_iv);

            if(ENABLE_FR_FUNCTION){
                childViewHolder.frStatusTv.setVisibility(View.VISIBLE);
            }else{
                childViewHolder.frStatusTv.setVisibility(View.GONE);
            }

            convertView.setTag(childViewHolder);

            childViewHolder.itemView = convertView;

        }else{
            // A recycled row is assumed to carry the ChildViewHolder tagged when it was first
            // inflated here.
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Reapplied on every bind, so rows recycled after a setter call pick up the new
        // visibility.
        childViewHolder.frStatusTv.setVisibility(frStatusVisibility);
        childViewHolder.goDetail.setVisibility(goDetailVisibility);

        //record group index and child index of child view
        childViewHolder.groupIndex = groupPosition;
        childViewHolder.childIndex = childPosition;

        //获取模块最里层的child view,填充数据
        UserBean userBean = getChild(groupPosition, childPosition);

        if(childViewHolder.userPic != null){
            // Loads the user's picture keyed by user id, with the driver avatar as placeholder and
            // a separate error image.
            DownloadImageResource.showNetworkImage(userBean.getPicPath(), context, childViewHolder.userPic,
                    R.drawable.driver_avatar, R.drawable.fr_image_error, false, userBean.getId());
        }

        if(userBean != null){
            if(childViewHolder.userNameTv != null){
                childViewHolder.userNameTv.setText(userBean.getUserName());
            }

            if(childViewHolder.empNoTv != null){
                if(userBean.getEmpNo() != null){
                    childViewHolder.empNoTv.setText(userBean.getEmpNo());
                }else{
                    // Cleared explicitly so a recycled row doesn't keep another user's employee
                    // number.
                    childViewHolder.empNoTv.setText("");
                }
            }

            if(ENABLE_FR_FUNCTION && childViewHolder.frStatusTv != null){
                // A non-empty FR picture list shows "uploaded" in the split-line colour. A null or
                // empty list shows "not uploaded" in orange-yellow.
                if(userBean.getFRPictures() != null && !userBean.getFRPictures().isEmpty()){
                    childViewHolder.frStatusTv.setText(context.getString(R.string.uploaded));
                    childViewHolder.frStatusTv.setTextColor(ContextCompat.getColor(context,R.color.split_line));
                }else{
                    childViewHolder.frStatusTv.setText(context.getString(R.string.not_uploaded));
                    childViewHolder.frStatusTv.setTextColor(ContextCompat.getColor(context,R.color.orange_yellow));
                }
            }
        }

        if(childViewHolder.goDetail != null && drawableGo != null){
            childViewHolder.goDetail.setImageDrawable(drawableGo);
        }

        // The divider is hidden only under the last child. With three children, positions 0 and 1
        // show it and position 2 hides it.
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
     * Assigned exactly once in the constructor, either to the filter or to null.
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
        public View itemView;
        public ImageView userPic;
        public TextView userNameTv;
        public TextView empNoTv;
        public TextView frStatusTv;
        public ImageView goDetail;
        public View childDivider;
        public CheckBox checkedCb;
        public boolean bSelected;

        //record group index and child index of child view
        public int groupIndex;
        public int childIndex;
    }
}
