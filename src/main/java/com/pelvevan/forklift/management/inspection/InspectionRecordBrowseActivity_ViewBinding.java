/*
 * Wires InspectionRecordBrowseActivity to its layout. The constructor looks up eight views in
 * source, stores them in the activity's fields, and sends taps on the back image and on the
 * switch-view frame to the activity's single onClick. unbind undoes this by nulling the fields and
 * detaching both listeners, and it may run only once per binding.
 */
package com.pelvevan.forklift.management.inspection;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.widget.InspectionRecordExpandableListView;

public class InspectionRecordBrowseActivity_ViewBinding<T extends InspectionRecordBrowseActivity> implements Unbinder {
    protected T target;
    private View view2131362220;
    private View view2131362288;

    public InspectionRecordBrowseActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        target.mTextYearMonth = finder.findRequiredViewAsType(source, R.id.tv_year_month, "field 'mTextYearMonth'", TextView.class);
        // The back image is both a field and a click target, so its View is also kept in
        // view2131362288 for unbind to detach the listener later.
        View view = finder.findRequiredView(source, R.id.img_back, "field 'mImageBack' and method 'onClick'");
        target.mImageBack = finder.castView(view, R.id.img_back, "field 'mImageBack'", ImageView.class);
        this.view2131362288 = view;
        // The debouncing listener passes the tapped view to target.onClick, and the switch-view
        // frame below uses the same method, so onClick has to tell the two views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fl_switch_view, "field 'mSwitchViewFrameLayout' and method 'onClick'");
        target.mSwitchViewFrameLayout = finder.castView(view, R.id.fl_switch_view, "field 'mSwitchViewFrameLayout'", FrameLayout.class);
        this.view2131362220 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The remaining views are fields only. Every lookup is a required one, so a layout missing
        // any of these ids makes binding fail instead of leaving a field null.
        target.exlistview_inspection = finder.findRequiredViewAsType(source, R.id.exlistview_inspection, "field 'exlistview_inspection'", InspectionRecordExpandableListView.class);
        target.ll_count_container = finder.findRequiredViewAsType(source, R.id.ll_count_container, "field 'll_count_container'", ViewGroup.class);
        target.driverCountTv = finder.findRequiredViewAsType(source, R.id.tv_driver_count, "field 'driverCountTv'", TextView.class);
        target.vehicleCountTv = finder.findRequiredViewAsType(source, R.id.tv_vehicle_count, "field 'vehicleCountTv'", TextView.class);
        target.v_no_data = finder.findRequiredView(source, R.id.v_no_data, "field 'v_no_data'");
    }

    @Override
    public void unbind() {
        InspectionRecordBrowseActivity target = this.target;
        // A null target means unbind has already run, so a second call throws instead of doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.mTextYearMonth = null;
            target.mImageBack = null;
            target.mSwitchViewFrameLayout = null;
            target.exlistview_inspection = null;
            target.ll_count_container = null;
            target.driverCountTv = null;
            target.vehicleCountTv = null;
            target.v_no_data = null;
            // Each anonymous listener captures target, so clearing the listeners stops these views
            // from keeping a reference to the released activity.
            this.view2131362288.setOnClickListener(null);
            this.view2131362288 = null;
            this.view2131362220.setOnClickListener(null);
            this.view2131362220 = null;
            this.target = null;
        }
    }
}
