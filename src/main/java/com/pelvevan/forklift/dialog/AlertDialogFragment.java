/*
 * Shows a simple alert with an optional title, a message and one OK button, set up through the
 * nested Builder. Builder.show() copies its settings straight into the new fragment's fields and
 * shows it at once. onCreateView then puts those fields into the bound views, and onStart sizes
 * the window. A click on OK first calls the listener with the stored message, then sends a fresh
 * copy of that message to its handler if it has one. Nothing goes into the fragment's arguments,
 * so the settings exist only in this instance.
 */
package com.pelvevan.forklift.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.utils.DisplayUtil;

public class AlertDialogFragment extends BaseDialogFragment {

    /**
     * A fragment made here alone shows the layout's own texts with the title hidden, since every
     * field keeps its default.
     */
    public static AlertDialogFragment newInstance() {
        AlertDialogFragment baseDialogFragment = new AlertDialogFragment();

        return baseDialogFragment;
    }


    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView tv_title;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.description)
    TextView tv_desc;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.btn_ok)
    Button btn_ok;

    /**
     * False by default, which hides the title view; only setTitle(..., true) makes it visible.
     */
    private boolean titleVisible;
    private String title;
    private String message;
    private Message okButtonMessage;
    private String okButtonString;
    private OnDialogClickListener onDialogClickListener;

    public AlertDialogFragment() {
        super(R.layout.dialog_alert_info);
    }


    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.btn_ok})
    public void OnClick(View view) {

        if (view.getId() == R.id.btn_ok) {
            if (onDialogClickListener != null) {
                // The listener runs before anything is sent and is given the stored message, not
                // the copy made below.
                onDialogClickListener.onDialogClick(this, okButtonMessage);
            }

            if (okButtonMessage != null && okButtonMessage.getTarget() != null) {
                // A dispatched message is recycled by its looper, so the stored one is never sent
                // itself; each click sends a new copy, which lets OK be pressed more than once. A
                // message without a target is skipped, because sendToTarget needs one.
                Message newMessage = Message.obtain(okButtonMessage);
                newMessage.sendToTarget();
            }


        }
    }



    /**
     * Each setter overwrites the earlier value, and each call to show() creates a new dialog from
     * the current settings.
     */
    public static class Builder {
        private String title;
        private String desc;
        private boolean titleVisible;
        private String okButtonText;

        private Message okMessage;
        private OnDialogClickListener okClickListener;

        public void setTitle(@NonNull String title , boolean visible) {
            this.title = title;
            this.titleVisible = visible;
        }

        public void setMessage(@NonNull String msg) {
            this.desc = msg;
        }

        /**
         * Any argument may be null: a null text keeps the layout's label, a null message leaves
         * only the listener, and a null listener leaves only the message.
         */
        public void setOkButton(String text, Message message, OnDialogClickListener listener) {
            okButtonText = text;
            okMessage = message;
            okClickListener = listener;
        }

        public AlertDialogFragment show(@NonNull FragmentManager fragmentManager, String tag) {

            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance();
            // These fields must be filled before showNow(), which runs the transaction
            // immediately, so the fragment's callbacks may read them during that call.
            alertDialogFragment.okButtonMessage = okMessage;
            alertDialogFragment.okButtonString = okButtonText;
            alertDialogFragment.message = desc;
            alertDialogFragment.title = title;
            alertDialogFragment.titleVisible = titleVisible;
            alertDialogFragment.onDialogClickListener = okClickListener;

            alertDialogFragment.showNow(fragmentManager, tag);

            return alertDialogFragment;
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored dialog has lost its texts, listener and message (their target handler is
        // gone with the old screen), so it would show defaults and OK would do nothing: it is
        // dropped instead.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (titleVisible) {
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        // A null title or message leaves whatever text the layout defines.
        if (title != null) {
            tv_title.setText(title);
        }

        if (message != null) {
            tv_desc.setText(message);
        }
        if (btn_ok != null && okButtonString != null) {
            btn_ok.setText(okButtonString);
        }


        return rootView;
    }

    @Override
    public void onStart() {

        setBackgroundResId(com.pelvevan.forklift.R.color.transparent);

        if (getActivity() != null) {
            // The dialog takes 90% of the activity window width, truncated, so a 1080-pixel window
            // gives 972; the height wraps its content.
            int width = (int) (DisplayUtil.getWindowsWidth(getActivity()) * 0.9);
            setWindowSize(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        super.onStart();
    }
}
