/*
 * Drives camera calibration for a CalibrationView in three ways: over HTTP, over WebRTC signaling
 * and over a WebRTC data channel. getAWSCredentials registers the presenter itself as the HTTP
 * listener, so onSuccess and onFailure report the credential result. The server start and stop
 * requests instead use their own anonymous listeners. The calibration commands are built as JSON
 * objects and written to the activity's data channel through sendMessageByChannel. Those methods,
 * and getChannel, need the view given to the constructor to be a CalibrationActivity whose data
 * channel is already set up.
 */
package com.pelvevan.forklift.management.vehicle.calibration;

import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.bean.AWSConfigBean;
import com.pelvevan.forklift.config.HttpAPI;
import com.pelvevan.forklift.management.vehicle.calibration.rtc.KinesisVideoSdpObserver;
import com.pelvevan.forklift.management.vehicle.calibration.rtc.SignalingServiceWebSocketClient;
import com.pelvevan.forklift.management.vehicle.calibration.rtc.model.Message;
import com.pelvevan.forklift.utils.Code;
import com.pelvevan.forklift.utils.HttpListenerDecorate;
import com.pelvevan.forklift.utils.HttpManager;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public class CalibrationActivityPresenter implements HttpManager.HttpListener {
    private static final String TAG = "CalibrationActivityPres";

    private CalibrationView mView;
    /**
     * Set only when the view is a CalibrationActivity; the data channel and the debug log are
     * reached through this reference.
     */
    private CalibrationActivity mActivity;

    public CalibrationActivityPresenter(CalibrationView view) {
        this.mView = view;
        if (view instanceof CalibrationActivity) {
            this.mActivity = (CalibrationActivity) view;
        }
    }

    /**
     * The loading indicator is shown before the request is sent. The outcome arrives through this
     * class's onSuccess or onFailure callbacks.
     */
    public void getAWSCredentials(String token) {
        mView.showLoadingProgress();
        HttpManager.getInstance().get(HttpAPI.getCredentials(), token, this);
    }


    /**
     * 通知服务器开启校准
     */
    public void notifyServerCameraInfo(String curCameraId, String token, String deviceId) {
        // Asks the server to switch calibration on for one device. The request body carries the
        // fields `DeviceId`, `Type` = "Calibration" and `Command` = "on", plus a `Cameras` array.
        HashMap<String, Object> params = new HashMap<>();
        params.put("DeviceId", deviceId);
        params.put("Type", "Calibration");
        params.put("Command", "on");

        // The array holds exactly one entry, `{"Id": curCameraId}`, so only one camera is named
        // per request.
        JSONArray cameras = new JSONArray();
        JSONObject item = new JSONObject();
        item.put("Id", curCameraId);
        cameras.add(item);

        params.put("Cameras", cameras);

        HttpManager.getInstance().post(HttpAPI.getCalibrationUrl(), new HttpListenerDecorate() {
            @Override
            public void failed(Code code) {
                mView.onNotifyServerCommandFailed(code.getMessage());
            }

            @Override
            public void success(String result) {
                mView.onNotifyServerCommandSuccess();
            }
        }, params, token);
    }

    /**
     * 停止Calibration
     */
    public void stopCalibrationVideo(String deviceId, String userToken) {
        // Same endpoint and `Type` as the start request, but with `Command` = "off" and no camera
        // list.
        HashMap<String, Object> params = new HashMap<>();
        params.put("Type", "Calibration");
        params.put("DeviceId", deviceId);
        params.put("Command", "off");

        //通过http来停止视频显示
        HttpManager.getInstance().post(HttpAPI.getCalibrationUrl(), new HttpListenerDecorate() {
            @Override
            public void failed(Code code) {
                mView.stopCalibrationFailed(code.getMessage());

            }

            @Override
            public void success(String response) {
                // Success requires the response's `Result` field to equal "ok" exactly. Any other
                // value, including a missing one, is reported as a failure with an empty message.
                String status = JSON.parseObject(response).getString("Result");
                if ("ok".equals(status)) {
                    mView.stopCalibrationSuccess();
                } else {
                    mView.stopCalibrationFailed("");
                }
            }
        }, params, userToken);
    }

    /**
     * Handles a failed credential request. The response body text, when it can be read, becomes
     * the failure message. The status `code` is not used.
     */
    @Override
    public void onFailure(ResponseBody call, int code) {
        if (call != null) {
            try {
                // If reading the body throws, the exception is printed and the view is told with an
                // empty message.
                String string = call.string();
                mView.onCredentialsFailed(string);
                Log.d(TAG, "onFailure: string = " + string);
            } catch (Exception e) {
                e.printStackTrace();
                mView.onCredentialsFailed("");
            }
        } else {
            Log.d(TAG, "onFailure: body == null");
            mView.onCredentialsFailed("");
        }
    }

    /**
     * Parses the credential response body into an AWSConfigBean and passes it to the view.
     */
    @Override
    public void onSuccess(ResponseBody body) {
        try {
            // If reading or parsing fails, the exception is printed, and the view is told of the
            // failure with an empty message.
            String string = body.string();
            Log.d(TAG, "onSuccess: 返回的aws配置信息已接收");
            AWSConfigBean response = JSONObject.parseObject(string, AWSConfigBean.class);
            mView.onCredentialsSuccess(response);
        } catch (Exception e) {
            e.printStackTrace();
            mView.onCredentialsFailed("");
        }
    }

    /**
     * Left empty, so the credential request reports no progress.
     */
    @Override
    public void update(double percent, boolean done) {
    }


    /**
     * 发送answer
     */
    public void createSdpAnswer(final PeerConnection localPeer, final String recipientClientId, final SignalingServiceWebSocketClient client) {
        // Create SDP Answer.
        localPeer.createAnswer(new KinesisVideoSdpObserver() {
            // This runs asynchronously once the peer connection has produced the answer.
            @Override
            public void onCreateSuccess(final SessionDescription sessionDescription) {
                // Got the Answer or Offer. Send back to the master.
                super.onCreateSuccess(sessionDescription);
                // The answer is set as the local description before it is sent, so the local peer
                // has committed to it by the time the remote side replies.
                localPeer.setLocalDescription(new KinesisVideoSdpObserver(), sessionDescription);
                // After generating the Answer set the answer.
                Message answer = Message.createAnswerMessage(sessionDescription, true, recipientClientId);
                client.sendSdpAnswer(answer);

            }
        }, new MediaConstraints());
    }

    /**
     * 发送Candidate
     */
    public Message createIceCandidateMessage(final IceCandidate iceCandidate, final String recipientClientId, final String clientId) {
        final String sdpMid = iceCandidate.sdpMid;
        final int sdpMLineIndex = iceCandidate.sdpMLineIndex;
        final String sdp = iceCandidate.sdp;

        // The JSON is built by string concatenation. For example, sdp "candidate:1 ...", sdpMid
        // "0" and index 0 give `{"candidate":"candidate:1 ...","sdpMid":"0","sdpMLineIndex":0}`.
        final String jsonStr = "{"
                + "\"candidate\":" + "\"" + sdp + "\","
                + "\"sdpMid\":" + "\"" + sdpMid + "\","
                + "\"sdpMLineIndex\":" + sdpMLineIndex
                + "}";

        // The JSON is encoded as URL-safe Base64 with no padding and no line breaks, using the
        // platform default charset. It is then wrapped as an ICE_CANDIDATE message addressed to
        // `recipientClientId`, with `clientId` as the other field.
        return new Message("ICE_CANDIDATE", recipientClientId, clientId, new String(Base64.encode(jsonStr.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)));
    }

    /**
     * The `cmd` value shared by every command sent over the data channel. The type constants below
     * select which calibration runs.
     */
    public static final String CONTROL_COMMAND = "CONTROL";
    public static final String DMOD_EXPRESS_TYPE = "dmodexp";

    public static final String DMOD_CUSTOM_TYPE = "dmodcus";

    public static final String CONTROL_CAMCAL = "CAMCAL";


    /**
     * 结束DMS校正
     */
    public void endDMSCalibration() {
        Log.d(TAG, "endDMSCalibration: ");
        // If a JSONException occurs, it is only logged and the command is still sent, possibly
        // with fields missing.
        org.json.JSONObject cmd = new org.json.JSONObject();
        try {
            cmd.put("cmd", CONTROL_COMMAND);
            cmd.put("type", "dms");
        } catch (JSONException e) {
            Log.d(TAG, "endDMSCalibration Exception:" + e);
        }
        sendMessageByChannel(cmd, "dms");
    }

    private void sendMessageByChannel(org.json.JSONObject cmd, String type) {
        // In debug mode the activity shows a readable label for the command being sent. A type not
        // listed below shows an empty label.
        if (mActivity.isDebug) {
            // 调试模式下在界面上显示所发送的指令
            String log = "";
            switch (type) {
                case "dms":
                    log = "结束DMS校正";
                    break;
                case "dmodcus":
                    log = "开始自定义校正";
                    break;
                case "dmodexp":
                    log = "开始快速校正";
                    break;
                case "center_dms_start":
                    log = "开始DMS校正";
                    break;
                case "center_dms_cancel":
                    log = "取消自定义校正";
                    break;
            }
            mActivity.setLogTextView(log);
        }
        // The JSON text is encoded in the default charset. It is sent as a non-binary (text)
        // buffer, and getChannel throws if the channel does not exist yet.
        ByteBuffer buffer = ByteBuffer.wrap(cmd.toString().getBytes(Charset.defaultCharset()));
        getChannel().send(new DataChannel.Buffer(buffer, false));
    }

    /**
     * 开始快速校正
     *
     * @param currentCameraId 0: third, 1: front, 2: rear
     * @param boundary_count  线的数量
     * @param camera_height   高度
     * @param boundary_1      danger
     * @param boundary_2      warning
     */
    public void startExpressCalibration(int currentCameraId, int boundary_count, int camera_height, int boundary_1, int boundary_2) {
        try {
            org.json.JSONObject data = new org.json.JSONObject();
            data.put("cmd", CONTROL_COMMAND);
            data.put("type", DMOD_EXPRESS_TYPE);
            // Camera ids 0, 1 and 2 map to "third", "front" and "rear". Any other id leaves `cam`
            // out of the command. For example, id 1, count 2, height 150, danger 100 and warning
            // 200 send cmd CONTROL, type dmodexp, cam front, boundary_count 2, height 150, reset
            // false, danger 100, warning 200.
            switch (currentCameraId) {
                case 0:
                    data.put("cam", "third");
                    break;
                case 1:
                    data.put("cam", "front");
                    break;
                case 2:
                    data.put("cam", "rear");
                    break;
            }
            data.put("boundary_count", boundary_count);
            data.put("height", camera_height);
            data.put("reset", false);
            data.put("danger", boundary_1);
            data.put("warning", boundary_2);
            sendMessageByChannel(data, DMOD_EXPRESS_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Throws a RuntimeException instead of returning null, so any command sent before the channel
     * exists fails right here.
     */
    public DataChannel getChannel() {
        DataChannel dataChannel = mActivity.getDataChannel();
        if (dataChannel == null) {
            throw new RuntimeException("endDMSCalibration: dataChannel未初始化！");
        }
        return dataChannel;
    }

    /**
     * Uses the same camera mapping as the express calibration. In place of height and the two
     * boundaries it sends the caller's `args` array unchanged.
     */
    public void startCustomCalibration(int currentCameraId, int boundary_count, org.json.JSONArray args) {
        Log.d(TAG, "startCustomCalibration: ");
        org.json.JSONObject cmd = new org.json.JSONObject();
        try {
            cmd.put("cmd", CONTROL_COMMAND);
            cmd.put("type", DMOD_CUSTOM_TYPE);
            switch (currentCameraId) {
                case 0:
                    cmd.put("cam", "third");
                    break;
                case 1:
                    cmd.put("cam", "front");
                    break;
                case 2:
                    cmd.put("cam", "rear");
                    break;
            }
            cmd.put("boundary_count", boundary_count);

            cmd.put("reset", false);
            cmd.put("args", args);
            sendMessageByChannel(cmd, DMOD_CUSTOM_TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 取消自定义校正
     */
    public void cancelDMSCalibration() {
        Log.d(TAG, "cancelDMSCalibration: ");
        org.json.JSONObject cmd = new org.json.JSONObject();
        try {
            cmd.put("cmd", CONTROL_COMMAND);
            cmd.put("type", "center_dms_cancel");
            // Unlike the start and end commands, this one is sent only if building the JSON
            // succeeded.
            sendMessageByChannel(cmd, "center_dms_cancel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始DMS校正
     */
    public void startDMSCalibration() {
        Log.d(TAG, "startDMSCalibration: ");
        org.json.JSONObject cmd = new org.json.JSONObject();
        try {
            cmd.put("cmd", CONTROL_COMMAND);
            cmd.put("type", "center_dms_start");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The command is sent even if building the JSON threw.
        sendMessageByChannel(cmd, "center_dms_start");
    }
}
