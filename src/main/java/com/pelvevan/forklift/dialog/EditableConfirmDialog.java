/*
 * Shows a titled dialog with one text field and positive and negative buttons, and hands the
 * entered text back to the caller. Builder puts the texts and Messages into an arguments Bundle,
 * which onCreate reads back, while the listeners and the length limit are written straight onto
 * the instance before showNow. onCreateView fills the bound views and, only when the limit is
 * positive, adds a counter, a text watcher and a length filter. setEditStringError validates the
 * text as the user types and again on a positive click. Only valid text fires the positive
 * listener and sends a copy of the positive Message carrying the text.
 */
package com.pelvevan.forklift.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.utils.DisplayUtil;

/**
 * EditableConfirmDialog.java: editable confirmation dialog
 */
public class EditableConfirmDialog extends BaseDialogFragment {

    private static final String TAG = EditableConfirmDialog.class.getSimpleName();
    /**
     * Filled by EditableConfirmDialog_ViewBinding and set back to null by its unbind.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_title)
    TextView tv_Title;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.etv_message)
    EditText etv_message;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.til_message)
    TextInputLayout til_message;



    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.btn_positive)
    Button positive_btn;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.btn_negative)
    Button negative_btn;

    /**
     * Read from the arguments in onCreate; each stays null when the builder never set it.
     */
    private String title;
    private String message;
    private String hintMessage;

    /**
     * Set directly by Builder.show rather than through the arguments.
     */
    private OnDialogClickListener  mPositiveClickListener;
    private OnDialogClickListener  mNegativeClickListener;

    private String positiveButtonString;
    private String negativeButtonString;
    /**
     * Templates whose target Handler receives a copy on click; when a template has no target,
     * nothing is sent.
     */
    private Message positiveButtonMessage;
    private Message negativeButtonMessage;

    /**
     * Zero or negative means no limit: no counter, watcher or filter is added, and
     * setEditStringError skips the length check. The Builder default is -1.
     */
    private int maxEditLength;
    /**
     * Kept so that onDestroyView can remove it again.
     */
    private TextWatcher textWatcher;

    public EditableConfirmDialog() {
        super(R.layout.dialog_editable_confirm);
    }

    public static EditableConfirmDialog newInstance() {
        return new EditableConfirmDialog();
    }

    /**
     * Returns true when str passes, and updates til_message's error to match. With maxEditLength
     * 10, 11 characters show the over-limit error and return false, while 5 characters clear the
     * error and return true. An empty string passes when ignoreEmptyValidation is true; otherwise
     * it shows hintMessage, or the generic please-enter text, and returns false. When til_message
     * is null, the method returns false without any checks.
     */
    private boolean setEditStringError(@NonNull String str,boolean ignoreEmptyValidation){

        boolean validateStringResult = false;
        TextInputLayout prefixValue = til_message;
        String data = str;
        int strLen = data.length();
        int limitLen;

        limitLen = maxEditLength;

        if(prefixValue != null) {
            // The length check applies only when the limit is positive.
            if((strLen > limitLen)&&(limitLen > 0)){
                prefixValue.setErrorEnabled(true);
                prefixValue.setError(getString(R.string.length_exceeds_the_limit));
                validateStringResult = false;
            }else{
                if(strLen > 0){
                    prefixValue.setError(null);
                    validateStringResult = true;
                }else{
                    // Typing passes true, so clearing the field in the middle of an edit shows no
                    // error; the positive click passes false.
                    if(ignoreEmptyValidation) {
                        prefixValue.setError(null);
                        validateStringResult = true;
                    }else {
                        prefixValue.setErrorEnabled(true);
                        String errInfo;
                        if ((hintMessage != null) && !hintMessage.isEmpty()) {
                            errInfo = hintMessage;
                        } else {
                            errInfo = getString(R.string.please_enter);
                        }
                        prefixValue.setError(errInfo);
                        validateStringResult = false;
                    }
                }
            }
        }
        return(validateStringResult);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            message = bundle.getString("message");
            hintMessage = bundle.getString("HintMessage");
            positiveButtonString = bundle.getString("PositiveButtonText");
            negativeButtonString = bundle.getString("NegativeButtonText");
            positiveButtonMessage = bundle.getParcelable("PositiveButtonMessage");
            negativeButtonMessage = bundle.getParcelable("NegativeButtonMessage");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Application context, used only to look up colors.
        Context context = FMApplication.getContext();
        if (title != null) {
            tv_Title.setText(title);
        }
        if (message != null) {
            etv_message.setText(message);
        }
        if (hintMessage != null) {
            etv_message.setHint(hintMessage);
        }


        // Both buttons always get fixed styling; a null or empty label falls back to the OK or
        // Cancel string.
        if (positive_btn != null) {
            positive_btn.setBackgroundResource(R.drawable.shape_clickable_text_highlight);
            positive_btn.setTextColor(ContextCompat.getColor(context, R.color.text_light_white));
            positive_btn.setTypeface(Typeface.DEFAULT);
            if(positiveButtonString != null && !positiveButtonString.isEmpty()) {
                positive_btn.setText(positiveButtonString);
            }else{
                positive_btn.setText(getString(R.string.ok));
            }
        }
        if (negative_btn != null) {
            negative_btn.setBackgroundResource(R.drawable.shape_clickable_text_silver_gray);
            negative_btn.setTextColor(ContextCompat.getColor(context, R.color.black_grey));
            negative_btn.setTypeface(Typeface.DEFAULT);
            if(negativeButtonString != null && !negativeButtonString.isEmpty()) {
                negative_btn.setText(negativeButtonString);
            }else{
                negative_btn.setText(getString(R.string.cancel));
            }
        }

        if((maxEditLength > 0) && (etv_message != null)){
            // The counter shows progress against the same limit that setEditStringError enforces.
            til_message.setCounterMaxLength(maxEditLength);

            textWatcher = new TextWatcher() {

               // 监听文字改变之前
               @Override
               public void beforeTextChanged(
                       CharSequence s,
                       int i,
                       int i1,
                       int i2) {

               }
               // 监听文字正在改变
               @Override
               public void onTextChanged(
                       CharSequence s,
                       int i,
                       int i1,
                       int i2) {
               }
               // 监听是一段文字已经改变了
               @Override
               public void afterTextChanged(Editable s) {
                   // Validates on every edit with empty text allowed, so the over-limit error
                   // appears and clears as the user types.
                   setEditStringError(s.toString(),true);
               }
           };
           etv_message.addTextChangedListener(textWatcher);

           // Allows one character beyond the limit. With a limit of 20 the field accepts 21
           // characters, and the 21st triggers the over-limit error; a filter of exactly 20 would
           // stop input silently, and that error would never show.
           etv_message.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxEditLength+1)});
        }
        return view;
    }
    @Override
    public void onDestroyView() {
        // Removes the watcher while etv_message is still bound, before super.onDestroyView runs.
        if((textWatcher != null) &&(etv_message != null)) {
            etv_message.removeTextChangedListener(textWatcher);
        }
        super.onDestroyView();
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.btn_positive, R.id.btn_negative})
    public void onClick(View v) {

        // Neither branch dismisses the dialog here.
        switch (v.getId()) {
            case R.id.btn_positive:
                Log.d(TAG, "btn_positive clicked ");
                String strMessage;
                strMessage = etv_message.getText().toString();
                // Empty or over-limit text stops here with the error shown, and neither the
                // listener nor the Message fires.
                if(setEditStringError(strMessage,false)) {
                    if (mPositiveClickListener != null) {
                        mPositiveClickListener.onDialogClick(this, positiveButtonMessage);
                    }
                    if ((positiveButtonMessage != null) && (positiveButtonMessage.getTarget() != null)) {
                        // Message.obtain copies the template, so the stored positiveButtonMessage
                        // stays usable for later clicks after the sent copy is recycled. The copy
                        // carries the entered text in obj.
                        Message message = Message.obtain(positiveButtonMessage);
                        message.obj = strMessage;
                        message.sendToTarget();
                    }
                }
                break;
            case R.id.btn_negative:
                Log.d(TAG,"btn_negative clicked ");
                if (mNegativeClickListener != null) {
                    mNegativeClickListener.onDialogClick(this,negativeButtonMessage);
                }
                // Cancel does no validation, and its copy is sent without the text.
                if ((negativeButtonMessage != null) &&(negativeButtonMessage.getTarget() != null)) {
                    Message message = Message.obtain(negativeButtonMessage);
                    message.sendToTarget();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {

        if (getActivity() != null) {
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Width is 90% of the window width, e.g. 1080 px gives 972, and the height wraps the
            // content. The size and the transparent background are both set before super.onStart
            // is called.
            int width = (int) (DisplayUtil.getWindowsWidth(getActivity()) * 0.9);
            setWindowSize(width,height);
        }
        setBackgroundResId(R.color.transparent);
        super.onStart();
    }

    /**
     * Collects the settings, then show builds and displays the dialog. Texts and Messages go into
     * the arguments Bundle, while the listeners, layout and length limit are copied onto the new
     * instance in show.
     */
    public static class Builder {

        private final Bundle bundle = new Bundle();
        private int  maxEditLength;

        private OnDialogClickListener positiveClickListener;
        private OnDialogClickListener negativeClickListener;
        /**
         * A value of 0 keeps the dialog's default layout.
         */
        private int layoutResId;

        public Builder() {
            // A value of -1 leaves the length limit off.
            maxEditLength = -1;
        }
        public void setLayoutResId(int layoutResId){
            this.layoutResId = layoutResId;
        }

        public void setTitle(@NonNull String title) {
            bundle.putString("title", title);
        }

        public void setMessage(@NonNull String message) {
            bundle.putString("message", message);
        }

        public void setHintMessage(@NonNull String hintMessage) {
            bundle.putString("HintMessage", hintMessage);
        }

        /**
         * A null text or msg leaves any earlier value in the Bundle untouched, but the listener is
         * replaced even when it is null.
         */
        public void setPositiveButton(String text, Message msg, OnDialogClickListener listener) {
            if (text != null) {
                bundle.putString("PositiveButtonText", text);
            }
            if(msg != null) {
                bundle.putParcelable("PositiveButtonMessage", msg);
            }
            this.positiveClickListener = listener;
        }

        public void setNegativeButton(String text, Message msg, OnDialogClickListener listener) {
            if (text != null) {
                bundle.putString("NegativeButtonText", text);
            }
            if(msg != null) {
                bundle.putParcelable("NegativeButtonMessage", msg);
            }
            this.negativeClickListener = listener;
        }

        public void setMaxEditLength(int len) {
            maxEditLength = len;
        }

        /**
         * showNow commits the fragment transaction at once, so the returned dialog is already
         * added to fragmentManager.
         */
        public EditableConfirmDialog show(@NonNull FragmentManager fragmentManager, String fragTag) {
            EditableConfirmDialog dialogFragment = EditableConfirmDialog.newInstance();
            dialogFragment.setArguments(bundle);

            dialogFragment.mPositiveClickListener = this.positiveClickListener;
            dialogFragment.mNegativeClickListener = this.negativeClickListener;

            if(this.layoutResId != 0){
                dialogFragment.setLayoutResId(this.layoutResId);
            }
            dialogFragment.maxEditLength = maxEditLength;
            dialogFragment.showNow(fragmentManager, fragTag);
            return dialogFragment;
        }
    }

}
