/*
 * Shows a confirmation dialog with a title, a message and up to three buttons, set up through the
 * nested Builder. The Builder writes texts, title visibility and Handler Messages into an argument
 * Bundle, and assigns the click listeners directly on the new fragment before showing it. onCreate
 * reads the Bundle back into fields, and onCreateView applies them to the bound views. A button
 * click first calls that button's listener, if any, with the button's Message, then sends a copy
 * of the Message to its target Handler. onStart sizes the window to nine tenths of the screen
 * width with wrapped height.
 */
package com.pelvevan.forklift.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.utils.DisplayUtil;

public class ConfirmDialogFragment extends BaseDialogFragment {

    private static final String TAG = ConfirmDialogFragment.class.getSimpleName();

    /**
     * Key shared by Builder.setTitleVisibility and onCreate; if the key is absent, the title stays
     * visible.
     */
    private final static String KEY_TITLE_VISIBILITY = "TitleVisibility";

    /**
     * Holds View.VISIBLE, View.INVISIBLE or View.GONE, the only values the Builder stores. With no
     * arguments it stays 0, which equals View.VISIBLE.
     */
    private int titleVisibility;
    private String title;
    private String message;
    private String positiveButtonString;
    /**
     * These Messages come from the argument Bundle and are never sent themselves; each click sends
     * a fresh copy, so the stored one still works for later clicks.
     */
    private Message positiveButtonMessage;
    private String negativeButtonString;
    private Message negativeButtonMessage;
    private String secondaryButtonString;
    private Message secondaryButtonMessage;
    /**
     * Assigned only by Builder.show and not kept in the argument Bundle. A fragment the system
     * recreates from its arguments therefore has null listeners, while its Messages survive.
     */
    private OnDialogClickListener mPositiveClickListener;
    private OnDialogClickListener mNegativeClickListener;
    private OnDialogClickListener mSecondaryClickListener;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.btn_negative)
    Button negative_btn;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_title)
    TextView tv_Title;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_message)
    TextView tv_message;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.btn_positive)
    Button positive_btn;


    /**
     * Handles the two bound buttons; the secondary button gets its own listener in onCreateView.
     * The listener runs before the Message is dispatched. The Message is skipped when it is null
     * or has no target Handler, because sendToTarget needs a target.
     */
    @SuppressLint({"NonConstantResourceId", "NonConstantResourceId", "NonConstantResourceId", "NonConstantResourceId"})
    @OnClick({R.id.btn_negative, R.id.btn_positive})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_positive:
                Log.d(TAG, "btn_positive clicked ");
                if (mPositiveClickListener != null)
                    mPositiveClickListener.onDialogClick(this, positiveButtonMessage);

                if (positiveButtonMessage != null && positiveButtonMessage.getTarget() != null) {
                    // Message.obtain(Message) copies what, arg1, arg2, obj, data and target. The
                    // copy can be recycled after handling while positiveButtonMessage stays intact
                    // for another click.
                    Message positiveButtonMessageCopy = Message.obtain(positiveButtonMessage);
                    positiveButtonMessageCopy.sendToTarget();
                }
                break;

            case R.id.btn_negative:
                Log.d(TAG, "btn_negative clicked ");
                if (mNegativeClickListener != null)
                    mNegativeClickListener.onDialogClick(this, negativeButtonMessage);

                if (negativeButtonMessage != null && negativeButtonMessage.getTarget() != null) {
                    Message negativeButtonMessageCopy = Message.obtain(negativeButtonMessage);
                    negativeButtonMessageCopy.sendToTarget();
                }
                break;
        }
    }

    public static ConfirmDialogFragment newInstance() {
        return new ConfirmDialogFragment();
    }

    @SuppressLint("ValidFragment")
    public ConfirmDialogFragment() {
        super(R.layout.dialog_confirm);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, not in the constructor, because Builder.show sets them after
        // construction. A missing key leaves the matching String or Message field null.
        Bundle bundle = getArguments();

        if (bundle != null) {
            title = bundle.getString("title");
            message = bundle.getString("message");
            positiveButtonString = bundle.getString("PositiveButtonText");
            negativeButtonString = bundle.getString("NegativeButtonText");
            positiveButtonMessage = bundle.getParcelable("PositiveButtonMessage");
            negativeButtonMessage = bundle.getParcelable("NegativeButtonMessage");
            // The VISIBLE default applies when the Builder never stored a visibility, including
            // when it was given an unsupported value.
            titleVisibility = bundle.getInt(KEY_TITLE_VISIBILITY, View.VISIBLE);
            secondaryButtonString = bundle.getString("SecondaryButtonText");
            secondaryButtonMessage = bundle.getParcelable("SecondaryButtonMessage");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // tv_Title and tv_message are used below without null checks, so they must already be
        // bound when this base call returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        Context context = FMApplication.getContext();

        if (title != null) {
            tv_Title.setText(title);
        }
        // Visibility is applied even when title is null, so a null title with default visibility
        // shows whatever text the layout itself holds.
        tv_Title.setVisibility(titleVisibility);

        if (message != null) {
            tv_message.setText(message);
            // With the title hidden, the message is centred and its top padding is set equal to
            // its bottom padding. For example, padding 16, 4, 16, 24 (left, top, right, bottom)
            // becomes 16, 24, 16, 24.
            if (titleVisibility == View.GONE) {
                tv_message.setPadding(tv_message.getPaddingLeft(), tv_message.getPaddingBottom(), tv_message.getPaddingRight(), tv_message.getPaddingBottom());
                tv_message.setGravity(Gravity.CENTER);
            }
        }
        if (positive_btn != null) {
            positive_btn.setBackgroundResource(R.drawable.shape_clickable_text_highlight);
            positive_btn.setTextColor(ContextCompat.getColor(context, R.color.text_light_white));
            positive_btn.setTypeface(Typeface.DEFAULT);

            // Null or empty text falls back to the ok string resource; the negative button below
            // falls back to cancel by the same rule.
            if (positiveButtonString != null && !positiveButtonString.isEmpty()) {
                positive_btn.setText(positiveButtonString);
            } else {
                positive_btn.setText(getString(R.string.ok));
            }
        }
        if (negative_btn != null) {
            negative_btn.setBackgroundResource(R.drawable.shape_clickable_text_silver_gray);
            negative_btn.setTextColor(ContextCompat.getColor(context, R.color.black_grey));
            negative_btn.setTypeface(Typeface.DEFAULT);

            if (negativeButtonString != null && !negativeButtonString.isEmpty()) {
                negative_btn.setText(negativeButtonString);
            } else {
                negative_btn.setText(getString(R.string.cancel));
            }
        }


        // The secondary button is looked up by hand instead of bound, and the null check lets a
        // layout set through Builder.setLayoutResId leave out btn_secondary.
        if (view != null) {
            Button secondary_btn = view.findViewById(R.id.btn_secondary);
            if (secondary_btn != null) {
                secondary_btn.setBackgroundResource(R.drawable.shape_clickable_text_silver_gray);
                secondary_btn.setTextColor(ContextCompat.getColor(context, R.color.black_grey));
                secondary_btn.setTypeface(Typeface.DEFAULT);
                secondary_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only btn_secondary can reach this listener. It dispatches in the same
                        // order as onClick: listener first, then a copy of the Message.
                        switch (v.getId()) {
                            case R.id.btn_secondary:
                                Log.d(TAG, "btn_secondary clicked ");
                                if (mSecondaryClickListener != null)
                                    mSecondaryClickListener.onDialogClick(ConfirmDialogFragment.this, secondaryButtonMessage);

                                if (secondaryButtonMessage != null && secondaryButtonMessage.getTarget() != null) {
                                    Message secondaryButtonMessageCopy = Message.obtain(secondaryButtonMessage);
                                    secondaryButtonMessageCopy.sendToTarget();
                                }
                                break;
                        }
                    }
                });
                // Unlike the other two buttons, missing or empty text hides the secondary button
                // instead of giving it a default label.
                if (secondaryButtonString != null && !secondaryButtonString.isEmpty()) {
                    secondary_btn.setText(secondaryButtonString);
                } else {
                    secondary_btn.setVisibility(View.GONE);
                }
            }

        }

        return view;
    }

    @Override
    public void onStart() {

        if (getActivity() != null) {
            // Width is 90 percent of the window width, truncated to an int, so a 1080 pixel window
            // gives 972; height wraps the content.
            int width = (int) (DisplayUtil.getWindowsWidth(getActivity()) * 0.9);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setWindowSize(width, height);
        }

        setBackgroundResId(R.color.transparent);
        super.onStart();
    }

    public static class Builder {
        private final Bundle bundle = new Bundle();
        /**
         * 0 means keep the layout passed to the base class by the constructor.
         */
        private int layoutResId;
        private OnDialogClickListener positiveClickListener;
        private OnDialogClickListener negativeClickListener;
        private OnDialogClickListener secondaryClickListener;

        public void setLayoutResId(int layoutResId) {
            this.layoutResId = layoutResId;
        }

        public void setTitle(@NonNull String title) {
            bundle.putString("title", title);
        }

        public void setTitleVisibility(int visibility) {
            // Any other value is ignored, leaving an earlier stored visibility or the VISIBLE
            // default in place.
            if (visibility == View.VISIBLE || visibility == View.GONE || visibility == View.INVISIBLE) {
                bundle.putInt(KEY_TITLE_VISIBILITY, visibility);
            }
        }

        public void setMessage(@NonNull String message) {
            bundle.putString("message", message);
        }

        public void setPositiveButton(@Nullable String name,
                                      @Nullable Message positiveButtonMessage,
                                      @Nullable OnDialogClickListener myOnClickListener) {

            // A null name or Message keeps any earlier value for that key in the Bundle. The
            // listener is always replaced, so passing null clears it.
            if (name != null) {
                bundle.putString("PositiveButtonText", name);
            }
            if (positiveButtonMessage != null)
                bundle.putParcelable("PositiveButtonMessage", positiveButtonMessage);

            positiveClickListener = myOnClickListener;
        }

        public void setNegativeButton(@Nullable String name,
                                      @Nullable Message negativeButtonMessage,
                                      @Nullable OnDialogClickListener myOnClickListener) {

            if (name != null) {
                bundle.putString("NegativeButtonText", name);
            }

            if (negativeButtonMessage != null)
                bundle.putParcelable("NegativeButtonMessage", negativeButtonMessage);

            negativeClickListener = myOnClickListener;
        }

        public void setSecondaryButton(@Nullable String name,
                                       @Nullable Message secondaryButtonMessage,
                                       @Nullable OnDialogClickListener myOnClickListener) {

            if (name != null) {
                bundle.putString("SecondaryButtonText", name);
            }
            if (secondaryButtonMessage != null)
                bundle.putParcelable("SecondaryButtonMessage", secondaryButtonMessage);

            secondaryClickListener = myOnClickListener;
        }

        /**
         * Creates the fragment, attaches the Bundle as its arguments and sets the listeners, which
         * are not stored in the Bundle. It swaps the layout only if one was set, then shows the
         * dialog under fragTag.
         */
        public ConfirmDialogFragment show(@NonNull FragmentManager fragmentManager, String fragTag) {
            ConfirmDialogFragment baseDialogFragment = ConfirmDialogFragment.newInstance();
            baseDialogFragment.setArguments(bundle);
            baseDialogFragment.mPositiveClickListener = positiveClickListener;
            baseDialogFragment.mNegativeClickListener = negativeClickListener;
            baseDialogFragment.mSecondaryClickListener = secondaryClickListener;

            if (layoutResId != 0) {
                baseDialogFragment.setLayoutResId(layoutResId);
            }
            baseDialogFragment.show(fragmentManager, fragTag);
            return baseDialogFragment;
        }
    }
}
