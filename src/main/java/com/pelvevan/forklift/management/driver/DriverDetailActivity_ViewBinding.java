/*
 * Attaches the views of a driver detail screen to fields of a DriverDetailActivity and detaches
 * them again. The constructor finds each view in source through the Finder, casts it to the
 * field's type and stores it on the target. Six of those views also get a click listener that
 * forwards to the target's OnClick, and this binding keeps its own reference to each of them.
 * unbind reverses the path: it clears the target's fields, removes the six listeners through the
 * saved references and drops the target. A binding is therefore built once and unbound at most
 * once.
 */
package com.pelvevan.forklift.management.driver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelvevan.forklift.R;

/**
 * Holds the bound activity plus one reference per clickable view, because unbind needs those views
 * again to remove their listeners after the target's own fields are already null.
 */
public class DriverDetailActivity_ViewBinding<T extends DriverDetailActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind; a null value marks the bindings as
   * already cleared.
   */
  protected T target;

  private View view2131624124;

  private View view2131624350;

  private View view2131624353;

  private View view2131624354;

  private View view2131624360;

  private View view2131624362;

  /**
   * Every lookup here is required, so the layout behind source must contain each id used. When a
   * view is missing or is not of the requested class, the Finder fails and the quoted description
   * names the field in that error.
   */
  public DriverDetailActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView followed by castView is used instead of findRequiredViewAsType where the
    // same View object is also needed untyped, for the listener and the saved reference.
    view = finder.findRequiredView(source, R.id.picture, "field 'mPicture' and method 'OnClick'");
    target.mPicture = finder.castView(view, R.id.picture, "field 'mPicture'", ImageView.class);
    view2131624124 = view;
    // The debouncing listener drops clicks that follow too closely on an earlier one, so a rapid
    // double tap reaches OnClick once. The clicked view is passed on unchanged, and it is the only
    // argument that separates the six sources sharing OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // Views without click handling use findRequiredViewAsType, which finds and casts in one step
    // and keeps no extra reference in this binding.
    target.progressBar = finder.findRequiredViewAsType(source, R.id.down_progress, "field 'progressBar'", ProgressBar.class);
    target.titleTv = finder.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    view = finder.findRequiredView(source, R.id.img_back, "field 'backImg' and method 'OnClick'");
    target.backImg = finder.castView(view, R.id.img_back, "field 'backImg'", ImageView.class);
    view2131624350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_edit, "field 'editImg' and method 'OnClick'");
    target.editImg = finder.castView(view, R.id.img_edit, "field 'editImg'", ImageView.class);
    view2131624353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_delete, "field 'deleteImg' and method 'OnClick'");
    target.deleteImg = finder.castView(view, R.id.img_delete, "field 'deleteImg'", ImageView.class);
    view2131624354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.userNameTv = finder.findRequiredViewAsType(source, R.id.tv_user_name, "field 'userNameTv'", TextView.class);
    target.frUploadedImg = finder.findRequiredViewAsType(source, R.id.img_fr_uploaded, "field 'frUploadedImg'", ImageView.class);
    target.loginAccountTv = finder.findRequiredViewAsType(source, R.id.tv_login_account, "field 'loginAccountTv'", TextView.class);
    // The login password text view is clickable too, so it gets the same find, cast, save and
    // listener steps as the clickable images.
    view = finder.findRequiredView(source, R.id.tv_login_password, "field 'loginPasswordTv' and method 'OnClick'");
    target.loginPasswordTv = finder.castView(view, R.id.tv_login_password, "field 'loginPasswordTv'", TextView.class);
    view2131624360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.emailTv = finder.findRequiredViewAsType(source, R.id.tv_email, "field 'emailTv'", TextView.class);
    target.mobileTv = finder.findRequiredViewAsType(source, R.id.tv_mobile, "field 'mobileTv'", TextView.class);
    target.emergencyContactTv = finder.findRequiredViewAsType(source, R.id.tv_emergency_contact, "field 'emergencyContactTv'", TextView.class);
    target.emergencyContactPhoneTv = finder.findRequiredViewAsType(source, R.id.tv_emergency_contact_phone, "field 'emergencyContactPhoneTv'", TextView.class);
    target.credentialsLv = finder.findRequiredViewAsType(source, R.id.lv_credentials, "field 'credentialsLv'", ListView.class);
    target.vehiclesLv = finder.findRequiredViewAsType(source, R.id.lv_vehicles, "field 'vehiclesLv'", ListView.class);
    target.fleetNameTv = finder.findRequiredViewAsType(source, R.id.tv_fleet_name, "field 'fleetNameTv'", TextView.class);
    target.organizationTv = finder.findRequiredViewAsType(source, R.id.tv_organization, "field 'organizationTv'", TextView.class);
    target.employNumberTv = finder.findRequiredViewAsType(source, R.id.tv_vehicle_count, "field 'employNumberTv'", TextView.class);
    view = finder.findRequiredView(source, R.id.img_face, "field 'faceIDImg' and method 'OnClick'");
    target.faceIDImg = finder.castView(view, R.id.img_face, "field 'faceIDImg'", ImageView.class);
    view2131624362 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.faceIDStatusTv = finder.findRequiredViewAsType(source, R.id.tv_face_id_status, "field 'faceIDStatusTv'", TextView.class);
    target.authorizedVehicleCountTv = finder.findRequiredViewAsType(source, R.id.tv_authorized_vehicle_count, "field 'authorizedVehicleCountTv'", TextView.class);
    target.badgeNumberTv = finder.findRequiredViewAsType(source, R.id.tv_badge_number, "field 'badgeNumberTv'", TextView.class);
    target.credentialNone_tv = finder.findRequiredViewAsType(source, R.id.tv_credential_none, "field 'credentialNone_tv'", TextView.class);
    target.permitVehiclesTitle_vg = finder.findRequiredViewAsType(source, R.id.ll_permit_vehicles_title, "field 'permitVehiclesTitle_vg'", ViewGroup.class);
    target.remark_tv = finder.findRequiredViewAsType(source, R.id.tv_remark, "field 'remark_tv'", TextView.class);
    }

  /**
   * Must be called at most once per binding, because a second call throws. The twenty-six view
   * fields on the activity are nulled first, then the listeners are removed through this binding's
   * saved references.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPicture = null;
    target.progressBar = null;
    target.titleTv = null;
    target.backImg = null;
    target.editImg = null;
    target.deleteImg = null;
    target.userNameTv = null;
    target.frUploadedImg = null;
    target.loginAccountTv = null;
    target.loginPasswordTv = null;
    target.emailTv = null;
    target.mobileTv = null;
    target.emergencyContactTv = null;
    target.emergencyContactPhoneTv = null;
    target.credentialsLv = null;
    target.vehiclesLv = null;
    target.fleetNameTv = null;
    target.organizationTv = null;
    target.employNumberTv = null;
    target.faceIDImg = null;
    target.faceIDStatusTv = null;
    target.authorizedVehicleCountTv = null;
    target.badgeNumberTv = null;
    target.credentialNone_tv = null;
    target.permitVehiclesTitle_vg = null;
    target.remark_tv = null;

    // Each anonymous listener captures target, so while a view keeps its listener it also keeps
    // the activity reachable. Removing the listener cuts that link.
    view2131624124.setOnClickListener(null);
    view2131624124 = null;
    view2131624350.setOnClickListener(null);
    view2131624350 = null;
    view2131624353.setOnClickListener(null);
    view2131624353 = null;
    view2131624354.setOnClickListener(null);
    view2131624354 = null;
    view2131624360.setOnClickListener(null);
    view2131624360 = null;
    view2131624362.setOnClickListener(null);
    view2131624362 = null;

    // Clearing target last makes a repeated unbind fail with the IllegalStateException above,
    // instead of a NullPointerException on the view references that were already nulled.
    this.target = null;
  }
}
