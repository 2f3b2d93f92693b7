/*
 * Shows the driver's punch-in QR code, either from content cached in SharedPreferences or by
 * requesting new content over HTTP when nothing is cached. A single Handler connects the steps:
 * message 210 starts the request, and the reply is expected back as message 230 with the QR
 * content. On success, the content is turned into a bitmap and written back to the cache. The
 * Handler must exist before initView runs, because initView may post 210 to it. Screen brightness
 * is raised while the fragment is resumed and reset on pause.
 */
package com.pelvevan.forklift.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.pelvevan.forklift.PunchInStatusShowActivity;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.utils.BaseHttpHelper;
import com.pelvevan.forklift.utils.DisplayUtil;
import com.pelvevan.forklift.utils.HttpManager;
import com.pelvevan.forklift.utils.PermissionUtil;
import com.pelvevan.forklift.utils.QRCodeUtil;
import com.pelvevan.forklift.utils.UserHttpHelper;

public class PunchInFragment extends Fragment {
    private static final String TAG = PunchInFragment.class.getSimpleName();
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_back)
    ImageView img_back;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.qrcode_container)
    ViewGroup qrcode_container;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.title)
    TextView tv_title;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.img_qrcode)
    ImageView img_qrcode;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar progressBar;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.btn_query_punchin)
    Button btn_query_punchin;
    private SharedPreferences mSp;
    private Handler mHandler;
    private HttpManager.HttpListener mPunchinQRCodeListener;
    /**
     * Preferred bitmap side in pixels; any value of 0 or less makes handleQrCode fall back to
     * getDefaultQRCodeWidth.
     */
    private int mQrcodeWidth;
    private Unbinder mUnbinder;

    public PunchInFragment(){

    }
    public static PunchInFragment newInstance(){
        return new PunchInFragment();
    }
    @SuppressLint("HandlerLeak")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_punch_in, container,false);
        mUnbinder= ButterKnife.bind(this,view);
        mSp=FMApplication.getSharedPreferences();
        // Built with the no-argument constructor, so it uses the looper of the thread running
        // onCreateView; sendMessage only queues work, and handleMessage runs later on that looper.
        mHandler=new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                Log.d(TAG, " handleMessage " + msg.what);

                String desc=null;
                switch (msg.what){
                    case 210:
                        // The spinner is shown only when a request was actually sent, which needs
                        // a stored driver Id.
                        if(getNewPunchInId()){
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        break;

                    case 230: //获取二维码数据
                            // Guards against the view bindings having been cleared before the
                            // reply arrived.
                            if(progressBar!=null) {
                                progressBar.setVisibility(View.GONE);
                            }

                            if (msg.arg1 == 1) {
                                String qrcode = (String) msg.obj;
                                if(!TextUtils.isEmpty(qrcode)) {
                                    handleQrCode(qrcode);
                                    // The content is parsed as a JSON object, and its "P" field is
                                    // cached next to the full text so later launches can skip the
                                    // request.
                                    String p=JSON.parseObject(qrcode).getString("P");
                                    mSp.edit().putString("QrCodeContent",qrcode).putString("P",p).apply();
                                }
                            } else {
                                // On failure the toast text is the generic failure string, with
                                // any server "ErrorMessage" from the message data appended.
                                Bundle bundle=msg.getData();
                                desc = getString(R.string.fail_to_get_qrcode);
                                String error=null;
                                if(bundle!=null){
                                    error=bundle.getString("ErrorMessage",null);
                                }
                                if (error != null && !error.isEmpty()) {
                                    desc += error;
                                }
                            }

                        break;


                }

                // This check runs for every message code; when the error is an expired login, desc
                // is cleared so no failure toast appears on top of it.
                if (msg.arg1 == 2) { //REQUEST ERROR
                    if (BaseHttpHelper.isLoginExpired(msg.arg2)) {
                        desc=null;
                    }
                }

                if (desc != null) {
                    FMApplication.showToast(desc);
                }
            }
        };
        // initView can post message 210 here, but it is handled only after this method returns, so
        // the listener created just below is ready by then.
        initView(view);

        if(mPunchinQRCodeListener==null){
            // The listener is tied to this fragment's Handler under code 310, and replies reach
            // handleMessage through it.
            mPunchinQRCodeListener=BaseHttpHelper.newInstance(310,mHandler);
        }
        return view;
    }
    private void initView(View view){
        tv_title.setText(R.string.punch_in_and_inspection);

        // The back arrow appears only when admin permission 300 is enabled.
        boolean adminVisiable=PermissionUtil.isAdminEnabled(300);
        if(adminVisiable){
            img_back.setVisibility(View.VISIBLE);
        }else {
            img_back.setVisibility(View.GONE);
        }

        setWeightSize();
        String qrcode=null;
        if(mSp!=null){
            qrcode=mSp.getString("QrCodeContent",null);
        }
        // Cached content is drawn at once with no network call; only an empty cache triggers a new
        // request through message 210.
        if (qrcode != null && !qrcode.isEmpty()) {
            handleQrCode(qrcode);
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(210));
        }

    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({
            R.id.img_back,
            R.id.btn_query_punchin,
    })
    public void onClick(View v){
        switch (v.getId()){
            case R.id.img_back:
                getActivity().onBackPressed();
                break;
            case R.id.btn_query_punchin:
                if(getActivity()!=null) {
                    Intent intent=new Intent(getActivity(), PunchInStatusShowActivity.class);
                    // Started on the host activity with request code 8, so the result goes to the
                    // activity's onActivityResult and not to this fragment.
                    getActivity().startActivityForResult(intent,8);
                }
                break;
        }
    }
    @Override
    public void onResume() {
        Log.d(TAG, "onResume ");
        super.onResume();
        if(getActivity()!=null) {
            FMApplication.setWindowBrightness(getActivity(),1);
        }

        Log.d(TAG, "onResume done");
      }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause ");
        super.onPause();
        if(getActivity()!=null) {
            // Passes -1 as the counterpart of the 1 set in onResume, so the raised brightness
            // lasts only while the fragment is resumed.
            FMApplication.setWindowBrightness(getActivity(),-1);
        }

        Log.d(TAG, "onPause done ");
    }

    @Override
    public void onDestroyView() {
        if(mUnbinder!=null){
            // Clears every bound view field, which is why code that may run later checks views for
            // null.
            mUnbinder.unbind();
            mUnbinder=null;
        }

        if(mHandler!=null){
            // Drops any queued 210 or 230 messages so none is handled against views that are
            // already unbound.
            mHandler.removeCallbacksAndMessages(null);
            mHandler=null;
        }
        super.onDestroyView();
    }
    private void setWeightSize(){
        final ViewGroup.LayoutParams params=img_qrcode.getLayoutParams();
        ViewGroup.LayoutParams containerParams=qrcode_container.getLayoutParams();
        // A width or height below 1, such as MATCH_PARENT or WRAP_CONTENT, is not a real size, so
        // the container is measured after layout by posting to it.
        if(containerParams.width<1||containerParams.height<1) { //只能异步读取控件尺寸
            qrcode_container.post(new Runnable() {
                @Override
                public void run() {
                    int containerWidth = qrcode_container.getWidth();
                    int containerHeight = qrcode_container.getHeight();
                    int defaultQrcodeWidth = getDefaultQRCodeWidth();
                    // Keeps the QR image square and inside both the container and the padded
                    // screen width; for example, a default of 930 with a 1000x800 container gives
                    // 800.
                    int targetWidth=Math.min(defaultQrcodeWidth, Math.min(containerWidth, containerHeight));
                    params.width = targetWidth;
                    params.height = targetWidth;
                    img_qrcode.setLayoutParams(params);
                    Log.d(TAG, "container width " + containerWidth + " height " + containerHeight+" default "+defaultQrcodeWidth+" targetWidth "+targetWidth);
                }
            });
        }else {
            Log.d(TAG, "container width " + params.width + " height " + params.height);
        }
    }
    private int getDefaultQRCodeWidth(){
        float padding=25.0F;
        // Screen width minus 25 dp on each side; for example, a 1080 px screen where 25 dp is 75
        // px gives 1080 - 150 = 930.
        return DisplayUtil.getScreenParams().x-DisplayUtil.dip2px(FMApplication.getContext(), padding)*2;
    }
    private void handleQrCode(String response){
        if(getActivity()!=null){
            int width=mQrcodeWidth;
            if(width<=0) {
                width = getDefaultQRCodeWidth();
            }
            // The bitmap is generated at the chosen pixel width, not at the square size
            // setWeightSize gives the ImageView.
            Bitmap bitmap= QRCodeUtil.createQRCodeBitmap(response,width,width);
            Log.d(TAG, "qrcode response "+response+" size "+width);
            img_qrcode.setImageBitmap(bitmap);
            // Brightness is raised again here because a new code can be drawn after onResume has
            // already run.
            FMApplication.setWindowBrightness(getActivity(),1);
        }

    }
    private boolean getNewPunchInId(){
        boolean getId=false;
        String driverId=mSp.getString("Id",null);
        String token=mSp.getString("token",null);
        if(driverId!=null&&!driverId.isEmpty()){
           Log.d(TAG, "getNewPunchInId: driverId = "+driverId);
           // The token is passed even if it is null; only a missing or empty driver Id stops the
           // request.
           UserHttpHelper.requireNewPunchInQRCode(mPunchinQRCodeListener,token,driverId);
            getId=true;
        }
        // True only when the request was sent; the caller uses this to decide whether to show the
        // progress bar.
        return getId;
    }
}
