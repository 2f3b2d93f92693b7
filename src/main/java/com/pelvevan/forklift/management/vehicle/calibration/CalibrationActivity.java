/*
 * Runs a vehicle camera calibration screen: it opens a WebRTC viewer session through Kinesis Video
 * signaling, shows the remote camera stream, and lets the user calibrate either a face-monitoring
 * camera (cam 0) or a region camera (cam 1 or 2). onCreate subscribes to the calibration topic and
 * builds the WebRTC factory, then asks the presenter for credentials. onCredentialsSuccess starts
 * a channel lookup, and onSignalChannelInitialization, which expects mChannelArn, mEndpointList
 * and mIceServerList to be filled first, builds the ICE list, the signed signaling socket, the SDP
 * offer and the peer connection. Once ICE reports CONNECTED the calibration controls appear, and
 * data-channel messages then carry face boxes or calibration results. onDestroy tears the session
 * down and unsubscribes.
 */
package com.pelvevan.forklift.management.vehicle.calibration;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.services.kinesisvideo.model.ResourceEndpointListItem;
import com.amazonaws.services.kinesisvideosignaling.model.IceServer;
import com.pelvevan.forklift.BuildConfig;
import com.pelvevan.forklift.R;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.base.BaseActivity;
import com.pelvevan.forklift.bean.AWSConfigBean;
import com.pelvevan.forklift.config.WebRtcSocketEvent;
import com.pelvevan.forklift.management.vehicle.calibration.rtc.AWSCredentialsImpl;
import com.pelvevan.forklift.management.vehicle.calibration.rtc.DataChannelObserverImpl;
import com.pelvevan.forklift.management.vehicle.calibration.rtc.KinesisVideoPeerConnection;
import com.pelvevan.forklift.management.vehicle.calibration.rtc.KinesisVideoSdpObserver;
import com.pelvevan.forklift.management.vehicle.calibration.rtc.SignalingListener;
import com.pelvevan.forklift.management.vehicle.calibration.rtc.SignalingServiceWebSocketClient;
import com.pelvevan.forklift.management.vehicle.calibration.rtc.UpdateSignalingChannelInfoTask;
import com.pelvevan.forklift.management.vehicle.calibration.rtc.model.Event;
import com.pelvevan.forklift.management.vehicle.calibration.rtc.model.Message;
import com.pelvevan.forklift.utils.AwsV4Signer;
import com.pelvevan.forklift.websocket.NotificationWebSocket;
import com.pelvevan.forklift.widget.CurveView;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Implements the CalibrationView callbacks the presenter reports through; most callbacks may
 * arrive off the main thread, so they post their UI work to mHandler.
 */
public class CalibrationActivity extends BaseActivity implements CalibrationView {

    private static final String TAG = "CalibrationActivity";

    /**
     * Passed to DefaultVideoEncoderFactory as its H.264 high-profile switch; the next flag is its
     * Intel VP8 encoder switch.
     */
    private static final boolean ENABLE_H264_HIGH_PROFILE = true;
    private static final boolean ENABLE_INTEL_VP8_ENCODER = true;

    /**
     * Cleared in initRtc before each channel lookup and read by initParams, which picks the WSS
     * signaling endpoint from it.
     */
    public final List<ResourceEndpointListItem> mEndpointList = new ArrayList<>();
    /**
     * TURN server entries for the channel; initParams splits them into the parallel user name,
     * password and URI lists.
     */
    public final List<IceServer> mIceServerList = new ArrayList<>();

    /**
     * Static, so the reference outlives a single activity instance; onDestroy disconnects it and
     * sets it back to null.
     */
    private static volatile SignalingServiceWebSocketClient client;
    public AWSCredentials mCreds;
    /**
     * Set in onDestroy and checked by initRtc and onSignalChannelInitialization so that no new
     * connection work starts after teardown has begun.
     */
    public volatile boolean isStopRtc = false;
    /**
     * When true, the log panel is shown, received and sent messages are appended to it, and the
     * channel name suffix is toasted.
     */
    boolean isDebug = !BuildConfig.ENVIRONMENT;
    private ScrollView mScrollView;
    private TextView mLogTextView;
    /**
     * mClientId is a random UUID made per instance in initView; recipientClientId is the sender id
     * of the last SDP offer received and is the address for outgoing ICE candidates.
     */
    private String mWssEndpoint, mRegion, mChannelName, mClientId, recipientClientId, mDeviceId;
    public String mChannelArn;
    private SurfaceViewRenderer remoteView;
    /**
     * mUserNames, mPasswords and mUrisList are parallel lists filled in the same order by
     * initParams, so index i in each describes one TURN server.
     */
    private ArrayList<String> mUserNames = null;
    private ArrayList<String> mPasswords = null;
    private ArrayList<List<String>> mUrisList = null;
    private EglBase rootEglBase = null;
    private DataChannelObserverImpl mChannelObserver;
    @BindView(R.id.root_calibration)
    RelativeLayout mRootView;
    /**
     * Read when createLocalPeerConnection builds its RTCConfiguration, so startRTCConnect must
     * fill it before any offer is created.
     */
    private final List<PeerConnection.IceServer> peerIceServers = new ArrayList<>();
    private PeerConnection localPeer;
    private VideoSource videoSource;
    private PeerConnectionFactory peerConnectionFactory;
    private DataChannel mLocalDataChannel;
    private UpdateSignalingChannelInfoTask mTask;
    @BindView(R.id.back)
    TextView mBack;
    private SharedPreferences mSp;
    @BindView(R.id.ok_img)
    TextView mConfirm;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.dms_target)
    ImageView mDmsTarget;
    @BindView(R.id.express_target)
    ImageView mExpressTarget;
    @BindView(R.id.calibration_tips)
    TextView mCalibrationTips;
    @BindView(R.id.cure_view)
    CurveView mCurveView;
    @BindView(R.id.title_bar)
    RelativeLayout mRlRootTitle;
    @BindView(R.id.cali_progress)
    ProgressBar mProgressBar;

    private CalibrationActivityPresenter mPresenter;
    /**
     * Bound to the main looper; presenter, signaling and WebRTC callbacks post through it because
     * views and toasts must be touched on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 0 selects face calibration; 1 or 2 select region calibration. mMode is 0 for express and 1
     * for custom. All of these come from the launching intent.
     */
    private int mCamId;
    private int mMode;
    private int mCameraHeight;
    private int mBoundary1;
    private int mBoundary2;
    private int mTargetBoundaryCount;
    /**
     * Pixel points parsed from the last CAMCAL message: index 0 is the face box corner and index 1
     * its width and height.
     */
    private List<Point> facePoints;
    private AudioManager audioManager;

    @OnClick({R.id.back, R.id.ok_img})
    public void onClick(View view) {
        // Back cancels the pending DMS calibration on the presenter only for cam 0, and closes the
        // screen in every case.
        switch (view.getId()) {
            case R.id.back:
                if (mCamId == 0) {
                    mPresenter.cancelDMSCalibration();
                }
                finish();
                break;
            case R.id.ok_img:
                onPressedConfirm();
                break;
        }
    }

    /**
     * Any exception is printed and swallowed, so a failed confirm leaves the screen open with no
     * message.
     */
    private void onPressedConfirm() {
        try {
            if (mCamId == 0) { //激活DMS
                if (containFace()) {
                    //激活DMS
                    mPresenter.endDMSCalibration();
                    //退出标定
                    exitCalibration();
                    FMApplication.showToast(R.string.cali_success);
                } else {
                    FMApplication.showToast(R.string.invalid_face);
                }
            } else {
                // A mode other than 0 or 1 makes confirm do nothing for region cameras.
                switch (mMode) {
                    case 0://快速标定
                        mPresenter.startExpressCalibration(mCamId, mTargetBoundaryCount, mCameraHeight, mBoundary1, mBoundary2);
                        break;
                    case 1://自定义标定
                        // The curve view's arguments are copied in order into an org.json array
                        // for the presenter.
                        JSONArray jsonArray = new JSONArray();
                        for (double array : getArgs()) {
                            jsonArray.put(array);
                        }
                        mPresenter.startCustomCalibration(mCamId, mTargetBoundaryCount, jsonArray);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int[] getData() {
        return mCurveView.getData();
    }

    public double[] getArgs() {
        return mCurveView.getArgs();
    }


    private void exitCalibration() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen, with the screen kept on for the length of the session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_calibration);
        // Subscribes to the calibration topic before the view is set up; onDestroy sends the
        // matching unsubscribe.
        sendActionToServer(true);
        initView();
    }

    /**
     * Only stores the channel name. initRtc reads it when it runs and falls back to a fixed
     * default name if this event has not arrived by then; an empty name closes the screen.
     */
    @Override
    public void onEvent(WebRtcSocketEvent event) {
        mChannelName = event.getChannelName();
        Log.d(TAG, "onEvent: socket消息：" + mChannelName);
        if (TextUtils.isEmpty(mChannelName)) {
            Log.d(TAG, "onEvent: ChannelName不合法，mChannelName = " + mChannelName);
            finish();
        }
    }

    /**
     * Builds {"action": "subscribe" or "unsubscribe", "data": {"Topics": ["calibration"]},
     * "token": ...} with fastjson; the token comes from the application-wide preferences rather
     * than mSp.
     */
    private void sendActionToServer(boolean isStartVideoCall) {

        JSONObject subscribeObject = new JSONObject();
        subscribeObject.put("action", isStartVideoCall ? "subscribe" : "unsubscribe");
        JSONObject dataObject = new JSONObject();
        String[] topics = {"calibration"};
        dataObject.put("Topics", topics);
        subscribeObject.put("data", dataObject);
        subscribeObject.put("token", FMApplication.getSharedPreferences().getString("token", ""));
        NotificationWebSocket.getInstance().sendMessage(subscribeObject.toJSONString());
    }

    /**
     * Order matters: mSp and mPresenter must exist before initIntent, because initIntent calls
     * sendCameraInfoToServer, which uses both.
     */
    private void initView() {
        mSp = getSharedPreferences("VIA_Mobile", Context.MODE_PRIVATE);
        mPresenter = new CalibrationActivityPresenter(this);
        initIntent();
        remoteView = findViewById(R.id.remote_view);
        mChannelObserver = new DataChannelObserverImpl();
        // Even if the presenter answers at once, onCredentialsSuccess posts initRtc to the main
        // looper, so it runs after this method has created the factory and the renderer.
        mPresenter.getAWSCredentials(mSp.getString("token", ""));

        if (isDebug) {
            mLogTextView = findViewById(R.id.tv_log);
            mScrollView = findViewById(R.id.scrollView);
            mScrollView.setVisibility(View.VISIBLE);
        }

        // One EGL context is shared by the decoder factory, the encoder factory and the remote
        // renderer.
        rootEglBase = EglBase.create();
        mClientId = UUID.randomUUID().toString();

        // PeerConnectionFactory.initialize must run before the builder below creates a factory.
        PeerConnectionFactory.InitializationOptions initializationOptions =
                PeerConnectionFactory.InitializationOptions.builder(this)
                        .createInitializationOptions();
        PeerConnectionFactory.initialize(initializationOptions);

        peerConnectionFactory = PeerConnectionFactory.builder()
                .setVideoDecoderFactory(
                        new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext()))
                .setVideoEncoderFactory(new DefaultVideoEncoderFactory(
                        rootEglBase.getEglBaseContext(), ENABLE_INTEL_VP8_ENCODER, ENABLE_H264_HIGH_PROFILE))
                .createPeerConnectionFactory();

        // false marks the source as not a screencast.
        videoSource = peerConnectionFactory.createVideoSource(false);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //init video view
        remoteView.init(rootEglBase.getEglBaseContext(), null);


    }

    /**
     * With no intent every field keeps its Java default of 0 and the server is not told about the
     * camera. Otherwise missing extras default to cam 1, custom mode and height 150.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mCamId = intent.getIntExtra("cam_id", 1);
        mMode = intent.getIntExtra("cali_mode", 1);
        mCameraHeight = intent.getIntExtra("camera_height", 150);
        mBoundary1 = intent.getIntExtra("boundary1", 0);
        mBoundary2 = intent.getIntExtra("boundary2", 0);
        mTargetBoundaryCount = intent.getIntExtra("target_boundary_count", 0);
        mDeviceId = intent.getStringExtra("deviceId");
        sendCameraInfoToServer();
    }

    /**
     * Maps the camera to the server's position code: cam 0 gives "4", cam 2 gives "2", and any
     * other non-zero id, for example cam 1, gives "0".
     */
    private void sendCameraInfoToServer() {
        String postion = "4";
        if (mCamId != 0) {
            postion = mCamId == 2 ? "2" : "0";
        }
        mPresenter.notifyServerCameraInfo(postion, mSp.getString("token", ""), mDeviceId);
    }

    @Override
    public void showLoadingProgress() {
        // Posted so the presenter may call it from any thread.
        mHandler.post(() -> mProgressBar.setVisibility(View.VISIBLE));
    }

    @Override
    public void hideLoadingProgress() {
        mHandler.post(() -> mProgressBar.setVisibility(View.GONE));

    }

    @Override
    public void onCredentialsSuccess(AWSConfigBean configBean) {
        // Hopped to the main thread because initRtc shows toasts and starts the channel task.
        mHandler.post(()->initRtc(configBean));
    }

    /**
     * Without a config bean it falls back to fixed literal credentials and the ap-northeast-1
     * region. It resets mChannelArn and both lists before the lookup so
     * onSignalChannelInitialization cannot act on results from an earlier run.
     */
    private void initRtc(AWSConfigBean configBean) {
        String accessKeyId, secretKey, region;
        if (configBean == null){
            accessKeyId = "YOUR_AWS_ACCESS_KEY_ID";
            secretKey = "YOUR_AWS_SECRET_ACCESS_KEY";
            region = "ap-northeast-1";
        }else {
            AWSConfigBean.AccessKeysBean accessKeysBean = configBean.getAccessKeys();
            accessKeyId = accessKeysBean.getAccessKeyId();
            secretKey = accessKeysBean.getSecretAccessKey();
            region = configBean.getCredentialsProvider().getRegion();
        }

        mCreds = new AWSCredentialsImpl(accessKeyId, secretKey);
        mRegion = region;
        mChannelArn = null;

        mEndpointList.clear();
        mIceServerList.clear();

        mTask = new UpdateSignalingChannelInfoTask(this);

        try {
            final String channelName;
            if (TextUtils.isEmpty(mChannelName)) {
                channelName = "YOUR_DEFAULT_CHANNEL_NAME";
            } else {
                channelName = mChannelName;
            }
            if (isDebug) {
                // A channel name shorter than four characters makes substring throw; the catch
                // below logs it and the task is not started.
                String dataStr = channelName.substring(channelName.length() - 4);
                Toast.makeText(CalibrationActivity.this, "channel的后四位是：" + dataStr, Toast.LENGTH_SHORT).show();
                Log.d(TAG, "initRtc: channel的后四位是:" + dataStr);
            }
            if (isStopRtc) {
                return;
            }
            // Looks up the channel as a VIEWER in mRegion; its results feed mChannelArn,
            // mEndpointList and mIceServerList.
            mTask.execute(mRegion, channelName, "VIEWER");

        } catch (Exception e) {
            Log.e(TAG, "Failed to wait for response of UpdateSignalingChannelInfoTask", e);
        }
    }

    @Override
    public void onCredentialsFailed(String message) {
        // Hides the spinner and shows the generic start-failure text.
        hideLoadingProgress();
        mHandler.post(() -> Toast.makeText(this, getString(R.string.start_calibration_failed), Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onNotifyServerCommandFailed(String message) {
        // Shows the server's message, or the generic start-failure text when it is empty.
        mHandler.post(()->{
            if (TextUtils.isEmpty(message)) {
                Toast.makeText(this, getString(R.string.start_calibration_failed), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onNotifyServerCommandSuccess() {

    }

    @Override
    public void stopCalibrationSuccess() {

    }

    @Override
    public void stopCalibrationFailed(String error) {
        Log.d(TAG, "stopCalibrationFailed: 关闭Camera命令失败：" + error);
    }

    public void stopRTCInit() {

    }

    /**
     * Returns without doing anything if no channel ARN was found or teardown has begun. initParams
     * must run first because startRTCConnect reads the TURN lists and the WSS endpoint it sets.
     */
    public void onSignalChannelInitialization() {
        if (mChannelArn == null || isStopRtc) {
            return;
        }

        initParams();

        startRTCConnect();
    }

    private void startRTCConnect() {

        // For example, region ap-northeast-1 gives
        // "stun:stun.kinesisvideo.ap-northeast-1.amazonaws.com:443".
        PeerConnection.IceServer stunServer = PeerConnection.IceServer.builder(
                String.format("stun:stun.kinesisvideo.%s.amazonaws.com:443", mRegion))
                .createIceServer();
        peerIceServers.add(stunServer);

        // Skipped when initParams found no TURN servers, leaving STUN only. Each URI list is
        // turned into its toString form with the brackets removed, so a one-element list yields
        // that URI alone, while several URIs come out as one string joined by ", ".
        if (mUrisList != null) {
            for (int i = 0; i < mUrisList.size(); i++) {
                PeerConnection.IceServer peerIceServer =
                        PeerConnection.IceServer.builder(mUrisList.get(i).toString()
                                .replace("[", "")
                                .replace("]", ""))
                                .setUsername(mUserNames.get(i))
                                .setPassword(mPasswords.get(i))
                                .createIceServer();
                peerIceServers.add(peerIceServer);
            }
        }
        initWsConnection();
    }

    private void initWsConnection() {
        // The endpoint gets the channel ARN and this viewer's client id as query parameters and is
        // then SigV4-signed by getSignedUri.
        final String wssUrl = mWssEndpoint + "?X-Amz-ChannelARN=" + mChannelArn
                + "&X-Amz-ClientId=" + mClientId;
        final URI signedUri = getSignedUri(wssUrl);
        String wsHost = signedUri.toString();

        SignalingListener signalingListener = new SignalingListener() {
            @Override
            public void onSdpOffer(final Event offerEvent) {
                // Applies the remote offer, remembers who sent it so answers and local candidates
                // go back to that peer, and has the presenter create and send the answer through
                // the client.
                String event = Event.parseOfferEvent(offerEvent);
                localPeer.setRemoteDescription(new KinesisVideoSdpObserver(),
                        new SessionDescription(SessionDescription.Type.OFFER, event));
                recipientClientId = offerEvent.getSenderClientId();
                mPresenter.createSdpAnswer(localPeer, recipientClientId, client);
            }

            @Override
            public void onSdpAnswer(Event answerEvent) {
                String event = Event.parseSdpEvent(answerEvent);
                final SessionDescription sessionDescription = new SessionDescription(
                        SessionDescription.Type.ANSWER, event);
                localPeer.setRemoteDescription(new KinesisVideoSdpObserver(), sessionDescription);

            }

            @Override
            public void onIceCandidate(Event message) {
                // Candidates that fail to parse come back null and are dropped.
                final IceCandidate iceCandidate = Event.parseIceCandidate(message);
                if (iceCandidate != null) {
                    localPeer.addIceCandidate(iceCandidate);
                }
            }

            @Override
            public void onError(Event errorMessage) {
                Log.e(TAG, "Received error message" + errorMessage);
            }

            @Override
            public void onException(Exception e) {
                Log.e(TAG, "Signaling client returned exception " + e.getMessage());
            }
        };
        // If construction throws, the exception is ignored and client keeps its earlier value,
        // which may be null; isValidClient below then decides whether an offer is sent.
        try {
            client = new SignalingServiceWebSocketClient(wsHost, signalingListener,
                    Executors.newFixedThreadPool(10));
        } catch (Exception e) {

        }

        // The offer is sent only over an open socket; otherwise the connection attempt stops here
        // without a message.
        if (isValidClient()) {
            createSdpOffer();
        }

    }

    private void createSdpOffer() {
        // Asks to receive both video and audio, since this side only views.
        final MediaConstraints sdpMediaConstraints = new MediaConstraints();
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "OfferToReceiveVideo", "true"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "OfferToReceiveAudio", "true"));
        // The peer connection is created on first use and reused after that.
        if (localPeer == null) {
            createLocalPeerConnection();
        }
        localPeer.createOffer(new KinesisVideoSdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                // The local description is set before the offer is sent; if the socket has closed
                // by then, the user is told signaling failed.
                localPeer.setLocalDescription(new KinesisVideoSdpObserver(), sessionDescription);
                final Message message = Message.createOfferMessage(sessionDescription,
                        mClientId);
                if (isValidClient()) {
                    client.sendSdpOffer(message);
                } else {
                    notifySignalingConnectionFailed();
                }
            }
        }, sdpMediaConstraints);
    }

    private void notifySignalingConnectionFailed() {
        mHandler.post(() -> Toast.makeText(this, "Connection error to signaling", Toast.LENGTH_LONG).show());
    }

    private void createLocalPeerConnection() {
        // MAXBUNDLE carries all media on one transport and unified plan sets the SDP format;
        // candidates are gathered continually, the certificate is ECDSA, RTCP multiplexing is
        // required and TCP candidates are allowed.
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(
                peerIceServers);
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED;
        localPeer = peerConnectionFactory.createPeerConnection(rtcConfig,
                new KinesisVideoPeerConnection() {
                    @Override
                    public void onIceCandidate(final IceCandidate iceCandidate) {
                        super.onIceCandidate(iceCandidate);
                        // Addressed to recipientClientId as it stands at that moment, which is
                        // null until a remote offer has arrived.
                        Message message = mPresenter.createIceCandidateMessage(iceCandidate, recipientClientId, mClientId);
                        client.sendIceCandidate(message);
                    }

                    @Override
                    public void onAddStream(MediaStream mediaStream) {
                        super.onAddStream(mediaStream);
                        addRemoteStreamToVideoView(mediaStream);
                    }

                    @Override
                    public void onIceConnectionChange(
                            PeerConnection.IceConnectionState iceConnectionState) {
                        // Only CONNECTED is acted on. The calibration UI is built on the main
                        // thread, and hideLoadingProgress posts itself.
                        super.onIceConnectionChange(iceConnectionState);
                        //连接成功后显示标定界面
                        if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
                            mHandler.post(() -> {
                                Toast.makeText(CalibrationActivity.this, "连接成功！", Toast.LENGTH_SHORT).show();
                                initCaliView();
                            });
                            hideLoadingProgress();
                        }
                    }

                    @Override
                    public void onDataChannel(DataChannel dataChannel) {
                        super.onDataChannel(dataChannel);
                        dataChannel.registerObserver(new DataChannelObserverImpl() {
                            @Override
                            public void onMessage(DataChannel.Buffer buffer) {
                                super.onMessage(buffer);
                                // The remaining bytes are copied into a heap array so the posted
                                // work holds its own data instead of the callback's buffer.
                                byte[] data = new byte[buffer.data.remaining()];
                                buffer.data.get(data);
                                final DataChannel.Buffer copy = new DataChannel.Buffer(ByteBuffer.wrap(data), buffer.binary);
                                // A copy of the buffer is handed to the main thread. There runOnUiThread in
                                // onReceiveDataChannelMessage runs immediately.
                                mHandler.post(() -> onReceiveDataChannelMessage(copy));
                            }
                        });
                    }
                });
        addDataChannelToLocalPeer();
    }

    private void onReceiveDataChannelMessage(DataChannel.Buffer buffer) {
        byte[] bytes;
        // For the wrapped copy, hasArray is true and the backing array is exactly the message
        // bytes. The bytes are decoded with the platform default charset.
        if (buffer.data.hasArray()) {
            bytes = buffer.data.array();
        } else {
            bytes = new byte[buffer.data.remaining()];
            buffer.data.get(bytes);
        }
        String responseString = new String(bytes, Charset.defaultCharset());
        runOnUiThread(() -> handleMessage(responseString));
    }

    /**
     * Routes by "cmd". CAMCAL passes the face array to setProperties. dmodcus and dmodexp are
     * results: ret 0 shows success and closes the screen, and any other value, or a missing ret
     * read as -1, turns the tip red.
     */
    private void handleMessage(String responseString) {//{“cmd”.”CAMCAL”,”face”:[]}
        Log.d(TAG, "handleMessage: message = " + responseString);
        JSONObject jsonObject = JSON.parseObject(responseString);

        String command = jsonObject.getString("cmd");
        if (!TextUtils.isEmpty(command) && command.equals("CAMCAL")) {
            //展示人脸信息
            logToScreen("人脸信息反馈" + responseString);
            String faceString = "";
            // A missing face key becomes an empty string, which parsePoints turns into an empty
            // list, so the target goes back to its plain image.
            if (jsonObject.getJSONArray("face") == null) {
                faceString = "";
            } else {
                faceString = jsonObject.getJSONArray("face").toString();
            }
            Log.d(TAG, "handleMessage: face = " + faceString);
            setProperties(faceString);
        } else {
            logToScreen(responseString);
            if ("dmodcus".equals(command) || "dmodexp".equals(command)){
                try {
                    // Re-parsed with org.json so optInt can supply -1 when ret is absent.
                    org.json.JSONObject jsonObject1 = new org.json.JSONObject(responseString);
                    int ret = jsonObject1.optInt("ret", -1);
                    if (ret != 0){
                        mCalibrationTips.setText(R.string.cali_error);
                        mCalibrationTips.setTextColor(getResources().getColor(R.color.btn_red_background_normal));
                    }else {
                        FMApplication.showToast(getString(R.string.cali_success));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing outside debug builds, where the log views were never looked up.
     */
    private void logToScreen(String responseString) {
        if (isDebug) {
            Log.d(TAG, "handleMessage: 收到的消息：" + responseString);
            mLogTextView.setText(mLogTextView.getText() + "\nremote response: " + responseString);
            mScrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    /**
     * Swaps the target image to green while the parsed face box lies wholly inside it.
     */
    public void setProperties(String string) {
        facePoints = parsePoints(string);
        if (containFace()) {
            mDmsTarget.setImageResource(R.drawable.dms_target_green);
        } else {
            mDmsTarget.setImageResource(R.drawable.dms_target);
        }
    }

    RectF rectF;

    /**
     * Fewer than two points means no face. For example, points (100,200) and (50,60) give the box
     * (100,200)-(150,260), and the result is true only if that box fits inside the target view's
     * bounds in its parent.
     */
    private boolean containFace() {
        if (facePoints == null){
            return false;
        }
        if (facePoints.size() <= 1){
            return false;
        }
        Point point0 = facePoints.get(0);
        int x = facePoints.get(1).x;
        int y = facePoints.get(1).y;
        rectF = new RectF(mDmsTarget.getLeft(), mDmsTarget.getTop(), mDmsTarget.getRight(), mDmsTarget.getBottom());
        rect = new RectF(point0.x, point0.y, point0.x + x, point0.y + y);
        return rectF.contains(rect);
    }

    RectF rect;


    /**
     * Drops the first and last characters, then splits on commas and pairs the values as x,y,
     * scaling each from 0..1000 to the root view size. On a 1080x1920 root, "[500,250,100,200]"
     * gives (540,480) and (108,384). Input of two characters or fewer gives an empty list, and a
     * trailing unpaired value is ignored.
     */
    private List<Point> parsePoints(String string) {
        List<Point> points = new ArrayList<>();
        if (string.length() <= 2) {
            return points;
        }
        String substring = string.substring(1, string.length() - 1);
        String[] split = substring.split(",");
        // Only odd i is used, so each step reads the pair (i-1, i).
        for (int i = 1; i < split.length; i++) {
            if (i % 2 != 0) {
                String data1 = split[i - 1];
                double v = Double.parseDouble(data1);
                int data2 = (int) (mRootView.getWidth() * v / 1000);
                String data3 = split[i];
                double v1 = Double.parseDouble(data3);
                int data4 = (int) (mRootView.getHeight() * v1 / 1000);
                Point point = new Point(data2, data4);
                points.add(point);
            }
        }
        return points;
    }

    /**
     * Called from createLocalPeerConnection, which createSdpOffer runs before createOffer, so the
     * channel exists in time to be included in the offer.
     */
    private void addDataChannelToLocalPeer() {
        mLocalDataChannel = localPeer.createDataChannel("data-channel-of-" + mClientId,
                new DataChannel.Init());
        mLocalDataChannel.registerObserver(mChannelObserver);
    }

    /**
     * Null until the peer connection has been created.
     */
    public DataChannel getDataChannel() {
        return mLocalDataChannel;
    }

    /**
     * Runs on each CONNECTED event. The curve data is set only while the curve is still hidden, so
     * a repeated connect does not reset the user's edits. A boundary count other than 1 or 2 shows
     * the curve with no preset points.
     */
    private void initCaliView() {
        //show title bar
        mRlRootTitle.setVisibility(View.VISIBLE);
        mCalibrationTips.setVisibility(View.VISIBLE);
        //当前标定为区域标定，显示曲线界面
        if (mCamId == 1
                || mCamId == 2) {
            switch (mMode) {
                case 1:
                    mTitle.setText(String.format(getResources().getString(R.string.cali_title), getResources().getString(R.string.custom)));
                    mCalibrationTips.setText(R.string.custom_cali_tips);
                    //当前模式为自定义标定，初始化标定区域
                    if (mCurveView.getVisibility() != View.VISIBLE) {
                        mCurveView.setVisibility(View.VISIBLE);
                        if (mTargetBoundaryCount == 1) {
                            // Twelve values per preset: one boundary fills the first six and
                            // zeroes the rest, and two boundaries fill all twelve.
                            mCurveView.setData("[200,900,500,800,800,900,0,0,0,0,0,0]", 0, 0);
                        }
                        if (mTargetBoundaryCount == 2) {
                            mCurveView.setData("[200,900,500,800,800,900,200,700,500,600,800,700]", 0, 0);
                        }
                    }
                    break;
                case 0:
                    mTitle.setText(String.format(getResources().getString(R.string.cali_title), getResources().getString(R.string.express)));
                    mCalibrationTips.setText(R.string.express_cali_tips);
                    if (mCurveView.getVisibility() == View.VISIBLE) {
                        mCurveView.setVisibility(View.GONE);
                    }
                    if (mExpressTarget.getVisibility() != View.VISIBLE){
                        mExpressTarget.setVisibility(View.VISIBLE);
                    }
                    if (mDmsTarget.getVisibility() == View.VISIBLE){
                        mDmsTarget.setVisibility(View.GONE);
                    }
                    break;
            }
        }
        if (mCamId == 0) {
            mTitle.setText(R.string.camera_calibration);
            mCalibrationTips.setText(R.string.dms_cali_tips);
            if (mCurveView.getVisibility() == View.VISIBLE){
                mCurveView.setVisibility(View.GONE);
            }
            if (mExpressTarget.getVisibility() == View.VISIBLE){
                mExpressTarget.setVisibility(View.GONE);
            }
            if (mDmsTarget.getVisibility() != View.VISIBLE){
                mDmsTarget.setVisibility(View.VISIBLE);
            }
            // Face calibration starts on the presenter only once the stream is connected; back
            // cancels it and confirm ends it.
            mPresenter.startDMSCalibration();
        }
    }

    /**
     * Uses only the first video and first audio track. Audio switches the device to communication
     * mode with the speaker on, and the video sink is attached on the UI thread.
     */
    private void addRemoteStreamToVideoView(MediaStream mediaStream) {
        VideoTrack remoteVideoTrack = null;
        AudioTrack remoteAudioTrack = null;
        if (mediaStream.videoTracks != null && mediaStream.videoTracks.size() > 0) {
            remoteVideoTrack = mediaStream.videoTracks.get(0);
        }
        if (mediaStream.audioTracks != null && mediaStream.audioTracks.size() > 0) {
            remoteAudioTrack = mediaStream.audioTracks.get(0);
        }
        if (remoteAudioTrack != null) {
            remoteAudioTrack.setEnabled(true);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(true);
        }
        if (remoteVideoTrack != null) {
            final VideoTrack videoTrack = remoteVideoTrack;
            runOnUiThread(() -> {
                try {
                    videoTrack.addSink(remoteView);
                    resizeRemoteView();

                } catch (Exception e) {
                    Log.e(TAG, "Error in setting remote video view" + e);
                }
            });
        } else {
            Log.e(TAG, "Error in setting remote track");
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the process-wide default uncaught exception handler, not only this screen's.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // A channel lookup still running must not build a peer on the disposed factory.
        isStopRtc = true;
        if (mLocalDataChannel != null) {
            mLocalDataChannel.unregisterObserver();
        }

        if (rootEglBase != null) {
            rootEglBase.release();
            rootEglBase = null;
        }
        if (remoteView != null) {
            remoteView.release();
            remoteView = null;
        }

        // The peer connection and the video source are disposed before the factory that created
        // them, which WebRTC requires.
        if (localPeer != null) {
            localPeer.dispose();
            localPeer = null;
        }

        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }

        if (peerConnectionFactory != null) {
            peerConnectionFactory.dispose();
            peerConnectionFactory = null;
        }

        if (client != null) {
            client.disconnect();
            client = null;
        }
        // Unsubscribes from the topic, then asks the presenter to stop the camera video for this
        // device.
        sendActionToServer(false);
        mPresenter.stopCalibrationVideo(mDeviceId,mSp.getString("token",""));
        finish();
        super.onDestroy();
    }


    /**
     * Only on API levels above 26 (27 and up) is the renderer resized to the full display in
     * pixels.
     */
    private void resizeRemoteView() {
        if (Build.VERSION.SDK_INT > 26) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ViewGroup.LayoutParams lp = remoteView.getLayoutParams();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            lp.height = displayMetrics.heightPixels;
            lp.width = displayMetrics.widthPixels;
            remoteView.setLayoutParams(lp);
        }
    }

    private boolean isValidClient() {
        return client != null && client.isOpen();
    }

    private URI getSignedUri(final String wssUrl) {
        final URI uri = URI.create(wssUrl);

        final String accessKey = mCreds.getAWSAccessKeyId();
        final String secretKey = mCreds.getAWSSecretKey();

        // Non-session credentials pass an empty session token to the signer.
        final String sessionToken = (mCreds instanceof AWSSessionCredentials) ?
                ((AWSSessionCredentials)mCreds).getSessionToken() : "";

        // The signed URI carries the SigV4 query parameters for the WSS endpoint in mRegion.
        final URI signedUri = AwsV4Signer.sign(uri, accessKey, secretKey, sessionToken,
                URI.create(mWssEndpoint), mRegion);
        return signedUri;
    }

    public void onInitializationFailed(String message) {
        Log.d(TAG, "onInitializationFailed: rtc初始化失败 msg = " + message);
    }
    /**
     * The TURN lists are rebuilt only when servers were returned; otherwise they keep their
     * earlier value, null on the first run. If several WSS endpoints are listed, the last one
     * wins, and with none mWssEndpoint is left unchanged.
     */
    private void initParams() {
        if (mIceServerList.size() > 0) {
            mUserNames = new ArrayList<>(mIceServerList.size());
            mPasswords = new ArrayList<>(mIceServerList.size());
            mUrisList = new ArrayList<>();

            for (IceServer iceServer : mIceServerList) {
                mUserNames.add(iceServer.getUsername());
                mPasswords.add(iceServer.getPassword());
                mUrisList.add(iceServer.getUris());
            }
        }

        for (ResourceEndpointListItem item : mEndpointList) {
            if ("WSS".equals(item.getProtocol())) {
                mWssEndpoint = item.getResourceEndpoint();
            }
        }

    }
    /**
     * Appends outgoing messages to the debug log panel; the null check covers builds where the
     * panel was never looked up.
     */
    public void setLogTextView(String logMessage){
        if (mLogTextView != null && isDebug){
            mLogTextView.setText(mLogTextView.getText() + "\nlocal send: " + logMessage);
            mScrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

}
