/*
 * Shows the outcome of a submitted inspection report and passes the user's choice to a Handler as
 * a message code. The result is fixed at construction, either given directly or derived from the
 * report bean. onCreateView fills the views with the pass texts for result 1 or the fail texts for
 * result 2, and leaves them as they are otherwise. The handler is held through a weak reference,
 * so a click after it has been collected only logs a warning. Both buttons share one onClick,
 * which tells them apart by view id.
 */
package com.pelvevan.forklift.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.bean.InspectionReportBean;
import com.pelvevan.forklift.bean.InspectionTemplateBean;
import com.pelvevan.forklift.utils.DisplayUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class AlertInspectionReportDialogFragment extends BaseDialogFragment {
    public static final String TAG = "AlertInspectionReport";

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.remind_title) TextView tv_remindTitle;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.description_1) TextView tv_description1;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.description_2) TextView tv_description2;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.prefer_process) Button drive_btn;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.secondary_process) Button goHome_btn;

    /**
     * Weak, so the dialog does not keep the handler alive; the no-argument constructor stores an
     * empty reference, which turns every click into a logged no-op.
     */
    private final WeakReference<Handler> mTargetHandler;
    /**
     * 1 selects the pass texts and 2 the fail texts; any other value, such as the 0 set by the
     * no-argument constructor, leaves the layout as it is.
     */
    private final int mResult;
    private InspectionReportBean mInspectionReportBean;

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.prefer_process, R.id.secondary_process})
    public void onClick(View view) {
        Handler targetHandler = mTargetHandler.get();
        if (targetHandler == null) {
            Log.w(TAG, "handler is null");
            return;
        }

        switch(view.getId()) {
            case R.id.prefer_process:
                Log.d(TAG, "prefer_process clicked ");
                // The preferred button sends code 6 for a pass and 7 for a fail; with any other
                // result it sends nothing.
                if (mResult == 1) { // success
                    targetHandler.sendMessage(targetHandler.obtainMessage(6));
                } else if (mResult == 2) { // failed
                    targetHandler.sendMessage(targetHandler.obtainMessage(7));
                }
                break;
            case R.id.secondary_process:
                Log.d(TAG, "secondary_process clicked ");
                // The secondary button sends code 5 whatever the result is.
                targetHandler.sendMessage(targetHandler.obtainMessage(5));
                break;
        }

    }


    /**
     * Used when the fragment is recreated by the framework; it has no handler and result 0.
     */
    public AlertInspectionReportDialogFragment() {
        super(R.layout.fragment_alert_inspection_failed);
        mTargetHandler = new WeakReference<>(null);
        mResult = 0;
    }

    /**
     * Takes the result as given with no report bean, so the pass view shows no item counts and the
     * fail view lists no items.
     */
    @SuppressLint("ValidFragment")
    public AlertInspectionReportDialogFragment(@NonNull Handler handler, int result) {
        super(R.layout.fragment_alert_inspection_failed);
        mTargetHandler = new WeakReference<>(handler);
        mResult = result;
    }

    public AlertInspectionReportDialogFragment(@NonNull Handler handler, int result ,InspectionReportBean inspectionReportBean) {
        super(R.layout.fragment_alert_inspection_failed);
        mTargetHandler = new WeakReference<>(handler);
        mInspectionReportBean = inspectionReportBean;

        // The bean's result string overrides the argument when it is known: "0" gives 2 (fail),
        // while "1" or "2" give 1 (pass). A null bean, an empty string or any other value keeps
        // the argument; for example, result 1 with a bean result of "3" stays 1.
        int maybe_result = result;

        if (inspectionReportBean != null && !TextUtils.isEmpty(inspectionReportBean.getResult())) {
            if ("0".equals(inspectionReportBean.getResult())) {
                maybe_result = 2;
            } else if ("1".equals(inspectionReportBean.getResult()) || "2".equals(inspectionReportBean.getResult())) {
                maybe_result = 1;
            }

        }

        mResult = maybe_result;
    }

    /**
     * Fills the pass texts; the second description shows the counts only when a bean exists, and
     * otherwise keeps the layout's text.
     */
    private void initSuccessView() {
        Context fmApplication = FMApplication.getContext();
        String remindTitle = fmApplication.getString(R.string.pass_inspection);
        String inspectionReportMsg = fmApplication.getString(R.string.inspection_report_submit_success);
        String inspectionResultMsg = null;
        if (mInspectionReportBean != null) {
            // Non-critical failures are total failures minus critical ones, so 5 failed items with
            // 2 critical shows 3.
            inspectionResultMsg = String.format(Locale.getDefault(), "%s:%d\n%s:%d\n%s:%d\n",
                    getString(R.string.the_inspection_items), mInspectionReportBean.getItemCount(),
                    getString(R.string.pass_items), mInspectionReportBean.getPassCount(),
                    getString(R.string.non_critical_failed_items), mInspectionReportBean.getFailedItemCount() - mInspectionReportBean.getCriticalFailedCount()
            );
        }
        String processMsg = fmApplication.getString(R.string.drive);
        String ignoreMsg = fmApplication.getString(R.string.go_back_home);
        tv_remindTitle.setText(remindTitle);
        tv_description1.setText(inspectionReportMsg);
        if (inspectionResultMsg != null) {
            tv_description2.setText(inspectionResultMsg);
        }
        drive_btn.setText(processMsg);
        // The drive button gets its text but is hidden, which leaves only the go-home button in
        // the pass view.
        drive_btn.setVisibility(View.GONE);
        goHome_btn.setText(ignoreMsg);
    }

    /**
     * Fills the fail texts: the first description joins the submit notice and the critical-failure
     * notice, then lists critical failed items.
     */
    private void initFailedView() {
        Context fmApplication = FMApplication.getContext();
        String remindTitle = fmApplication.getString(R.string.fail_to_pass_inspection);
        StringBuilder inspectionReportMsg = new StringBuilder(String.format(Locale.getDefault(), "%s\n%s",
                getString(R.string.inspection_report_submit_success),
                getString(R.string.report_critical_inspection_failed)));
        // Items are listed only when the bean reports at least one critical failure and returns a
        // non-null list.
        if (mInspectionReportBean != null && mInspectionReportBean.getCriticalFailedCount() > 0) {
            List<InspectionTemplateBean.Item> failedItems = mInspectionReportBean.getCriticalFailedItems();
            if (failedItems != null) {
                int i = 0;
                for (InspectionTemplateBean.Item item : failedItems) {
                    // Numbers are 1-based and padded to two digits: global index 0 prints "01" and
                    // index 11 prints "12".
                    inspectionReportMsg.append(String.format(Locale.getDefault(), "\n%02d %s", (item.getGlobalIndex() + 1), item.getItemName()));
                    // The check runs after appending, so one item gives one line, while two or
                    // more give two lines followed by "...".
                    if (++i > 1) { // Only show two
                        inspectionReportMsg.append("\n...");
                        break;
                    }
                }

            }
        }
        String processMsg = fmApplication.getString(R.string.require_maintance);
        String ignoreMsg = fmApplication.getString(R.string.go_back_home);
        tv_remindTitle.setText(remindTitle);
        tv_description1.setText(inspectionReportMsg.toString());
        tv_description2.setText(fmApplication.getString(R.string.whether_require_maintenance));
        drive_btn.setText(processMsg);
        goHome_btn.setText(ignoreMsg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored dialog has lost its target handler and report, so its buttons would do
        // nothing: it is dropped instead.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        FMApplication.getContext();
        if (mResult == 1) { // success
            initSuccessView();
        } else if (mResult == 2) { // failed
            initFailedView();
        }

        return rootView;
    }

    @Override
    public void onStart() {
        // 90% of the window width, truncated, as in the other dialogs; the height wraps its
        // content.
        int width = (int) (DisplayUtil.getWindowsWidth(getActivity()) * 0.9);
        setBackgroundResId(R.color.transparent);
        setWindowSize(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onStart();
    }
}
