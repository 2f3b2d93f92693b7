/*
 * Prepares Kinesis Video signaling for the calibration activity on a background thread, then
 * reports the outcome on the UI thread. doInBackground builds a control-plane client and finds the
 * named channel, or creates it when the role is MASTER. It stores the channel ARN, collects the
 * channel's WSS and HTTPS endpoints, and uses the HTTPS one to fetch ICE server settings, writing
 * each result into the activity's fields. It returns null on success or a message naming the
 * failed step. onPostExecute then either starts signaling on the activity or stops RTC setup and
 * reports the message.
 */
package com.pelvevan.forklift.management.vehicle.calibration.rtc;

import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.regions.Region;
import com.amazonaws.services.kinesisvideo.AWSKinesisVideoClient;
import com.amazonaws.services.kinesisvideo.model.CreateSignalingChannelRequest;
import com.amazonaws.services.kinesisvideo.model.CreateSignalingChannelResult;
import com.amazonaws.services.kinesisvideo.model.DescribeSignalingChannelRequest;
import com.amazonaws.services.kinesisvideo.model.DescribeSignalingChannelResult;
import com.amazonaws.services.kinesisvideo.model.GetSignalingChannelEndpointRequest;
import com.amazonaws.services.kinesisvideo.model.GetSignalingChannelEndpointResult;
import com.amazonaws.services.kinesisvideo.model.ResourceEndpointListItem;
import com.amazonaws.services.kinesisvideo.model.ResourceNotFoundException;
import com.amazonaws.services.kinesisvideo.model.SingleMasterChannelEndpointConfiguration;
import com.amazonaws.services.kinesisvideosignaling.AWSKinesisVideoSignalingClient;
import com.amazonaws.services.kinesisvideosignaling.model.GetIceServerConfigRequest;
import com.amazonaws.services.kinesisvideosignaling.model.GetIceServerConfigResult;
import com.pelvevan.forklift.management.vehicle.calibration.CalibrationActivity;

import java.lang.ref.WeakReference;

public class UpdateSignalingChannelInfoTask extends AsyncTask<String, String, String> {
    private static final String TAG = "UpdateSignalingChannelI";
    /**
     * Weak so a running task does not keep a closed activity alive; get() returns null once the
     * activity is collected.
     */
    private final WeakReference<CalibrationActivity> mActivity;
    private AWSKinesisVideoClient mAwsKinesisVideoClient;

    public UpdateSignalingChannelInfoTask(final CalibrationActivity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    protected String doInBackground(String... strings) {
        // Arguments must come in this order: region, channel name, role type; fewer than three
        // throws ArrayIndexOutOfBoundsException.
        String region = strings[0];
        String channelName = strings[1];
        String roleType = strings[2];
        // The role string doubles as the client id sent with the ICE server request.
        String clientId = roleType;
        // Reset so getClient returns null if the constructor below throws.
        mAwsKinesisVideoClient = null;
        // Create the Amazon Kinesis Video Client
        try {
            mAwsKinesisVideoClient = new AWSKinesisVideoClient(mActivity.get().mCreds);
            mAwsKinesisVideoClient.setRegion(Region.getRegion(region));
            mAwsKinesisVideoClient.setSignerRegionOverride(region);
            mAwsKinesisVideoClient.setServiceNameIntern("kinesisvideo");
        } catch (Exception e) {
            Log.e(TAG, "doInBackground: failed");
            e.printStackTrace();
            return "Create client failed with " + e.getLocalizedMessage();
        }

        // Get the channel description.  Create if not found and this is the master.
        try {
            // Each step returns early with its own message, so a later step only runs once the ARN
            // and endpoints are in place.
            DescribeSignalingChannelResult describeSignalingChannelResult = mAwsKinesisVideoClient.describeSignalingChannel(new DescribeSignalingChannelRequest()
                    .withChannelName(channelName));
            mActivity.get().mChannelArn = describeSignalingChannelResult.getChannelInfo().getChannelARN();
        } catch (ResourceNotFoundException e) {
            // If the client is the VIEWER, then it just errors out
            if (!roleType.equals("MASTER")) {
                // Only the MASTER role creates a missing channel; any other role stops here with
                // an error message.
                return "Signaling Channel " + channelName + " doesn't exist!";
            }
            try {
                CreateSignalingChannelResult createSignalingChannelResult = mAwsKinesisVideoClient.createSignalingChannel(new CreateSignalingChannelRequest()
                        .withChannelName(channelName));
                mActivity.get().mChannelArn = createSignalingChannelResult.getChannelARN();
            } catch (Exception ex) {
                return "Create Signaling Channel failed with Exception " + ex.getLocalizedMessage();
            }
        } catch (Exception e) {
            return "Describe Signaling Channel failed with Exception " + e.getLocalizedMessage();
        }

        // Once the channel is assured, get the endpoints for the signaling channel
        try {
            // Requests endpoints for both protocols under the given role; addAll appends to the
            // activity's list rather than replacing it.
            GetSignalingChannelEndpointResult getSignalingChannelEndpointResult = mAwsKinesisVideoClient.getSignalingChannelEndpoint(new GetSignalingChannelEndpointRequest()
                    .withChannelARN(mActivity.get().mChannelArn)
                    .withSingleMasterChannelEndpointConfiguration(new SingleMasterChannelEndpointConfiguration()
                            .withProtocols("WSS", "HTTPS").withRole(roleType)));
            mActivity.get().mEndpointList.addAll(getSignalingChannelEndpointResult.getResourceEndpointList());
        } catch (Exception e) {
            return "Get Signaling Endpoint failed with Exception " + e.getLocalizedMessage();
        }

        String dataEndpoint = null;

        final CalibrationActivity activity = mActivity.get();
        if (activity == null) {
            return "Activity is no longer available";
        }

        // The last HTTPS entry in the list wins and WSS entries are skipped; with no HTTPS entry,
        // dataEndpoint stays null.
        for (ResourceEndpointListItem endpoint : activity.mEndpointList) {
            if (endpoint.getProtocol().equals("HTTPS")) {
                dataEndpoint = endpoint.getResourceEndpoint();
            }
        }

        try {
            AWSKinesisVideoSignalingClient awsKinesisVideoSignalingClient = new AWSKinesisVideoSignalingClient(mActivity.get().mCreds);
            awsKinesisVideoSignalingClient.setRegion(Region.getRegion(region));
            awsKinesisVideoSignalingClient.setSignerRegionOverride(region);
            awsKinesisVideoSignalingClient.setServiceNameIntern("kinesisvideo");
            // The ICE server request is sent to the channel's HTTPS data endpoint instead of the
            // regional default.
            awsKinesisVideoSignalingClient.setEndpoint(dataEndpoint);

            GetIceServerConfigResult getIceServerConfigResult = awsKinesisVideoSignalingClient.getIceServerConfig(new GetIceServerConfigRequest()
                    .withChannelARN(mActivity.get().mChannelArn).withClientId(clientId));
            // Appended to the activity's list, like the endpoints above.
            mActivity.get().mIceServerList.addAll(getIceServerConfigResult.getIceServerList());
        } catch (Exception e) {
            return "Get Ice Server Config failed with Exception " + e.getLocalizedMessage();
        }
        // A null result tells onPostExecute that every step succeeded.
        return null;
    }

    @Override
    protected void onPostExecute(final String errorMessage) {
        final CalibrationActivity activity = mActivity.get();
        // Results are dropped if the activity is gone or RTC was stopped while the task ran.
        if (activity == null || activity.isStopRtc) return;
        if (errorMessage != null) {
            // RTC setup is stopped before the failure message is passed to the activity.
            activity.stopRTCInit();
            activity.onInitializationFailed(errorMessage);
        } else {
            activity.onSignalChannelInitialization();
        }
    }

    /**
     * Returns the control-plane client from the latest doInBackground run; it is null before that
     * run, or if the client constructor threw.
     */
    public AWSKinesisVideoClient getClient() {
        return mAwsKinesisVideoClient;
    }
}
