/*
 * Shows a message-settings screen with five notification switches and a back button. Every switch
 * change is logged and answered with a "not supported" toast. The checked state is neither stored
 * nor sent anywhere, and the back image finishes the activity.
 */
package com.pelvevan.forklift.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;

public class MessageSettingActivity extends BaseActivity {

    private static final String TAG = MessageSettingActivity.class.getSimpleName();
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView tv_title;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_back)
    ImageView img_back;


    /****************************switch**********************************************/
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.switch_alert)
    SwitchCompat switch_alert;
    /**
     * The five switches share one change handler. Their starting checked state comes only from the
     * layout, since nothing here reads or restores a saved value.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.switch_approval)
    SwitchCompat switch_approval;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.switch_remind)
    SwitchCompat switch_remind;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.switch_shift)
    SwitchCompat switch_shift;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.switch_system_message)
    SwitchCompat switch_system_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        tv_title.setText(R.string.message_setting);
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.img_back)
    public void onClick(View view){
        if (view.getId() == R.id.img_back) {
            finish();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @OnCheckedChanged({R.id.switch_alert,R.id.switch_approval,R.id.switch_remind,R.id.switch_shift,R.id.switch_system_message})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // All five ids take the same branch, and the id is logged so the switches can be told
        // apart. The switch keeps its new position on screen even though the toast reports the
        // service as unsupported.
        switch (buttonView.getId()){
            case R.id.switch_alert:
            case R.id.switch_approval:
            case R.id.switch_remind:
            case R.id.switch_shift:
            case R.id.switch_system_message:
                Log.d(TAG,"switch " + buttonView.getId() + " isChecked = " + isChecked);
                FMApplication.showToast(R.string.service_is_not_support_yet);
                break;
            default:
                break;
        }
    }
}
