/*
 * Looks up each required view of the login screen from the source, stores it in the matching
 * LoginActivity field and attaches listeners. The remember-password and agree-policy checkboxes
 * both report to checkChange, and the sign-in and company buttons both report to onClick. The four
 * views that carry listeners are also kept in private fields so unbind can detach those listeners
 * later. unbind nulls every field it set, clears the listeners and then drops the target, so one
 * binding can be unbound only once.
 */
package com.pelvevan.forklift.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * The activity receiving the views; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  protected T target;

  /**
   * Each of these four fields keeps a view that gets a listener here, so unbind can remove that
   * listener without looking the view up again.
   */
  private View view2131361987;

  private View view2131362745;

  private View view2131362009;

  private View view2131361969;

  public LoginActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error raised when the view is missing or has
    // another type.
    target.mUsername_tv = finder.findRequiredViewAsType(source, R.id.username, "field 'mUsername_tv'", EditText.class);
    target.mPassword_tv = finder.findRequiredViewAsType(source, R.id.password, "field 'mPassword_tv'", EditText.class);
    // The view is fetched once as a plain View so it can be cast into the field and also keep the
    // listener. checkChange receives the CompoundButton, which is how it tells this checkbox from
    // the agree-policy one.
    view = finder.findRequiredView(source, R.id.checkBox_savePassword, "field 'mRememberLogin' and method 'checkChange'");
    target.mRememberLogin = finder.castView(view, R.id.checkBox_savePassword, "field 'mRememberLogin'", CheckBox.class);
    view2131361987 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.checkChange(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.signin, "field 'mSignIn' and method 'onClick'");
    target.mSignIn = finder.castView(view, R.id.signin, "field 'mSignIn'", Button.class);
    view2131362745 = view;
    // The debouncing listener filters out repeated clicks that arrive before the first one has
    // been handled, so a quick double tap on sign-in reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The company button is bound as an ImageView and shares the onClick handler with sign-in; the
    // view passed in tells them apart.
    view = finder.findRequiredView(source, R.id.company_btn, "field 'mUpdateCompany_iv' and method 'onClick'");
    target.mUpdateCompany_iv = finder.castView(view, R.id.company_btn, "field 'mUpdateCompany_iv'", ImageView.class);
    view2131362009 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mVersion_tv = finder.findRequiredViewAsType(source, R.id.tv_version, "field 'mVersion_tv'", TextView.class);
    target.tv_auth_fail = finder.findRequiredViewAsType(source, R.id.tv_auth_fail, "field 'tv_auth_fail'", TextView.class);
    target.tv_policy = finder.findRequiredViewAsType(source, R.id.tv_policy, "field 'tv_policy'", TextView.class);
    view = finder.findRequiredView(source, R.id.cb_agree_policy, "field 'cb_agree_policy' and method 'checkChange'");
    target.cb_agree_policy = finder.castView(view, R.id.cb_agree_policy, "field 'cb_agree_policy'", CheckBox.class);
    view2131361969 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.checkChange(p0, p1);
      }
    });
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of touching fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUsername_tv = null;
    target.mPassword_tv = null;
    target.mRememberLogin = null;
    target.mSignIn = null;
    target.mUpdateCompany_iv = null;
    target.mVersion_tv = null;
    target.tv_auth_fail = null;
    target.tv_policy = null;
    target.cb_agree_policy = null;
    target.mProgressBar = null;

    ((CompoundButton) view2131361987).setOnCheckedChangeListener(null);
    view2131361987 = null;
    view2131362745.setOnClickListener(null);
    view2131362745 = null;
    view2131362009.setOnClickListener(null);
    view2131362009 = null;
    ((CompoundButton) view2131361969).setOnCheckedChangeListener(null);
    view2131361969 = null;

    // Clearing target last marks the binding as spent for the check at the top.
    this.target = null;
  }
}
