/*
 * Binds PrivacyAgreementDialog's title, WebView and progress bar fields from the layout, and
 * routes clicks on the back image to its onClick. unbind clears those fields and the click
 * listener, and throws if it is called a second time.
 */
package com.pelvevan.forklift.dialog;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class PrivacyAgreementDialog_ViewBinding<T extends PrivacyAgreementDialog> implements Unbinder {
  protected T target;

  private View imgBackView;


  public PrivacyAgreementDialog_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;
    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.wv_content = finder.findRequiredViewAsType(source, R.id.wv_content, "field 'wv_content'", WebView.class);

    target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);


    View view;
    // Only the click is bound for this view, and the view is kept so that unbind can detach its
    // listener.
    view = finder.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.wv_content = null;
    target.progressBar = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;

    this.target = null;
  }
}
