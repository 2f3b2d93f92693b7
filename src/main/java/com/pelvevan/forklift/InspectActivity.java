package com.pelvevan.forklift;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.bean.InspectionReportBean;
import com.pelvevan.forklift.dialog.AlertInspectionItemFailedDialogFragment;
import com.pelvevan.forklift.dialog.AlertInspectionReportDialogFragment;
import com.pelvevan.forklift.fragment.InspectingFragment;
import com.pelvevan.forklift.fragment.InspectionReportFragment;

/**
 * Spot inspection of the punched vehicle. The report bean is handed over through
 * FMApplication.getSpotInspectionReportBean() by the caller; the "VehicleId" extra is not needed
 * here. InspectingFragment walks through the items first; when it reaches the end it is replaced
 * by InspectionReportFragment, which submits the report and finishes this activity. Tapping an
 * item in the report inspects that one item again and comes back to the report.
 */
public class InspectActivity extends BaseActivity {
    private static final String TAG = InspectActivity.class.getSimpleName();

    /**
     * Status 0 asks, during inspecting, whether to stop after a critical item failed: the positive
     * button jumps to the report and the negative one resumes the countdown, both as messages to
     * the inspecting fragment's handler. Status 1 (passed) and 2 (failed) show the submitted
     * report's outcome; its buttons send 5, 6 or 7 to the report fragment's handler, so the
     * listener is used only by the status 0 dialog.
     */
    public static void showAlertDialog(FragmentManager fragmentManager, String tag, Handler handler,
                                       int status, InspectionReportBean inspectionReportBean,
                                       BaseDialogFragment.OnDialogClickListener listener) {
        if (status == 0) {
            AlertInspectionItemFailedDialogFragment.Builder builder = new AlertInspectionItemFailedDialogFragment.Builder();
            builder.setPositiveButton(null, handler.obtainMessage(InspectingFragment.MESSAGE_INSPECTION_JUMP_TO_REPORT), listener);
            builder.setNegativeButton(null, handler.obtainMessage(InspectingFragment.MESSAGE_INSPECTION_RESUME), listener);
            builder.show(fragmentManager, tag);
        } else {
            // The upload result may arrive after the activity saved its state.
            new AlertInspectionReportDialogFragment(handler, status, inspectionReportBean)
                    .showAllowingStateLoss(fragmentManager, tag);
        }
    }

    public static void dismissAlertDialog(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    private final InspectingFragment.ResponseCallback mResponseCallback = new InspectingFragment.ResponseCallback() {
        @Override
        public void onFail() {
            Log.d(TAG, "inspecting failed");
        }

        @Override
        public void onSuccess() {
            showReport();
        }
    };

    private final InspectionReportFragment.InspectReportCallback mInspectReportCallback = new InspectionReportFragment.InspectReportCallback() {
        @Override
        public void onClickInspectItem(int groupPosition, int childPosition) {
            // Jump-home mode: after this one item the inspecting fragment reports success again.
            showFragment(InspectingFragment.newInstance(groupPosition, childPosition, true));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspect);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.inspect_container);
        if (fragment == null) {
            showFragment(InspectingFragment.newInstance());
        } else {
            // A restored fragment has lost the callbacks set on it.
            setCallback(fragment);
        }
    }

    private void showReport() {
        InspectionReportBean inspectionReportBean = FMApplication.getSpotInspectionReportBean();
        String opaqueID = (inspectionReportBean != null) ? inspectionReportBean.toString() : null;
        showFragment(InspectionReportFragment.newInstance(opaqueID, false));
    }

    private void showFragment(Fragment fragment) {
        setCallback(fragment);
        // Called from the fragments' handlers, possibly after the state was saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.inspect_container, fragment)
                .commitAllowingStateLoss();
    }

    private void setCallback(Fragment fragment) {
        if (fragment instanceof InspectingFragment) {
            ((InspectingFragment) fragment).setResponseCallback(mResponseCallback);
        } else if (fragment instanceof InspectionReportFragment) {
            ((InspectionReportFragment) fragment).setInspectReportCallback(mInspectReportCallback);
        }
    }
}
