/*
 * Shows a two-button prompt for a failed inspection item, set up through the nested Builder. The
 * Builder puts button texts and messages into a Bundle that becomes the fragment's arguments,
 * while the two listeners go straight into fields. onCreate reads the messages back from the
 * arguments. Each button calls its listener with its message and then sends a copy of that message
 * to the message's handler, if it has one. Both buttons go through one onClick method, which tells
 * them apart by view id.
 */
package com.pelvevan.forklift.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.utils.DisplayUtil;

public class AlertInspectionItemFailedDialogFragment extends BaseDialogFragment {
    public static final String TAG = "InspectionItemFailed";

    /**
     * The listeners live only in these fields, unlike the messages, which are read from the
     * arguments.
     */
    private OnDialogClickListener mPositiveClickListener;
    private OnDialogClickListener mNegativeClickListener;

    /**
     * Filled in onCreate; null when the Builder was given no message for that button, in which
     * case the button only calls its listener.
     */
    private Message positiveButtonMessage;
    private Message negativeButtonMessage;

    public static AlertInspectionItemFailedDialogFragment newInstance() {
        AlertInspectionItemFailedDialogFragment baseDialogFragment = new AlertInspectionItemFailedDialogFragment();
        return baseDialogFragment;
    }

    @SuppressLint("ValidFragment")
    public AlertInspectionItemFailedDialogFragment() {
        super(R.layout.fragment_alert_inspection_failed);
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.prefer_process, R.id.secondary_process})
    public void onClick(View view) {
        // prefer_process is the positive button and secondary_process the negative one; any other
        // id does nothing.
        switch(view.getId()) {
            case R.id.prefer_process:
                Log.d(TAG, "stop_and_submit clicked ");
                if (mPositiveClickListener != null) {
                    mPositiveClickListener.onDialogClick(this, positiveButtonMessage);
                }
                if (positiveButtonMessage != null && positiveButtonMessage.getTarget() != null) {
                    // A copy is sent so that the stored message, which its looper recycles after
                    // dispatch, stays usable for later clicks.
                    Message newMessage = Message.obtain(positiveButtonMessage);
                    newMessage.sendToTarget();
                }
                break;
            case R.id.secondary_process:
                Log.d(TAG, "keep_inspecting clicked ");
                if (mNegativeClickListener != null) {
                    mNegativeClickListener.onDialogClick(this, negativeButtonMessage);
                }
                if (negativeButtonMessage != null && negativeButtonMessage.getTarget() != null) {
                    // Same copy-and-send as the positive button, for the negative message.
                    Message newMessage = Message.obtain(negativeButtonMessage);
                    newMessage.sendToTarget();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored dialog has lost its listeners and its messages' target handler, so neither
        // button would do anything and it cannot be cancelled: it is dropped instead.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
            return;
        }
        // Without arguments, for example when the fragment was made by newInstance() alone, both
        // messages stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            positiveButtonMessage = bundle.getParcelable("PositiveButtonMessage");
            negativeButtonMessage = bundle.getParcelable("NegativeButtonMessage");
        }
    }

    @Override
    public void onStart() {
        // 90% of the window width, truncated; the height wraps its content.
        int width = (int) (DisplayUtil.getWindowsWidth(getActivity()) * 0.9);
        setBackgroundResId(R.color.transparent);
        setWindowSize(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onStart();
    }

    /**
     * Setters may be called in any order and more than once. A later call overwrites a key, but a
     * null text or message leaves an earlier value in place.
     */
    public static class Builder {
        private final Bundle bundle;
        private OnDialogClickListener positiveClickListener;
        private OnDialogClickListener negativeClickListener;

        public Builder() {
            bundle = new Bundle();
        }

        public void setPositiveButton(String text, Message msg, OnDialogClickListener listener) {
            if (text != null) {
                bundle.putString("PositiveButtonText", text);
            }
            if (msg != null ) {
                bundle.putParcelable("PositiveButtonMessage", msg);
            }
            // The listener is replaced even when it is null, unlike the text and the message.
            positiveClickListener = listener;
        }

        public void setNegativeButton(String text, Message msg, OnDialogClickListener listener) {
            if (text != null) {
                bundle.putString("NegativeButtonText", text);
            }
            if (msg != null) {
                bundle.putParcelable("NegativeButtonMessage", msg);
            }
            negativeClickListener = listener;
        }

        public AlertInspectionItemFailedDialogFragment show(@NonNull FragmentManager fragmentManager, String tag) {
            AlertInspectionItemFailedDialogFragment dialogFragment = AlertInspectionItemFailedDialogFragment.newInstance();
            // Arguments and listeners are set before showNow(), which runs the transaction
            // immediately, so onCreate finds the messages.
            dialogFragment.setArguments(bundle);
            dialogFragment.mPositiveClickListener = positiveClickListener;
            dialogFragment.mNegativeClickListener = negativeClickListener;
            dialogFragment.showNow(fragmentManager, tag);

            return dialogFragment;
        }


    }
}
