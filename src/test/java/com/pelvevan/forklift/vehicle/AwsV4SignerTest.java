/*
 * Checks that the app's own SigV4 presigning of a signalling URL yields the same query parameters
 * as the AWS SDK's AWS4Signer, given the same credentials, region and service. Both results are
 * reduced to decoded, sorted maps and compared whole. The test reruns both signings until they
 * stamp the same X-Amz-Date.
 */
package com.pelvevan.forklift.vehicle;

import static org.junit.Assert.assertEquals;

import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.http.HttpMethodName;
import com.pelvevan.forklift.utils.AwsV4Signer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/** The calibration screen's SigV4 URL signing against the AWS SDK's own signer (which logs through android.util.Log). */
@RunWith(RobolectricTestRunner.class)
public class AwsV4SignerTest {

    @Test
    public void signsTheSignalingUrlAsTheSdkSignerDoes() {
        String arn = "arn:aws:kinesisvideo:ap-northeast-1:123456789012:channel/forklift-v1/1700000000000";
        String endpoint = "wss://v-1a2b3c4d.kinesisvideo.ap-northeast-1.amazonaws.com";
        Map<String, String> ours;
        Map<String, String> sdk;
        // Each signer reads the clock itself, so a second boundary falling between the two gives
        // different dates and signatures; the loop repeats until the dates agree.
        do {
            // The session token holds '/', '+' and '=' so that the percent-encoding of the query
            // is exercised.
            URI signed = AwsV4Signer.sign(URI.create(endpoint + "?X-Amz-ChannelARN=" + arn + "&X-Amz-ClientId=viewer-1"),
                    "AKIDEXAMPLE", "wJalrXUtnFEMI/K7MDENG+bPxRfiCYEXAMPLEKEY", "token/with+chars=",
                    URI.create(endpoint), "ap-northeast-1");
            ours = new TreeMap<>();
            for (String pair : signed.getRawQuery().split("&")) {
                // Limit 2 keeps any later '=' inside the value. The value is then decoded because
                // the SDK request holds raw, unencoded values.
                String[] kv = pair.split("=", 2);
                ours.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }

            DefaultRequest<Void> request = new DefaultRequest<>("kinesisvideo");
            request.setEndpoint(URI.create(endpoint.replace("wss:", "https:")));
            request.setHttpMethod(HttpMethodName.GET);
            request.addParameter("X-Amz-ChannelARN", arn);
            request.addParameter("X-Amz-ClientId", "viewer-1");
            AWS4Signer signer = new AWS4Signer();
            signer.setServiceName("kinesisvideo");
            signer.setRegionName("ap-northeast-1");
            // The expiry is 299.5 s ahead; the half second of margin keeps the whole-second expiry
            // steady over the few milliseconds before the SDK reads the clock.
            signer.presignRequest(request, new BasicSessionCredentials("AKIDEXAMPLE",
                    "wJalrXUtnFEMI/K7MDENG+bPxRfiCYEXAMPLEKEY", "token/with+chars="),
                    new Date(System.currentTimeMillis() + 299 * 1000L + 500));
            sdk = new TreeMap<>(request.getParameters());
        } while (!ours.get("X-Amz-Date").equals(sdk.get("X-Amz-Date")));
        assertEquals(sdk, ours);
    }
}
