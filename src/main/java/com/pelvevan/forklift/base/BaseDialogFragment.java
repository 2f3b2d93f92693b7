/*
 * Base dialog that inflates a layout given by resource id, binds its views with ButterKnife, and
 * makes the dialog untitled and non-cancelable. In onStart it applies the stored background, size
 * and gravity to the window. The setters must run before the dialog reaches onCreateView and
 * onStart to take effect. showAllowingStateLoss adds the fragment through its own transaction
 * instead of show.
 */
package com.pelvevan.forklift.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import java.lang.reflect.Field;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Zero means no layout, and then onCreateView returns a null view.
     */
    private int mLayoutResId = 0;
    @DrawableRes
    private int backgroundResId = 0;
    /**
     * Width and height default to WRAP_CONTENT and gravity to center until setWindowSize or
     * setGravity changes them.
     */
    private int mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
    private int mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    private int gravity = Gravity.CENTER;

    public BaseDialogFragment() {

    }

    /**
     * When the framework re-creates the fragment it calls the no-argument constructor, so a layout
     * passed here is not restored by itself.
     */
    @SuppressLint("ValidFragment")
    public BaseDialogFragment(@LayoutRes int layoutResId) {
        this.mLayoutResId = layoutResId;
    }

    protected void setLayoutResId(@LayoutRes int layoutResId) {
        this.mLayoutResId = layoutResId;
    }

    public void setBackgroundResId(@DrawableRes int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public void setWindowSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        if (mLayoutResId != 0) {
            view = inflater.inflate(mLayoutResId, container, false);
        }

        // When no view is inflated, ButterKnife binding and the dialog setup below are both
        // skipped.
        if(view == null)
            return view;
        ButterKnife.bind(this, view);

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back presses and touches outside cannot close the dialog, so the content itself must
            // dismiss it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null && getActivity() != null) {
            // A background is applied only when one was set, so zero keeps the theme's default
            // window background.
            if (backgroundResId != 0) {
                dialog.getWindow().setBackgroundDrawableResource(backgroundResId);
            }
            dialog.getWindow().setLayout(mWidth, mHeight);
            dialog.getWindow().setGravity(gravity);
        }
    }

    /**
     * Looks up the two DialogFragment fields by name and sets both to false. If the lookup fails,
     * the stack trace is printed and the fragment is still added. Committing with state loss lets
     * this run after state has been saved.
     */
    public void showAllowingStateLoss(@NonNull FragmentManager fragmentManager, String tag) {
        try {
            // Reset DialogFragment's private show state before adding it manually
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field showByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            showByMe.setAccessible(true);
            showByMe.set(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The dialog passes itself together with a Message; what the Message fields mean is up to the
     * caller.
     */
    public interface OnDialogClickListener {
        void onDialogClick(DialogFragment dialogFragment, Message msg);
    }

}
