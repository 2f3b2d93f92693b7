/*
 * Shows inspection reports grouped by vehicle in a pinned-header expandable list that this
 * FrameLayout inflates and wraps. Callers build InspectionReportVehicleGroupInfo objects by
 * feeding reports to addChild, pass the list to the nested adapter, and hand the adapter to
 * setAdapter. The adapter binds one group row per vehicle, with plate, model, picture, report
 * count and a fold arrow, and one child row per report. Clicks on child rows reach the adapter's
 * onClick, which reads positions from the row's tag and forwards them to an optional
 * OnChildClickListener. The static setResultTextView turns a result code into text and colour, and
 * its return value picks the child row layout.
 */
package com.pelvevan.forklift.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.bean.InspectionReportBean;
import com.pelvevan.forklift.common.DownloadImageResource;
import com.pelvevan.forklift.management.inspection.InspectionReportHelper;

import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class InspectionRecordExpandableListView extends FrameLayout {
    private static final String  TAG = InspectionRecordExpandableListView.class.getSimpleName();

    private View view;
    private Context context;
    private PinnedHeaderExpandableListView pinnedHeaderExpandableListView;

    public InspectionRecordExpandableListView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public InspectionRecordExpandableListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InspectionRecordExpandableListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public InspectionRecordExpandableListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflating with attachToRoot true adds the layout as children of this view and returns this
     * view, so the lookup below searches the inflated layout.
     */
    private void init(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.inspection_records, this, true);
        pinnedHeaderExpandableListView = (PinnedHeaderExpandableListView) view.findViewById(R.id.report_sel);
    }

    /**
     * The adapter is dropped without notice when the layout has no report_sel view, because the
     * lookup in init then yields null.
     */
    public void setAdapter(BaseExpandableListAdapter expandableListAdapter) {
        if (pinnedHeaderExpandableListView != null) {
            pinnedHeaderExpandableListView.setAdapter(expandableListAdapter);
        }
    }

    /**
     * Returns null under the same condition as setAdapter, so callers that use the list directly
     * must check for null.
     */
    public ExpandableListView getExpandableListView() {
        return pinnedHeaderExpandableListView;
    }

    public static class InspectionRecordVehicleExpandableListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

        /**
         * Both arrow drawables are loaded once, when the class initialises, from the application
         * context, so FMApplication.getContext() must already return a context by then. Every row
         * of every adapter shares the same two instances.
         */
        private static final Drawable drawableExpanded = ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.ic_arrow_down_gray);
        private static final Drawable drawableFolded = ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.ic_arrow_right_gray);
        /**
         * The caller's list is kept by reference, so later changes to it appear in the list view
         * only after the adapter is told its data changed.
         */
        private final List<InspectionReportVehicleGroupInfo> groupInfoList;
        private OnChildClickListener childClickListener;

        public interface OnChildClickListener {
            void onChildClick(View v, int groupPosition, int childPosition);
        }

        public InspectionRecordVehicleExpandableListAdapter(Context context, List<InspectionReportVehicleGroupInfo> groupInfos) {
            groupInfoList = groupInfos;
        }

        public void setChildClickListener(OnChildClickListener childClickListener) {
            this.childClickListener = childClickListener;
        }

        @Override
        public int getGroupCount() {
            // A null list gives zero groups instead of an exception.
            return (groupInfoList != null) ? groupInfoList.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int ret = 0;
            // getGroup returns null for an out-of-range position, and that yields zero children.
            InspectionReportVehicleGroupInfo groupInfo = getGroup(groupPosition);
            if (groupInfo != null && groupInfo.reportBeanList != null)
                ret = groupInfo.reportBeanList.size();
            return ret;
        }

        @Override
        public InspectionReportVehicleGroupInfo getGroup(int groupPosition) {
            // Positions outside 0..size-1 return null rather than throwing.
            if (groupInfoList != null && groupPosition > -1 && groupPosition < groupInfoList.size()) {
                return groupInfoList.get(groupPosition);
            }
            return null;
        }

        @Override
        public InspectionReportBean getChild(int groupPosition, int childPosition) {
            InspectionReportVehicleGroupInfo groupInfo = getGroup(groupPosition);
            // Comparing against getChildrenCount also covers a null reportBeanList, because the
            // count is then 0 and no index passes, so get is never reached on a null list.
            return (groupInfo != null && childPosition > -1 && childPosition < getChildrenCount(groupPosition))
                    ? groupInfo.reportBeanList.get(childPosition) : null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, so child ids repeat across groups. hasStableIds returns
            // false to match.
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

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            VehicleGroupReportViewHolder holder;
            Context context = parent.getContext();
            // New rows get a holder stored as the tag. Recycled rows reuse that holder and skip
            // the findViewById lookups.
            if (convertView == null) {
                holder = new VehicleGroupReportViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_inspection_report_browse_group, null);
                holder.plateNumber = (TextView) convertView.findViewById(R.id.plateNumber);
                holder.modelName = (TextView) convertView.findViewById(R.id.modelName);
                holder.vehicleImage = (ImageView) convertView.findViewById(R.id.vehicle_image);
                holder.countTv = (TextView) convertView.findViewById(R.id.countTv);
                holder.doExpand = (ImageView) convertView.findViewById(R.id.forward_iv);
                holder.plateNumber.setTypeface(null, Typeface.NORMAL);
                convertView.setBackgroundResource(R.color.white);
                convertView.setTag(holder);
            } else {
                holder = (VehicleGroupReportViewHolder) convertView.getTag();
            }

            InspectionReportVehicleGroupInfo groupInfo = getGroup(groupPosition);
            if (groupInfo != null) {
                holder.plateNumber.setText(groupInfo.plateNo);
                holder.modelName.setText(groupInfo.modelName);
                // The badge shows the group's report count; a vehicle with 3 reports shows "3".
                holder.countTv.setText(String.format(Locale.getDefault(), "%d", getChildrenCount(groupPosition)));
                DownloadImageResource.showNetworkImage(groupInfo.vehiclePic, context, holder.vehicleImage, R.drawable.forklift_1, 0, false, groupInfo.vehicleId);
            }
            // The arrow is set even when groupInfo is null, so a recycled row always reflects the
            // current expand state.
            if (isExpanded) {
                holder.doExpand.setImageDrawable(drawableExpanded);
            } else {
                holder.doExpand.setImageDrawable(drawableFolded);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            VehicleChildReportViewHolder holder;
            Context context = parent.getContext();
            if (convertView == null) {
                holder = new VehicleChildReportViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_inspection_report_browse_child, null);
                holder.goDetail = (ImageView) convertView.findViewById(R.id.forward_iv);
                holder.reportTimeTv = (TextView) convertView.findViewById(R.id.report_time_tv);
                holder.childName = (TextView) convertView.findViewById(R.id.report_tv);
                holder.resultTv = (TextView) convertView.findViewById(R.id.result_tv);
                holder.itemView = convertView;
                holder.childName.setTypeface(null, Typeface.NORMAL);
                holder.resultCommentTv = (TextView) convertView.findViewById(R.id.result_comment_tv);
                holder.driverNameTv = (TextView) convertView.findViewById(R.id.tv_driver_name);
                convertView.setBackgroundResource(R.color.white);
                convertView.setTag(holder);
            } else {
                holder = (VehicleChildReportViewHolder) convertView.getTag();
            }
            // Positions are written on every bind because a recycled row may now stand for a
            // different report. onClick relies on these fields.
            holder.groupIndex = groupPosition;
            holder.childIndex = childPosition;
            holder.itemView = convertView;
            // The adapter itself handles every child click and tells rows apart by their holder
            // tag.
            holder.itemView.setOnClickListener(this);
            holder.goDetail.setImageResource(R.drawable.ic_arrow_right_gray);

            InspectionReportBean inspectionReportBean = getChild(groupPosition, childPosition);
            if (inspectionReportBean != null) {
                // Reports are numbered downward from the count. With 5 children, position 0 gets
                // the title suffix "-5" and position 4 gets "-1".
                holder.childName.setText(String.format(Locale.getDefault(),
                        "%s-%d", context.getString(R.string.inspection_report), getChildrenCount(groupPosition) - childPosition));
                // The inspection date is treated as seconds since the epoch and multiplied by 1000
                // to get the milliseconds Date expects.
                Date date = new Date(inspectionReportBean.getInspectionDate() * 1000L);
                DateFormat dateFormat = FMApplication.getHourMinuteTimeFormat();
                holder.reportTimeTv.setText(dateFormat.format(date));

                String inspectResult = inspectionReportBean.getResult();
                // pf is 0, 1 or 2 for a known code and -1 otherwise. Only 2 (pass with a
                // non-critical abnormality) adds the comment line.
                int pf = setResultTextView(inspectResult, holder.resultTv);
                if (pf == 2) {
                    holder.resultCommentTv.setText(holder.reportTimeTv.getContext().getString(R.string.non_critical_item_abnormal));
                    holder.resultCommentTv.setVisibility(View.VISIBLE);
                    // -2 and -1 are WRAP_CONTENT and MATCH_PARENT. In this branch both text views
                    // wrap their content and sit at the end, so the comment stacks under the
                    // result.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                    layoutParams.gravity = Gravity.END;
                    holder.resultTv.setLayoutParams(layoutParams);
                    holder.resultCommentTv.setLayoutParams(layoutParams);
                }else {
                    holder.resultCommentTv.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -1);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                    holder.resultTv.setLayoutParams(layoutParams);
                }
                // The name is cleared explicitly when missing, so a recycled row does not keep the
                // previous report's driver.
                if ((inspectionReportBean.getDriverName() != null) && (!inspectionReportBean.getDriverName().isEmpty())) {
                    holder.driverNameTv.setText(inspectionReportBean.getDriverName());
                } else {
                    holder.driverNameTv.setText("");
                }
            } else {
                // A null report leaves the row's texts as they were bound before and only logs the
                // positions.
                Log.d(TAG, " fail to get inspectionReportBean at  [ " + groupPosition + " , " + childPosition + " ] ");
            }
            return convertView;
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void onClick(View v) {
            // Only child rows register this listener, and their tag is always a
            // VehicleChildReportViewHolder, so the cast matches.
            VehicleChildReportViewHolder holder = (VehicleChildReportViewHolder) v.getTag();
            InspectionReportVehicleGroupInfo groupInfo = getGroup(holder.groupIndex);
            // "NA" stands in for a missing group or plate in the log line only; it is never passed
            // to the listener.
            String plateNumber = (groupInfo != null && groupInfo.plateNo != null) ? groupInfo.plateNo : "NA";
            Log.d(TAG, "click view " + v.toString() + " plateNumber " + (plateNumber != null ? plateNumber : "NA") + " ( " + holder.groupIndex + " ,  " + holder.childIndex + " ) ");
            // With no listener set, a click is only logged.
            if (childClickListener != null) {
                childClickListener.onChildClick(v, holder.groupIndex, holder.childIndex);
            }
        }
    }

    /**
     * Caches the group row's child views so rebinding a recycled row avoids repeated lookups.
     */
    static class VehicleGroupReportViewHolder {
        public TextView plateNumber;
        public TextView modelName;
        public ImageView vehicleImage;
        public ImageView doExpand;
        public TextView countTv;
    }

    /**
     * Caches the child row's views plus the group and child positions of the report it currently
     * shows, which onClick reads back.
     */
    static class VehicleChildReportViewHolder {
        public View itemView;
        public int groupIndex;
        public int childIndex;
        public TextView childName;
        public ImageView goDetail;
        public TextView reportTimeTv;
        public TextView resultTv;
        public TextView resultCommentTv;
        public TextView driverNameTv;
    }

    /**
     * Collects the reports of one vehicle. The vehicle fields mirror the last accepted report, and
     * result holds the worst outcome seen so far.
     */
    public static class InspectionReportVehicleGroupInfo {
        public String vehicleId;
        public String plateNo;
        public String fleetId;
        public String modelName;
        public String vehiclePic;
        public int groupIndex;
        public int result;
        /**
         * Stays null until the first report with a vehicle id arrives; getInspectionRecordSize and
         * the adapter treat null as empty.
         */
        List<InspectionReportBean> reportBeanList;

        /**
         * Returns false for a null report, a report with no vehicle id, or a vehicle id different
         * from the one already stored. The first accepted report fixes the id, and each accepted
         * report overwrites plate, fleet, model and picture. The list is created before the id
         * comparison, so a mismatch can still leave an empty list behind.
         */
        public boolean addChild(InspectionReportBean reportBean) {
            boolean ret = false;
            String vehicleId = reportBean != null ? reportBean.getVehicleId() : null;
            if (vehicleId != null) {
                if (reportBeanList == null) {
                    reportBeanList = new LinkedList<>();
                }
                if (this.vehicleId != null && !vehicleId.equals(this.vehicleId)) {
                    return false;
                }
                reportBeanList.add(reportBean);
                this.vehicleId = vehicleId;
                this.plateNo = reportBean.getPlateNo();
                this.fleetId = reportBean.getFleetId();
                this.modelName = reportBean.getModelName();
                this.vehiclePic = reportBean.getVehiclePic();
                // group result keeps the highest rank: failed (2) > passed (1) > unknown (0)
                int result = 0;
                // The report code "0" means failed but ranks highest. Feeding "1", then "0", then
                // "2" gives ranks 1, 2, 1, and max keeps 2. Empty or unknown codes rank 0 and
                // never lower the group result.
                if ("0".equals(reportBean.getResult()))
                    result = 2;
                else if ("1".equals(reportBean.getResult()) || "2".equals(reportBean.getResult()))
                    result = 1;
                this.result = Math.max(result, this.result);
                ret = true;
            }
            return ret;
        }

        public List<InspectionReportBean> sortInspectionRecordByTime() {
            // The field is replaced by whatever list the helper returns, and callers get that same
            // list back.
            reportBeanList = InspectionReportHelper.sortReportByTime(reportBeanList);
            return reportBeanList;
        }

        public int getInspectionRecordSize() {
            return reportBeanList != null ? reportBeanList.size() : 0;
        }
    }

    /**
     * Returns -1 when the view is null, when result is empty (after clearing the text), or when
     * the code is not 0, 1 or 2. Otherwise it returns the code after setting the text and colour.
     */
    public static int setResultTextView(String result, TextView result_tv) {
        if(result_tv == null){
            return -1;
        }
        Context context = result_tv.getContext();
        String resultStr = null;
        int pf = -1;
        if (TextUtils.isEmpty(result)) {
            result_tv.setText("");
        } else {
            // Integer.parseInt throws NumberFormatException for non-numeric text, and nothing here
            // catches it.
            int ret = Integer.parseInt(result);
            switch (ret) {
                case 0: // 不通过
                    resultStr = context.getString(R.string.not_pass);
                    result_tv.setTextColor(ContextCompat.getColor(context, R.color.orange_yellow));
                    pf = 0;
                    break;
                case 1: // 通过
                    resultStr = context.getString(R.string.pass);
                    result_tv.setTextColor(ContextCompat.getColor(context, R.color.blue_green));
                    pf = 1;
                    break;
                // Code 2 shows the same text and colour as a pass. Only the return value 2 lets
                // the caller add the comment line.
                case 2: // 非关键项异常
                    resultStr = context.getString(R.string.pass);
                    result_tv.setTextColor(ContextCompat.getColor(context, R.color.blue_green));
                    pf = 2;
                    break;
                // An unknown code such as "5" leaves both text and colour as they were, which on a
                // recycled row may be the previous report's.
                default:
                    break;
            }
            if (resultStr != null) {
                result_tv.setText(resultStr);
            }
        }
        return pf;
    }
}
