/*
 * Edits the user's mobile number, held as one "countrycode-number" string. onCreate splits the
 * incoming "Content" extra into the country code view and the number field, limits the field to 32
 * characters of digits and + ( ) -, and builds the HTTP listener. Save sends the user id and the
 * joined number with the stored token; success returns the joined string to the caller and stores
 * the parsed UserBean, failure shows a toast. The country code picker, started with request code
 * 6, replaces the code on return.
 */
package com.pelvevan.forklift.management.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.management.driver.CountryRegionCodeListActivity;
import com.pelvevan.forklift.utils.HttpManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 修改电话号码
 */
public class ModifyMobileActivity extends BaseActivity {

    private static final String TAG = "ModifyMobileActivity";

    @BindView(R.id.img_back)
    ImageView mBack_iv;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_country_code)
    TextView mobileCountryCode_tv;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.etv_mobile)
    EditText mobile_etv;


    /**
     * Opened in onCreate; the "token" entry is read at save time and is null when missing.
     */
    private SharedPreferences mSp = null;
    /**
     * Built at the end of onCreate; save clicks send it to HttpManager to receive the response.
     */
    private HttpManager.HttpListener mHttpListener;

    /**
     * Passed as the result code to setResult after a successful save.
     */
    private static final int RC_MODIFY_MOBILE = 5;

    /**
     * Called through ModifyMobileActivity_ViewBinding for the save view, the back icon and the
     * country code container.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.tv_save, R.id.img_back, R.id.mcc_container})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                // Saving needs a non-empty number; the text watcher has already removed every
                // character other than digits and + ( ) -.
                if (mobile_etv.getText() != null && mobile_etv.getText().toString() != null
                        && !mobile_etv.getText().toString().isEmpty()) {
                    String token = null;
                    if (mSp != null) {
                        token = mSp.getString("token", null);
                    }
                    HashMap<String, Object> paramMap = new HashMap<>();
                    paramMap.put("Id", FMApplication.getUserInfo().getId());
                    // Code and number are joined with "-", so "+44" and "7000000" are sent as
                    // "+44-7000000", the same form onCreate splits.
                    paramMap.put("Mobile", mobileCountryCode_tv.getText().toString() + "-" + mobile_etv.getText().toString());
                    HttpManager.getInstance().put(HttpAPI.getUserUrl(), mHttpListener, paramMap, token);
                } else {
                    FMApplication.showToast(getString(R.string.input_phone));
                }
                break;
            case R.id.mcc_container:
                Log.e(TAG, "mcc_container" + mobileCountryCode_tv.getText().toString());
                // Request code 6 is the one onActivityResult checks; the current code is passed
                // only when the view shows a non-empty one.
                Intent intent = new Intent(getBaseContext(), CountryRegionCodeListActivity.class);
                if (mobileCountryCode_tv != null && mobileCountryCode_tv.getText() != null
                        && mobileCountryCode_tv.getText().toString() != null && !mobileCountryCode_tv.getText().toString().isEmpty()) {
                    intent.putExtra("MobileCountryRegionCode", mobileCountryCode_tv.getText().toString());
                }
                startActivityForResult(intent, 6);
                break;
            case R.id.img_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_mobile);
        mSp = getSharedPreferences("VIA_Mobile", MODE_PRIVATE);

        String content = getIntent().getStringExtra("Content");
        mTitle.setText(R.string.modify_mobile);
        // Splits at every "-": "+44-7000000" fills the code "+44" and the number "7000000";
        // "+1-555-0100" uses only the first two parts, so the number becomes "555"; with no "-",
        // the whole content goes to the number and the code view keeps its text.
        String[] splitOut = content.split("-");
        if (splitOut != null && splitOut.length>1) {
            mobileCountryCode_tv.setText(splitOut[0]);
            mobile_etv.setText(splitOut[1]);
        }else{
            mobile_etv.setText(content);
        }
        mobile_etv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

        mobile_etv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                          int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Removes every disallowed character and trims, so typing "12a3" leaves "123";
                // setText calls this watcher again, but that pass finds nothing to remove and
                // stops, and the cursor is moved to the end of the filtered text.
                String editable = mobile_etv.getText().toString();
                String str = stringFilter(editable, "[^0-9+()-]");//只允许数字及+()-
                if (!editable.equals(str)) {
                    mobile_etv.setText(str);
                    //设置新的光标所在位置
                    mobile_etv.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mHttpListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody body, int responseCode) {
                try {
                    String json = body.string();
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("code")) {
                        int errorCode = jsonObject.getInt("code");
                        if (errorCode == 518004) {
                            FMApplication.showToast(getString(R.string.mobile) + mobileCountryCode_tv.getText().toString()+ "-"+ mobile_etv.getText().toString() + getString(R.string.exist_already));
                        } else {
                            FMApplication.showToast(R.string.fail_to_save);
                        }
                    } else {
                        FMApplication.showToast(R.string.fail_to_save);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FMApplication.showToast(R.string.fail_to_save);
                }
            }

            @Override
            public void onSuccess(ResponseBody body) {
                // The result and finish come before the body is parsed, so if parsing throws the
                // caller still gets the new number, but the cached user info is not updated and no
                // success toast appears.
                try {
                    Intent intent = new Intent();
                    intent.putExtra("content", mobileCountryCode_tv.getText().toString()+"-"+mobile_etv.getText().toString());
                    setResult(RC_MODIFY_MOBILE, intent);
                    finish();
                    String json = body.string();
                    JSONObject object = new JSONObject(json);
                    UserBean mUserBean = JSON.parseObject(object.toString(), UserBean.class);
                    FMApplication.setUserInfo(mUserBean);
                    FMApplication.showToast(getString(R.string.save_success));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void update(double bytesRead, boolean done) {
            }
        };
    }

    /**
     * Matches exactly 11 digits starting with 13, 18 or 15 followed by any digit but 4, e.g.
     * "13912345678" matches and "15412345678" does not.
     */
    public boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Removes every match of regEx from str and trims the rest; an invalid regEx throws
     * PatternSyntaxException.
     */
    public String stringFilter(String str, String regEx) throws PatternSyntaxException {
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker started with request 6 counts; a missing or
        // empty code keeps the current one.
        if (6 == requestCode && resultCode == RESULT_OK) {
            String mcc = data.getStringExtra("MobileCountryRegionCode");
            if (mcc != null && !mcc.isEmpty()) {
                mobileCountryCode_tv.setText(mcc);
            }
        }
    }
}
