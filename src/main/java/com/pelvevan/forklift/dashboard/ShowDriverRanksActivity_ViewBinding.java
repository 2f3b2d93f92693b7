/*
 * Wires ShowDriverRanksActivity's fields and clicks to its layout. The constructor looks up each
 * required view in the source through the finder, casts it into the activity's fields, and sends
 * clicks on the back image and the two tab labels to the activity's onClick. unbind reverses this:
 * it nulls those fields, clears the three click listeners and drops the target, so it works only
 * once.
 */
package com.pelvevan.forklift.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class ShowDriverRanksActivity_ViewBinding<T extends ShowDriverRanksActivity> implements Unbinder {
  protected T target;

  /**
   * Views that carry click listeners are kept here, apart from the activity's fields, so unbind
   * can clear their listeners.
   */
  private View imgBackView;
  private View sevenView;
  private View thirtyView;

  public ShowDriverRanksActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The text argument names the field in the error raised when the view is missing or has the
    // wrong type.
    target.titleTv = finder.findRequiredViewAsType(source, R.id.title,"field 'titleTv'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.img_back,"field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back,"field 'imgBack'", ImageView.class);
    imgBackView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before passing the view to onClick,
    // which tells the three sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
         target.onClick(p0);
      }
    });

    view = finder.findRequiredView(source, R.id.seven,"field 'sevenTv' and method 'onClick'");
    target.sevenTv = finder.castView(view, R.id.seven,"field 'sevenTv'", TextView.class);
    sevenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.seven_button = finder.findRequiredViewAsType(source, R.id.seven_button,"field 'seven_button'", ImageView.class);
    view = finder.findRequiredView(source, R.id.thirty,"field 'thirtyTv' and method 'onClick'");
    target.thirtyTv = finder.castView(view, R.id.thirty,"field 'thirtyTv'", TextView.class);
    thirtyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.thirty_button = finder.findRequiredViewAsType(source, R.id.thirty_button,"field 'thirty_button'", ImageView.class);
    target.lv_driver_rank = finder.findRequiredViewAsType(source, R.id.lv_driver_rank,"field 'lv_driver_rank'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call stops here, because the last step below nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTv = null;
    target.imgBack = null;
    target.sevenTv = null;
    target.seven_button = null;
    target.thirtyTv = null;
    target.thirty_button = null;
    target.lv_driver_rank = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
    sevenView.setOnClickListener(null);
    sevenView = null;
    thirtyView.setOnClickListener(null);
    thirtyView = null;

    this.target = null;
  }
}
