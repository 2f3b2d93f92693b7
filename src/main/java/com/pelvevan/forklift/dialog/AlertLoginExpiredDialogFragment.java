/*
 * Shows a login-expired notice with a single OK button, whose click is reported to a listener set
 * through setOnDialogClickListener. The listener lives only in this instance; no handler or
 * arguments are involved.
 */
package com.pelvevan.forklift.dialog;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.utils.DisplayUtil;

public class AlertLoginExpiredDialogFragment extends BaseDialogFragment {

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.btn_ok)
    Button btn_ok;

    private OnDialogClickListener onDialogClickListener;

    public static final String TAG = AlertLoginExpiredDialogFragment.class.getSimpleName();

    public AlertLoginExpiredDialogFragment() {
        super(R.layout.fragment_alert_login_expired);
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.btn_ok})
    public void OnClick(View view) {
        if (view.getId() == R.id.btn_ok) {
            if (onDialogClickListener != null) {
                // Each click gets a fresh message with code 10 and no target handler. It is only
                // handed to the listener and never sent, and without a listener the click does
                // nothing.
                Message message = Message.obtain(null, 10);
                onDialogClickListener.onDialogClick(this, message);
            }
        }
    }

    @Override
    public void onStart() {
        int width = (int) (DisplayUtil.getWindowsWidth(getActivity()) * 0.9);
        setBackgroundResId(R.color.transparent);
        setWindowSize(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onStart();
    }
}
