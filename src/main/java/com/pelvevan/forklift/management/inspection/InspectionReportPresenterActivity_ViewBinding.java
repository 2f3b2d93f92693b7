/*
 * Binds InspectionReportPresenterActivity's title text and back image. The constructor fills both
 * fields from source and sends taps on the back image to the activity's OnClick through a
 * debouncing listener. unbind nulls the fields, detaches the listener and works only once.
 */
package com.pelvevan.forklift.management.inspection;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class InspectionReportPresenterActivity_ViewBinding<T extends InspectionReportPresenterActivity> implements Unbinder {
    protected T target;
    private View view2131362288;

    public InspectionReportPresenterActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        target.title_tv = finder.findRequiredViewAsType(source, R.id.title, "field 'title_tv'", TextView.class);
        View view = finder.findRequiredView(source, R.id.img_back, "field 'back_img' and method 'OnClick'");
        target.back_img = finder.castView(view, R.id.img_back, "field 'back_img'", ImageView.class);
        // The view is kept so unbind can remove the click listener, which captures target.
        this.view2131362288 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        InspectionReportPresenterActivity target = this.target;
        // A second unbind finds target already null and throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.title_tv = null;
            target.back_img = null;
            this.view2131362288.setOnClickListener(null);
            this.view2131362288 = null;
            this.target = null;
        }
    }
}
