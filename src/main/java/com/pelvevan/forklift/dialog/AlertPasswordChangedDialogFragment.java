/*
 * Shows a single-button alert, laid out by fragment_alert_password_changed, and reports the OK
 * press to one caller-set listener. The listener must be set with setOnDialogClickListener before
 * the user taps. The ButterKnife-bound click handler builds a Message and hands it over, and
 * onStart sizes the window.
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

public class AlertPasswordChangedDialogFragment extends BaseDialogFragment {
    public static final String TAG = AlertPasswordChangedDialogFragment.class.getSimpleName();
    private BaseDialogFragment.OnDialogClickListener onDialogClickListener;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.btn_ok)
    Button btn_ok;

    public AlertPasswordChangedDialogFragment() {
        super(R.layout.fragment_alert_password_changed);
    }

    public void setOnDialogClickListener(BaseDialogFragment.OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.btn_ok})
    public void OnClick(View view) {
        // With no listener set, the tap is ignored, and nothing here dismisses the dialog. The
        // Message is obtained with a null Handler and what = 10, so it has no target: the listener
        // must read message.what itself, and calling sendToTarget() on it would throw.
        if (view.getId() == R.id.btn_ok && onDialogClickListener != null) {
            Message message = Message.obtain(null, 10);
            onDialogClickListener.onDialogClick(this, message);
        }
    }

    @Override
    public void onStart() {
        // Width is 90% of the window width, truncated to int: a 1080 px window gives (int) 972.0 =
        // 972. Height wraps the content, and these settings and the transparent background are set
        // before the base onStart runs.
        int windowsWidth = (int) (DisplayUtil.getWindowsWidth(getActivity()) * 0.9);
        setBackgroundResId(R.color.transparent);
        setWindowSize(windowsWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        super.onStart();
    }
}
