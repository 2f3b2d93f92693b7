/* Stand-in for aws-android-sdk-kinesisvideo-signaling (com.amazonaws.services.kinesisvideosignaling), which no registry serves: a small client for GetIceServerConfig on the served aws-android-sdk-core. */
package com.amazonaws.services.kinesisvideosignaling;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonWebServiceClient;
import com.amazonaws.AmazonWebServiceResponse;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.DefaultRequest;
import com.amazonaws.Request;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.http.ExecutionContext;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.http.HttpResponse;
import com.amazonaws.http.HttpResponseHandler;
import com.amazonaws.http.JsonErrorResponseHandler;
import com.amazonaws.http.UrlHttpClient;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.services.kinesisvideosignaling.model.GetIceServerConfigRequest;
import com.amazonaws.services.kinesisvideosignaling.model.GetIceServerConfigResult;
import com.amazonaws.services.kinesisvideosignaling.model.IceServer;
import com.amazonaws.transform.JsonErrorUnmarshaller;
import com.amazonaws.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the Kinesis Video signaling data plane, built on AmazonWebServiceClient like
 * AWSKinesisVideoClient: the request is a JSON POST to {@code <endpoint>/v1/get-ice-server-config},
 * signed by the client's signer (AWS4 for the service name and region set on it).
 */
public class AWSKinesisVideoSignalingClient extends AmazonWebServiceClient {
    private final AWSCredentialsProvider mCredentialsProvider;
    /**
     * Only the generic JSON error unmarshaller is registered here, so any service error surfaces
     * as a plain AmazonServiceException, whereas the library's client also maps modeled errors
     * such as ResourceNotFoundException or NotAuthorizedException to their own exception classes.
     */
    private final List<JsonErrorUnmarshaller> mErrorUnmarshallers =
            Collections.singletonList(new JsonErrorUnmarshaller());

    /**
     * This is the only public constructor in this stub; the library's client can also be built
     * from a credentials provider, a ClientConfiguration or an HTTP client.
     */
    public AWSKinesisVideoSignalingClient(AWSCredentials credentials) {
        this(credentials, new ClientConfiguration());
    }

    private AWSKinesisVideoSignalingClient(AWSCredentials credentials, ClientConfiguration configuration) {
        super(configuration, new UrlHttpClient(configuration));
        mCredentialsProvider = new StaticCredentialsProvider(credentials);
        endpointPrefix = "kinesisvideo";
    }

    /**
     * Fetches the ICE servers of the channel from the endpoint set with setEndpoint.
     */
    public GetIceServerConfigResult getIceServerConfig(GetIceServerConfigRequest request) {
        ExecutionContext context = createExecutionContext(request);
        Request<GetIceServerConfigRequest> httpRequest = marshall(request);
        httpRequest.setAWSRequestMetrics(context.getAwsRequestMetrics());
        httpRequest.setEndpoint(endpoint);
        httpRequest.setTimeOffset(timeOffset);
        AWSCredentials credentials = request.getRequestCredentials() != null
                ? request.getRequestCredentials() : mCredentialsProvider.getCredentials();
        context.setCredentials(credentials);
        return client.execute(httpRequest, new IceServerConfigHandler(),
                new JsonErrorResponseHandler(mErrorUnmarshallers), context).getAwsResponse();
    }

    /**
     * Body: {"ChannelARN": .., "ClientId": ..}.
     */
    private static Request<GetIceServerConfigRequest> marshall(GetIceServerConfigRequest request) {
        Request<GetIceServerConfigRequest> httpRequest =
                new DefaultRequest<>(request, "AWSKinesisVideoSignaling");
        httpRequest.setHttpMethod(HttpMethodName.POST);
        httpRequest.setResourcePath("/v1/get-ice-server-config");
        JSONObject body = new JSONObject();
        try {
            // Only ChannelARN and ClientId are written to the body; the library's request can also
            // carry Service and Username, which this stub's request type has no fields for.
            if (request.getChannelARN() != null) {
                body.put("ChannelARN", request.getChannelARN());
            }
            if (request.getClientId() != null) {
                body.put("ClientId", request.getClientId());
            }
        } catch (JSONException e) {
            throw new AmazonClientException("Unable to marshall request to JSON: " + e.getMessage(), e);
        }
        byte[] content = body.toString().getBytes(StandardCharsets.UTF_8);
        httpRequest.setContent(new ByteArrayInputStream(content));
        httpRequest.addHeader("Content-Length", Integer.toString(content.length));
        httpRequest.addHeader("Content-Type", "application/x-amz-json-1.0");
        return httpRequest;
    }

    /**
     * Reads {"IceServerList":[{"Uris":[..],"Username":..,"Password":..,"Ttl":..}]}.
     */
    private static final class IceServerConfigHandler
            implements HttpResponseHandler<AmazonWebServiceResponse<GetIceServerConfigResult>> {

        @Override
        public AmazonWebServiceResponse<GetIceServerConfigResult> handle(HttpResponse response) throws Exception {
            JSONObject json = new JSONObject(IOUtils.toString(response.getContent()));
            List<IceServer> servers = new ArrayList<>();
            JSONArray list = json.optJSONArray("IceServerList");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                IceServer server = new IceServer();
                List<String> uris = new ArrayList<>();
                JSONArray uriArray = item.optJSONArray("Uris");
                for (int j = 0; uriArray != null && j < uriArray.length(); j++) {
                    uris.add(uriArray.getString(j));
                }
                server.setUris(uris);
                server.setUsername(item.optString("Username", null));
                server.setPassword(item.optString("Password", null));
                server.setTtl(item.has("Ttl") ? item.getInt("Ttl") : null);
                servers.add(server);
            }
            GetIceServerConfigResult result = new GetIceServerConfigResult();
            result.setIceServerList(servers);
            AmazonWebServiceResponse<GetIceServerConfigResult> awsResponse = new AmazonWebServiceResponse<>();
            awsResponse.setResult(result);
            return awsResponse;
        }

        @Override
        public boolean needsConnectionLeftOpen() {
            return false;
        }
    }
}
