/*
 * InspectionReportView inflates a layout holding an ExpandableListView and, when that list is a
 * PinnedHeaderExpandableListView, gives it a pinned header. InspectReportExpandableListAdapter
 * turns a list of group infos into two kinds of rows: group rows with a name, failed and quit
 * counts and an expand arrow, and child rows with a numbered name, a critical marker and a
 * coloured result. Group rows and the pinned header are both filled by setGroupData, so the header
 * shows the same data as the first visible group. Each tap on a child row reaches the adapter's
 * one click listener, which reads the positions stored in the row's holder and passes them to the
 * callback. The adapter is set from outside through getExpandableListView, and the header code
 * casts the list's adapter to this type.
 */
package com.pelvevan.forklift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.bean.InspectionReportBean;
import com.pelvevan.forklift.bean.InspectionTemplateBean;
import com.pelvevan.forklift.fragment.InspectionReportFragment;

import java.util.List;
import java.util.Locale;

public class InspectionReportView extends FrameLayout {


    /**
     * One adapter instance serves as the click listener for every child row, so each click has to
     * carry its own positions through the row's view holder.
     */
    public static class InspectReportExpandableListAdapter extends BaseExpandableListAdapter
            implements View.OnClickListener {


        private static final int groupViewLayoutId = R.layout.item_inspect_report_group;
        /**
         * Read only when a child row is first inflated. Set it before the list builds its rows,
         * because recycled rows keep the visibility they were created with.
         */
        private boolean disableGoDetail;
        /**
         * May stay null; in that case taps on child rows are logged and dropped.
         */
        private InspectionReportFragment.InspectReportCallback inspectReportCallback;
        /**
         * Stored as given, without a copy. Both getGroup and getGroupCount treat null as zero
         * groups.
         */
        private final List<InspectionReportBean.InspectionGroupInfo> groupReportItemList;
        private final Context context;

        public InspectReportExpandableListAdapter(Context context, List<InspectionReportBean.InspectionGroupInfo> groupReportItems) {
            this.context = context;
            this.groupReportItemList = groupReportItems;
        }

        public void setInspectReportCallback(InspectionReportFragment.InspectReportCallback _callback) {
            this.inspectReportCallback = _callback;
        }
        public void setDisableGoDetail(boolean state) {
            disableGoDetail = state;
        }

        /**
         * Returns null when the group is null, for example when the list is null or empty.
         */
        @Override
        public InspectionTemplateBean.Item getChild(int groupPosition, int childPosition) {
            InspectionReportBean.InspectionGroupInfo groupReportItem = getGroup(groupPosition);
            InspectionTemplateBean.Item childReportItem = null;
            if (groupReportItem != null) {
                childReportItem = groupReportItem.getChild(childPosition);
            }
            return childReportItem;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, which matches hasStableIds returning false.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int child_count = 0;
            InspectionReportBean.InspectionGroupInfo groupReportItem = getGroup(groupPosition);
            if (groupReportItem != null) {
                child_count = groupReportItem.getChildCount();
            }
            return child_count;
        }


        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildReportViewHolder holder;
            View view = convertView;
            if (view == null) {
                holder = new ChildReportViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_inspect_report_child, parent, false);
                holder.childName = (TextView) view.findViewById(R.id.inspection_name);
                holder.markCritical = (ImageView) view.findViewById(R.id.mark_key);
                holder.goDetail = (ImageView) view.findViewById(R.id.tv_go_detail);
                holder.result = (TextView) view.findViewById(R.id.inspect_result);
                holder.itemView = view;
                view.setTag(holder);
                // The go-detail icon is hidden only here, at inflation, and is never shown again
                // on a recycled row.
                if (disableGoDetail) holder.goDetail.setVisibility(View.GONE);
            }
            else {
                holder = (ChildReportViewHolder) view.getTag();
            }

            InspectionTemplateBean.Item childReportItem = getChild(groupPosition, childPosition);
            if (childReportItem != null) {
                // The number is the item's global index plus one, zero-padded to two digits:
                // global index 4 with name "Forks" shows "05 Forks".
                String childName = String.format(Locale.getDefault(), "%02d %s", childReportItem.getGlobalIndex() + 1, childReportItem.getItemName());
                holder.childName.setText(childName);
                // INVISIBLE rather than GONE, so non-critical rows keep the marker's space and the
                // names stay aligned.
                holder.markCritical.setVisibility(childReportItem.getIsCritical() == 0 ? View.INVISIBLE : View.VISIBLE);
                // Red is the default colour for both abnormal and not-inspected results; only
                // result 1 switches to blue_green.
                int result_color = ContextCompat.getColor(context, R.color.red);
                // An unset result (0) is derived from the pass letter: "Y" gives 1 and "N" gives
                // 2, and any other letter leaves 0. The value is written back into the item, so it
                // stays after this bind.
                if (childReportItem.getResult() == 0 && childReportItem.getIsPass() != null) {
                    if (childReportItem.getIsPass().equals("Y")) {
                        childReportItem.setResult(1);
                    }
                    else if (childReportItem.getIsPass().equals("N")) {
                        childReportItem.setResult(2);
                    }
                }
                String resultString;
                if (childReportItem.getResult() == 1) {
                    resultString = context.getString(R.string.normal);
                    result_color = ContextCompat.getColor(context, R.color.blue_green);
                }
                else if (childReportItem.getResult() == 2) {
                    resultString = context.getString(R.string.abnormal);
                }
                else {
                    resultString = context.getString(R.string.not_inspected);
                }
                holder.result.setText(resultString);
                holder.result.setTextColor(result_color);
                // Positions are rewritten on every bind because a recycled row may now show a
                // different group and child.
                holder.childIndex = childPosition;
                holder.groupIndex = groupPosition;
                // The listener goes on itemView, whose tag is this holder; onClick depends on that
                // tag.
                holder.itemView.setOnClickListener(this);
            }
            return view;
        }

        /**
         * Fills both adapter group rows, which carry a GroupReportViewHolder tag, and the pinned
         * header, which has no tag, so it falls back to findViewById. The text views are
         * null-checked, but the arrow image is used without a check.
         */
        public void setGroupData(@NonNull InspectionReportBean.InspectionGroupInfo groupInfo, @NonNull View groupView, boolean isExpanded) {
            TextView groupNameTv;
            TextView failCountTv;
            TextView quitCountTv;
            ImageView doExpandImg;
            if (groupView.getTag() != null) {
                GroupReportViewHolder holder =(GroupReportViewHolder) groupView.getTag();
                groupNameTv = holder.groupName;
                failCountTv = holder.failCount;
                quitCountTv = holder.quitCount;
                doExpandImg = holder.doExpand;
            } else {
                groupNameTv = groupView.findViewById(R.id.name);
                failCountTv = groupView.findViewById(R.id.fail_count);
                quitCountTv = groupView.findViewById(R.id.quit_count);
                doExpandImg = groupView.findViewById(R.id.do_expand);
            }
            if (groupNameTv != null) {
                groupNameTv.setText(groupInfo.GroupName);
            }
            if (failCountTv != null) {
                failCountTv.setText(String.valueOf(groupInfo.getFailedCount()));
            }
            if (quitCountTv != null) {
                quitCountTv.setText(String.valueOf(groupInfo.getQuitCount()));
            }
            // The arrow points down when the group is expanded and right when it is collapsed.
            if (isExpanded) {
                doExpandImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_down_gray));
            } else {
                doExpandImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_right_gray));
            }
        }

        @Override
        public InspectionReportBean.InspectionGroupInfo getGroup(int groupPosition) {
            InspectionReportBean.InspectionGroupInfo groupReportItem = null;
            // A null or empty list gives null. On a non-empty list, an out-of-range position
            // throws IndexOutOfBoundsException from List.get.
            if (groupReportItemList != null && !groupReportItemList.isEmpty()) {
                groupReportItem = groupReportItemList.get(groupPosition);
            }
            return groupReportItem;
        }

        @Override
        public int getGroupCount() {
            return groupReportItemList != null ? groupReportItemList.size() : 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }


        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupReportViewHolder holder;
            View view = convertView;
            if (view == null) {
                holder = new GroupReportViewHolder();
                view = LayoutInflater.from(context).inflate(groupViewLayoutId, parent, false);
                holder.groupName = view.findViewById(R.id.name);
                holder.failCount = view.findViewById(R.id.fail_count);
                holder.quitCount = view.findViewById(R.id.quit_count);
                holder.doExpand = view.findViewById(R.id.do_expand);
                view.setTag(holder);
            }
            InspectionReportBean.InspectionGroupInfo groupReportItem = getGroup(groupPosition);
            if (groupReportItem != null) {
                // Called before setGroupData reads getFailedCount and getQuitCount, so anything it
                // updates on the group is already in place when the counts are shown.
                groupReportItem.collectChildResults();
                setGroupData(groupReportItem, view, isExpanded);
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * The view here is a child row's itemView from getChildView, so its tag is a
         * ChildReportViewHolder.
         */
        @Override
        public void onClick(View view) {
            Log.d(TAG, "onClickInspectItem ");
            if (inspectReportCallback != null) {
                ChildReportViewHolder holder = (ChildReportViewHolder) view.getTag();
                if (holder != null) {
                    int parentIndex = holder.groupIndex;
                    int childIndex = holder.childIndex;
                    Log.d(TAG, "onClickInspectItem ( " + parentIndex + " , " + childIndex + " )");
                    inspectReportCallback.onClickInspectItem(holder.groupIndex, holder.childIndex);
                }
            }
        }
    }

    /**
     * Caches a child row's views together with the group and child positions it last showed.
     */
    static class ChildReportViewHolder {
        public TextView childName;
        public ImageView  markCritical;
        public ImageView  goDetail;
        public TextView result;
        public View  itemView;
        public int childIndex;
        public int groupIndex;
    }

    /**
     * Caches a group row's views. The pinned header never gets one.
     */
    static class GroupReportViewHolder {
        public TextView groupName;
        public TextView failCount;
        public TextView quitCount;
        public ImageView doExpand;
    }


    private ExpandableListView mExpandableListView;

    private static final String TAG = InspectionReportView.class.getSimpleName();

    public ExpandableListView getExpandableListView() {
        return mExpandableListView;
    }

    /**
     * Unlike the other two constructors, this one does not call initView, so getExpandableListView
     * returns null until initView is called.
     */
    public InspectionReportView(@NonNull Context context) {
        super(context);
    }

    public InspectionReportView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InspectionReportView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView(){
        // With attachToRoot true, inflate returns this view itself, so the findViewById below
        // searches the whole inflated layout.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.inspection_report_view,this, true);
        mExpandableListView = v.findViewById(R.id.pinned_inspection_report);
        if (mExpandableListView instanceof PinnedHeaderExpandableListView) {
            ((PinnedHeaderExpandableListView) mExpandableListView)
                    .setOnHeaderUpdateListener(new PinnedHeaderExpandableListView.OnHeaderUpdateListener() {
                        @Override
                        public View getPinnedHeader() {
                            Log.d(TAG, "getPinnedHeader ");
                            // The header uses the same layout as group rows but has no holder tag,
                            // so setGroupData takes its findViewById path. Layout params are set
                            // here because inflating with a null parent leaves none.
                            View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_inspect_report_group, null);
                            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            return headerView;
                        }

                        @Override
                        public void updatePinnedHeader(@NonNull View headerView, int fistVisibleGroupPos) {
                            Log.d(TAG, "updatePinnedHeader headerView " + headerView + " , fistVisibleGroupPos " + fistVisibleGroupPos);
                            // This cast throws ClassCastException if any other adapter type has
                            // been set on the list.
                            InspectReportExpandableListAdapter adapter = (InspectReportExpandableListAdapter) mExpandableListView.getExpandableListAdapter();
                            // Skips the update while no adapter is set or there are no groups,
                            // since getGroup would return null.
                            if (adapter != null && adapter.getGroupCount() > 0) {
                                InspectionReportBean.InspectionGroupInfo groupInfo = adapter.getGroup(fistVisibleGroupPos);
                                adapter.setGroupData(groupInfo, headerView, mExpandableListView.isGroupExpanded(fistVisibleGroupPos));
                            }
                        }
                    });
        }
    }
}
