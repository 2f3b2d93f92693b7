/*
 * Connects a CustomerConsentDialog to its views. The constructor looks up the WebView, progress
 * bar and positive button by id, stores them in the dialog's fields, and routes clicks on
 * btn_positive and btn_negative to the dialog's onClick. Clicks pass through
 * DebouncingOnClickListener, which drops a click that follows another too closely. unbind clears
 * the fields and listeners and works once; a second call finds target null and throws
 * IllegalStateException.
 */
package com.pelvevan.forklift.dialog;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

@SuppressWarnings({"RedundantSuppression", "unused", "JavadocReference", "rawtypes", "unchecked"})
public class CustomerConsentDialog_ViewBinding<T extends CustomerConsentDialog> implements Unbinder {
    protected T target;

    private View btnPositiveView;
    private View btnNegativeView;

    public CustomerConsentDialog_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // The required lookups fail with an exception if the id is missing or the view has another
        // type, so the layout must contain these views.
        target.wv_content = finder.findRequiredViewAsType(source, R.id.wv_content, "field 'wv_content'", WebView.class);
        target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
        View view_btnPositive = finder.findRequiredView(source, R.id.btn_positive, "field 'btnPositive' and method 'onClick'");
        target.btnPositive = finder.castView(view_btnPositive, R.id.btn_positive, "field 'btnPositive'", Button.class);
        btnPositiveView = view_btnPositive;
        view_btnPositive.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The dialog has no field for the negative button, so only its View is kept here, for
        // unbind to clear its listener.
        View view_btnNegative = finder.findRequiredView(source, R.id.btn_negative, "method 'onClick'");
        btnNegativeView = view_btnNegative;
        view_btnNegative.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.wv_content = null;
        target.progressBar = null;
        target.btnPositive = null;
        // Removing the listeners drops the references the views hold back to target through
        // onClick.
        btnPositiveView.setOnClickListener(null);
        btnPositiveView = null;
        btnNegativeView.setOnClickListener(null);
        btnNegativeView = null;

        this.target = null;
    }
}
