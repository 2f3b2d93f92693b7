/*
 * Attaches the views of a driver edit screen to fields of a DriverEditActivity and detaches them.
 * The constructor finds each view in source through the Finder and stores typed views on the
 * target. It also gives fourteen views a debounced click listener that forwards to the target's
 * OnClick. Five of those fourteen are bound only for clicks and get no target field. All fourteen
 * clicked views are kept in this binding's own fields, which unbind uses to remove the listeners
 * after nulling the target's fields and before dropping the target, so a binding can be unbound
 * only once.
 */
package com.pelvevan.forklift.management.driver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.material.textfield.TextInputLayout;
import com.pelvevan.forklift.R;

/**
 * For the five views bound only for clicks, the target holds no field, so these per-view fields
 * are the only way unbind can reach them to detach their listeners.
 */
public class DriverEditActivity_ViewBinding<T extends DriverEditActivity> implements Unbinder {
  /**
   * Non-null from construction until the end of unbind; null means the bindings are cleared.
   */
  protected T target;

  private View view2131624110;

  private View view2131624128;

  private View view2131624132;

  private View view2131624141;

  private View view2131624153;

  private View view2131624159;

  private View view2131624163;

  private View view2131624167;

  private View view2131624169;

  private View view2131624173;

  private View view2131624174;

  private View view2131624177;

  private View view2131624180;

  private View view2131624183;

  /**
   * Each lookup is required, so the layout behind source must contain every id below. A missing
   * id, or a view of another class, makes the Finder fail with the quoted description naming the
   * field.
   */
  public DriverEditActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The view is fetched untyped first because the same object is needed for the field, the saved
    // reference and the listener.
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'cancel_tv' and method 'OnClick'");
    target.cancel_tv = finder.castView(view, R.id.tv_cancel, "field 'cancel_tv'", TextView.class);
    view2131624110 = view;
    // The listener captures target, so the view keeps the activity reachable until unbind removes
    // it. The debouncing base class drops clicks that arrive too soon after a previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.title_tv = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'title_tv'", TextView.class);
    view = finder.findRequiredView(source, R.id.img_photo, "field 'photoImg' and method 'OnClick'");
    target.photoImg = finder.castView(view, R.id.img_photo, "field 'photoImg'", ImageView.class);
    view2131624153 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_photo_pick, "field 'photoPickImg' and method 'OnClick'");
    target.photoPickImg = finder.castView(view, R.id.img_photo_pick, "field 'photoPickImg'", ImageView.class);
    view2131624159 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // Input fields with no click handling are found and cast in one call and keep no extra
    // reference here.
    target.driverName_etv = finder.findRequiredViewAsType(source, R.id.etv_name, "field 'driverName_etv'", EditText.class);
    target.employNo_etv = finder.findRequiredViewAsType(source, R.id.etv_employ_number, "field 'employNo_etv'", EditText.class);
    target.badgeNo_etv = finder.findRequiredViewAsType(source, R.id.etv_badge_number, "field 'badgeNo_etv'", EditText.class);
    target.loginId_tv = finder.findRequiredViewAsType(source, R.id.etv_login_account, "field 'loginId_tv'", TextView.class);
    target.faceInfo_vg = finder.findRequiredViewAsType(source, R.id.ll_face_id_info_container, "field 'faceInfo_vg'", ViewGroup.class);
    target.faceIdStatus_tv = finder.findRequiredViewAsType(source, R.id.tv_face_id_status, "field 'faceIdStatus_tv'", TextView.class);
    view = finder.findRequiredView(source, R.id.img_face, "field 'faceIdImg' and method 'OnClick'");
    target.faceIdImg = finder.castView(view, R.id.img_face, "field 'faceIdImg'", ImageView.class);
    view2131624163 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.email_etv = finder.findRequiredViewAsType(source, R.id.etv_email, "field 'email_etv'", EditText.class);
    target.til_mobile = finder.findRequiredViewAsType(source, R.id.til_mobile, "field 'til_mobile'", TextInputLayout.class);
    target.mobile_etv = finder.findRequiredViewAsType(source, R.id.etv_mobile, "field 'mobile_etv'", EditText.class);
    target.emergencyContact_etv = finder.findRequiredViewAsType(source, R.id.etv_emergency_contact, "field 'emergencyContact_etv'", EditText.class);
    target.emergencyContactPhone_etv = finder.findRequiredViewAsType(source, R.id.etv_emergency_contact_phone, "field 'emergencyContactPhone_etv'", EditText.class);
    target.credentials_lv = finder.findRequiredViewAsType(source, R.id.lv_credentials, "field 'credentials_lv'", ListView.class);
    target.fleetName_tv = finder.findRequiredViewAsType(source, R.id.tv_fleet_name, "field 'fleetName_tv'", TextView.class);
    // The clear and select icons for fleet and organization each get their own listener. All of
    // them report to the same OnClick, with the clicked view as the only argument that tells them
    // apart.
    view = finder.findRequiredView(source, R.id.img_clear_fleet, "field 'fleetClear_img' and method 'OnClick'");
    target.fleetClear_img = finder.castView(view, R.id.img_clear_fleet, "field 'fleetClear_img'", ImageView.class);
    view2131624169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.organization_tv = finder.findRequiredViewAsType(source, R.id.tv_organization, "field 'organization_tv'", TextView.class);
    view = finder.findRequiredView(source, R.id.img_clear_organization, "field 'organizationClear_img' and method 'OnClick'");
    target.organizationClear_img = finder.castView(view, R.id.img_clear_organization, "field 'organizationClear_img'", ImageView.class);
    view2131624174 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.authorizedVehicleCount_tv = finder.findRequiredViewAsType(source, R.id.tv_authorized_vehicle_count, "field 'authorizedVehicleCount_tv'", TextView.class);
    // The add-permit icon is both stored on target and clickable, whereas the add-license view
    // bound further down is clickable only.
    view = finder.findRequiredView(source, R.id.img_add_permit, "field 'addPermit_img' and method 'OnClick'");
    target.addPermit_img = finder.castView(view, R.id.img_add_permit, "field 'addPermit_img'", ImageView.class);
    view2131624177 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.vehicles_lv = finder.findRequiredViewAsType(source, R.id.lv_vehicles, "field 'vehicles_lv'", ListView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.upload_progress, "field 'progressBar'", ProgressBar.class);
    target.credentialNone_tv = finder.findRequiredViewAsType(source, R.id.tv_credential_none, "field 'credentialNone_tv'", TextView.class);
    target.permitVehiclesTitle_vg = finder.findRequiredViewAsType(source, R.id.ll_permit_vehicles_title, "field 'permitVehiclesTitle_vg'", ViewGroup.class);
    target.mobileCountryCode_tv = finder.findRequiredViewAsType(source, R.id.tv_country_code, "field 'mobileCountryCode_tv'", TextView.class);
    target.til_emergency_contact_phone = finder.findRequiredViewAsType(source, R.id.til_emergency_contact_phone, "field 'til_emergency_contact_phone'", TextInputLayout.class);
    target.emergencyCode_tv = finder.findRequiredViewAsType(source, R.id.tv_emergency_country_code, "field 'emergencyCode_tv'", TextView.class);
    view = finder.findRequiredView(source, R.id.img_select_fleet, "field 'selectFleet_img' and method 'OnClick'");
    target.selectFleet_img = finder.castView(view, R.id.img_select_fleet, "field 'selectFleet_img'", ImageView.class);
    view2131624180 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_select_organization, "field 'selectOrganization_img' and method 'OnClick'");
    target.selectOrganization_img = finder.castView(view, R.id.img_select_organization, "field 'selectOrganization_img'", ImageView.class);
    view2131624183 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.til_remark = finder.findRequiredViewAsType(source, R.id.til_remark, "field 'til_remark'", TextInputLayout.class);
    target.remark_etv = finder.findRequiredViewAsType(source, R.id.etv_remark, "field 'remark_etv'", EditText.class);
    // From here on, views are needed only for their clicks. findRequiredView gets just the method
    // description, no field is set on target, and the view is kept only in this binding.
    view = finder.findRequiredView(source, R.id.tv_save, "method 'OnClick'");
    view2131624167 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_fr_pick, "method 'OnClick'");
    view2131624173 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_add_license, "method 'OnClick'");
    view2131624132 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The two container views are clickable as whole views and have no target field.
    view = finder.findRequiredView(source, R.id.mcc_container, "method 'OnClick'");
    view2131624128 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.emergency_mcc_container, "method 'OnClick'");
    view2131624141 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    }

  /**
   * Clears in three steps: the activity's thirty-four view fields, then the fourteen listeners
   * through the saved references, then target itself.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cancel_tv = null;
    target.title_tv = null;
    target.photoImg = null;
    target.photoPickImg = null;
    target.driverName_etv = null;
    target.employNo_etv = null;
    target.badgeNo_etv = null;
    target.loginId_tv = null;
    target.faceInfo_vg = null;
    target.faceIdStatus_tv = null;
    target.faceIdImg = null;
    target.email_etv = null;
    target.til_mobile = null;
    target.mobile_etv = null;
    target.emergencyContact_etv = null;
    target.emergencyContactPhone_etv = null;
    target.credentials_lv = null;
    target.fleetName_tv = null;
    target.fleetClear_img = null;
    target.organization_tv = null;
    target.organizationClear_img = null;
    target.authorizedVehicleCount_tv = null;
    target.addPermit_img = null;
    target.vehicles_lv = null;
    target.progressBar = null;
    target.credentialNone_tv = null;
    target.permitVehiclesTitle_vg = null;
    target.mobileCountryCode_tv = null;
    target.til_emergency_contact_phone = null;
    target.emergencyCode_tv = null;
    target.selectFleet_img = null;
    target.selectOrganization_img = null;
    target.til_remark = null;
    target.remark_etv = null;

    // Each listener is removed before its reference is dropped. Afterwards the view no longer
    // holds the listener and, through it, the activity.
    view2131624110.setOnClickListener(null);
    view2131624110 = null;
    view2131624153.setOnClickListener(null);
    view2131624153 = null;
    view2131624159.setOnClickListener(null);
    view2131624159 = null;
    view2131624163.setOnClickListener(null);
    view2131624163 = null;
    view2131624169.setOnClickListener(null);
    view2131624169 = null;
    view2131624174.setOnClickListener(null);
    view2131624174 = null;
    view2131624177.setOnClickListener(null);
    view2131624177 = null;
    view2131624180.setOnClickListener(null);
    view2131624180 = null;
    view2131624183.setOnClickListener(null);
    view2131624183 = null;
    // These five views have no target field, so this is the only place their listeners are
    // released.
    view2131624167.setOnClickListener(null);
    view2131624167 = null;
    view2131624173.setOnClickListener(null);
    view2131624173 = null;
    view2131624132.setOnClickListener(null);
    view2131624132 = null;
    view2131624128.setOnClickListener(null);
    view2131624128 = null;
    view2131624141.setOnClickListener(null);
    view2131624141 = null;

    // Clearing target last turns a repeated unbind into the IllegalStateException above, rather
    // than a NullPointerException on the already nulled view references.
    this.target = null;
  }
}
