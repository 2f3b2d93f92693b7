/*
 * Lets the user edit either their user name or their email address, as chosen by the KEY_INDEX
 * extra, and sends the change to the user endpoint through HttpManager.put. onCreate reads the
 * extras and sets the title. For a name, it also limits and filters typing, and then builds the
 * listener that handles the server reply. Pressing save checks the text, builds the request
 * parameters from the cached user plus the new value, and sends them with the stored token. On
 * success the activity returns the new text and type to its caller with result code
 * RC_MODIFY_INFO, then replaces the cached user and, for a name, saves it and posts a
 * UserNameUpdate event.
 */
package com.pelvevan.forklift.management.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.UserBean;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.config.MessageEvent;
import com.pelvevan.forklift.utils.HttpManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 修改邮箱或者用户名
 */
public class ModifySomeInfoActivity extends BaseActivity {
    private static final String TAG = "ModifySomeInfoActivity";
    /**
     * Looked up with findViewById in onCreate rather than by annotation; both save and the success
     * handler read its text, so the text returned is whatever the field holds when the reply
     * arrives.
     */
    EditText mAccountInfo;
    // 用于从其他活动收集关键字
    public static final String KEY_INDEX = "index";
    // 保存账户名所用的键
    private static final String ACCOUNT_NAME = "accountName";
    // 修改成功后返回的结果码
    private static final int RC_MODIFY_INFO = 2;
    /**
     * Opened in onCreate as the private VIA_Mobile preferences; it is read for the token on save
     * and written with the new account name on success.
     */
    private SharedPreferences mSp = null;
    @BindView(R.id.img_back)
    ImageView mBack_iv;
    @BindView(R.id.tv_title)
    TextView mTitle;
    /**
     * Built at the end of onCreate and handed to every save request; its callbacks close the
     * screen on success or show a toast on failure.
     */
    private HttpManager.HttpListener mHttpListener;
    /**
     * Holds the KEY_INDEX extra and is compared with the R.string.name and R.string.email texts;
     * it must not be null, because onCreate calls equals on it without a check, and any other
     * value leaves the title unchanged and makes save return without a toast.
     */
    private String type;

    /**
     * Handles both the back button and save; save stops early when validation fails.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.tv_save, R.id.img_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.tv_save:
                String content = mAccountInfo.getText().toString();
                // 验证输入数据
                if (!(type.equals(getString(R.string.name)) && !content.isEmpty() || (type.equals(getString(R.string.email)) && isValidEmail(content)))) {
                    if (type.equals(getString(R.string.name))) {
                        FMApplication.showToast(getString(R.string.input_user_name));
                    }
                    if (type.equals(getString(R.string.email))) {
                        FMApplication.showToast(getString(R.string.input_email));
                    }
                    return;
                }

                // 获取token
                String token = null;
                // mSp is set in onCreate, so the token is null only when none has been stored.
                if (mSp != null) {
                    token = mSp.getString("token", null);
                }
                HashMap<String, Object> params = new HashMap<>();
                // UserName is always sent: the new text for a name change, otherwise the current
                // name, so an email change keeps the name. Email is added only for an email
                // change.
                params.put("Id", FMApplication.getUserInfo().getId());
                if (type.equals(getString(R.string.name))) {
                    params.put("UserName", content);
                } else {
                    params.put("UserName", FMApplication.getUserInfo().getUserName());
                }
                if (type.equals(getString(R.string.email))) {
                    params.put("Email", content);
                }
                // The outcome of the request is handled only through mHttpListener.
                HttpManager.getInstance().put(HttpAPI.getUserUrl(), mHttpListener, params, token);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_admin_info);
        mSp = getSharedPreferences("VIA_Mobile", MODE_PRIVATE);
        mAccountInfo = findViewById(R.id.account_info);
        Intent intent = getIntent();
        // type and the Content extra come from the caller; Content pre-fills the field below.
        type = intent.getStringExtra(KEY_INDEX);
        String content = intent.getStringExtra("Content");
        if (type.equals(getString(R.string.name))) {
            mTitle.setText(R.string.modify_name);
            // Names are capped at 32 characters and filtered as they are typed; email input has
            // neither limit.
            mAccountInfo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

            mAccountInfo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String str = mAccountInfo.getText().toString();
                    // Everything except ASCII letters, spaces and characters in U+4E00–U+9FA5 is
                    // removed, and leading whitespace is removed, so "Li3 !" becomes "Li ".
                    String string = stringFilter(str, "[^a-zA-Z \u4e00-\u9fa5]");
                    // Rewriting the text inside onTextChanged fires this watcher again, but the
                    // second pass finds nothing to strip, so this comparison ends the loop; the
                    // cursor is then moved to the end.
                    if (!str.equals(string)) {
                        mAccountInfo.setText(string);
                        mAccountInfo.setSelection(string.length());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

        }
        if (type.equals(getString(R.string.email))) {
            mTitle.setText(R.string.modify_mail);
        }
        // Pre-filling happens after the watcher is attached, so an existing name passes through
        // the same filter.
        mAccountInfo.setText(content);

        // Assigned after the views are set up; onClick passes it to every request.
        mHttpListener = new HttpManager.HttpListener() {
            @Override
            public void onFailure(ResponseBody body, int code) {
                try {
                    // The body is read as text once and must parse as a JSON object; error code
                    // 518004 shows duplicate_mobile, and every other outcome shows fail_to_save.
                    String s = body.string();
                    JSONObject jsonObject = new JSONObject(s);
                    // A body with no "code" field, or one that is not JSON, shows the generic
                    // save failure.
                    if (jsonObject.has("code")) {
                        // 手机号码重复
                        if (jsonObject.getInt("code") == 518004) {
                            FMApplication.showToast(R.string.duplicate_mobile);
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
            public void update(double progress, boolean done) {
            }

            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    // The result and finish are issued before the body is parsed. finish does not
                    // end this method, so the steps below still run. If parsing throws, the caller
                    // still receives the new text, but the cached user, toast and saved name are
                    // skipped.
                    Intent data = new Intent();
                    data.putExtra("content", mAccountInfo.getText().toString());
                    data.putExtra(KEY_INDEX, type);
                    // The result code is RC_MODIFY_INFO (2) rather than a standard result, so the
                    // caller must check for that value.
                    setResult(RC_MODIFY_INFO, data); //将数据传出
                    finish();

                    String result = body.string();
                    JSONObject jsonObject = new JSONObject(result);
                    // The body is parsed with org.json and turned back into a string before
                    // fastjson maps it to UserBean, which replaces the cached user info.
                    UserBean mUserBean = JSON.parseObject(jsonObject.toString(), UserBean.class);
                    FMApplication.setUserInfo(mUserBean);
                    FMApplication.showToast(getString(R.string.save_success));
                    if (type.equals(getString(R.string.name))) {
                        mSp.edit().putString(ACCOUNT_NAME, mAccountInfo.getText().toString()).apply();
                        // The event carries the user name from the server reply, while the
                        // preference stores the text from the field.
                        postMessageEvent(new MessageEvent("UserNameUpdate", mUserBean.getUserName()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }

    /**
     * 校验邮箱
     *
     * @param email 邮箱地址
     * @return 邮箱地址是否合法
     */
    public static boolean isValidEmail(String email) {
        // Null and empty addresses fail before the pattern is applied.
        if (email == null || email.isEmpty()) {
            return false;
        }
        String str = "^(?=\\w(?:[-.]\\w)*\\w(?:[-.]\\w)*\\w)(?!\\w+(?:(?:[-.][A-Za-z0-9]+)*[-.][A-Za-z0-9]+_\\w*){18})\\w+([-.][A-Za-z0-9]\\w*)*@\\w+([-.][A-Za-z0-9]+)*\\.\\w+([-.][A-Za-z0-9]+)*$";
        // Pattern.matches compiles the expression on every call and requires the whole string to
        // match.
        return Pattern.matches(str, email);
    }

    /*
     * 过滤特殊字符
     */
    public String stringFilter(String str, String regEx) throws PatternSyntaxException {
        // The expression is compiled on each call; an invalid regEx throws PatternSyntaxException
        // to the caller.
        Pattern p = Pattern.compile(regEx);//输入要过滤的正则表达式
        Matcher m = p.matcher(str);//输入要过滤的字符
        // Leading whitespace is also removed, not only the matched characters.
        return m.replaceAll("").replaceAll("^\\s+", "");//执行过滤操作，也就是把匹配到的非法字符替换为""
    }
}
