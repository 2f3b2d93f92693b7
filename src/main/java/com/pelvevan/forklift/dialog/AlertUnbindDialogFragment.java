/*
 * Shows a two-button confirmation, laid out by fragment_alert_unbind_vehicle, and forwards either
 * button press to one listener set through setOnDialogClickListener. onStart sizes the window to
 * 90% of the window width, with wrapped height, on a transparent background. The ButterKnife-bound
 * click handler tells the buttons apart only by the Message it passes on.
 */
package com.pelvevan.forklift.dialog;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.utils.DisplayUtil;

public class AlertUnbindDialogFragment extends BaseDialogFragment {
    public static final String TAG = AlertUnbindDialogFragment.class.getSimpleName();

    private BaseDialogFragment.OnDialogClickListener onDialogClickListener;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.bnt_cancel)
    Button cancel_btn;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.btn_ok)
    Button ok_btn;

    public AlertUnbindDialogFragment() {
        super(R.layout.fragment_alert_unbind_vehicle);
    }

    public void setOnDialogClickListener(BaseDialogFragment.OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    @Override
    public void onStart() {
        // Same sizing as the other alert: a 720 px window gives (int) 648.0 = 648 px wide.
        int windowsWidth = (int) (DisplayUtil.getWindowsWidth(getActivity()) * 0.9);
        setBackgroundResId(R.color.transparent);
        setWindowSize(windowsWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        super.onStart();
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.bnt_cancel, R.id.btn_ok})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.bnt_cancel:
            case R.id.btn_ok:
                if (onDialogClickListener != null) {
                    // Both buttons share one path and differ only in what: 10 for btn_ok, 11 for
                    // bnt_cancel. The Message has no target Handler, so the listener must branch
                    // on message.what. With no listener set, both taps are ignored and the dialog
                    // stays open.
                    Message message = Message.obtain(null,
                            view.getId() == R.id.btn_ok ? 10 : 11);
                    onDialogClickListener.onDialogClick(this, message);
                }
                break;
        }
    }
}
