/*
 * Wraps OkHttp for the app. get, post, put and delete each build a request, add an Authorization
 * header when the token is non-empty, and hand the request to enqueueNewCal. enqueueNewCal runs it
 * asynchronously and reports the outcome to an HttpListener. Bodies for post, put and delete are
 * the parameter map serialised with Gson as JSON, except on two URL paths that send one bare value
 * as text. Listener callbacks run on OkHttp background threads, so listeners must not touch views
 * directly. A few static helpers read host strings in which a leading '@' marks the development
 * domain.
 */
package com.pelvevan.forklift.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelvevan.forklift.utils.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Singleton without synchronization. Every request builds its own OkHttpClient and adds it to
 * mClients. Clients used through enqueueNewCal share one base client's pools and are removed when
 * their call completes, so cancel() reaches every client whose call is still pending.
 */
public class HttpManager {

	private final List<OkHttpClient> mClients;

	private final OkHttpClient mBaseClient = new OkHttpClient();

	private static HttpManager manager;

	private static Logger Log = Logger.create("HttpManager");;

	private HttpManager() {
		// The list is synchronized because clients are added on the caller's thread and removed on
		// OkHttp callback threads.
		mClients = Collections.synchronizedList(new ArrayList<OkHttpClient>());
	}

	public interface HttpListener {
		void onFailure(ResponseBody responseBody, int httpCode);

		void onSuccess(ResponseBody responseBody);

		void update(double progress, boolean done);
	}

	public static HttpManager getInstance() {
		if (manager == null)
			manager = new HttpManager();
		return manager;

	}

	public void cancel() {
		// Iterates over a copy so that callbacks removing finished clients while this loop runs
		// cannot disturb the iteration.
		for (OkHttpClient client : new ArrayList<>(mClients)) {
			client.dispatcher().cancelAll();
		}
	}

	public void get(final String url, String token, Map<String, String> params, final HttpListener listener) {
		Log.d("get url = " + url);
		OkHttpClient client = createNewClient(listener);
		mClients.add(client);
		Request.Builder builder = new Request.Builder().url(url);
		if (token != null && !token.isEmpty()) {
			Log.d("token不为空");
			builder.addHeader("Authorization", token);
		}
		// Entries of params become request headers, not query parameters: {"Lang": "en"} adds a
		// "Lang: en" header.
		if (params != null && params.size() > 0) {
			Iterator<String> keys = params.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				builder.addHeader(key, params.get(key));
			}
		}
		Request request = builder.build();
		enqueueNewCal(client, request, listener);
	}

	public void get(String url, String token, final HttpListener listener) {
		get(url, token, null, listener);
	}

	/**
	 * An empty token means no Authorization header is added.
	 */
	public void get(String url, final HttpListener listener) {
		get(url, "", listener);
	}

	private static final String KEY_AUTHORIZATION = "Authorization";
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

	private OkHttpClient createNewClient(final HttpListener listener) {
		final OkHttpClient okHttpClient = mBaseClient.newBuilder().addInterceptor(new Interceptor() {

			@Override
			public Response intercept(Chain chain) throws IOException {
				// Each response body is wrapped in a ProgressResponseBody tied to this request's
				// listener before the listener sees it.
				Response originalResponse = chain.proceed(chain.request());
				return originalResponse.newBuilder()
						.body(new ProgressResponseBody(originalResponse.body(), listener)).build();
			}

		}).build();
		return okHttpClient;
	}

	private void enqueueNewCal(final OkHttpClient client, Request request, final HttpListener listener) {
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				try {
					// A transport error with no HTTP response is reported as httpCode 0 with a
					// null body.
					listener.onFailure(null, 0);
					e.printStackTrace();
				} finally {
					// Runs even if the listener throws, so a finished client does not stay in
					// mClients.
					mClients.remove(client);
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					ResponseBody body = response.body();
					// Only 2xx codes count as success; other codes pass the same body and the
					// status code to onFailure. The body is not closed here, so each listener must
					// close or fully read it.
					if (response.isSuccessful()) {
						listener.onSuccess(body);
					} else {
						listener.onFailure(response.body(), response.code());
					}
				} finally {
					mClients.remove(client);
				}
			}
		});

	}

	/**
	 * POST方式请求
	 */
	public void post(String url, final HttpListener listener, Map<String, Object> parma, String token) {

		Log.d("post url = " + url + " , token " + (token != null ? "***" : "null"));
		OkHttpClient client = createNewClient(listener);
		mClients.add(client);
		Gson gson = new Gson();
		// Gson writes a null map as the text null and an empty map as {}.
		String json = gson.toJson(parma);
		RequestBody body = RequestBody.create(JSON, json);
		Request.Builder builder = new Request.Builder().url(url).post(body);
		if (token != null && !token.isEmpty()) {
			builder.addHeader(KEY_AUTHORIZATION, token);
		}

		// On the photo-publish path the DriverId entry is also sent as a header. It must be a
		// String, or the cast throws.
		if (url.contains("fr/app/publishFRPhotos")) {
			if (parma != null && parma.get("DriverId") != null) {
				String driverId = (String) parma.get("DriverId");
				builder.addHeader("DriverId", driverId);
			}
		}
		enqueueNewCal(client, builder.build(), listener);
	}

	public void put(String url, final HttpListener listener, Map<String, Object> parma, String token) {

		Log.d("put url = " + url);
		OkHttpClient client = createNewClient(listener);
		mClients.add(client);
		Gson gson = new Gson();
		String json = gson.toJson(parma);
		RequestBody body = null;
		// On the mark-read path the MessageId value alone is the body, sent as text/plain. A
		// number 42 is sent as 42, while the string "42" keeps its JSON quotes. The key is then
		// removed from the caller's map.
		if (url.contains("message/setRead")) {
			if (parma != null && parma.get("MessageId") != null) {
				Object idObj = parma.get("MessageId");
				json = gson.toJson(idObj);
				body = RequestBody.create(TEXT, json);
				parma.remove("MessageId");
			} else {
				body = RequestBody.create(JSON, json);
			}
		} else {
			body = RequestBody.create(JSON, json);
		}
		Request.Builder builder = new Request.Builder().url(url).put(body);
		if (token != null && !token.isEmpty()) {
			builder.addHeader(KEY_AUTHORIZATION, token);
		}

		if (url.contains("fr/app/publishFRPhotos")) {
			if (parma != null && parma.get("DriverId") != null) {
				String driverId = (String) parma.get("DriverId");
				builder.addHeader("DriverId", driverId);
			}
		}
		enqueueNewCal(client, builder.build(), listener);
	}

	public void delete(String url, final HttpListener listener, Map<String, Object> parma, String token) {

		Log.d("delete url = " + url);
		OkHttpClient client = createNewClient(listener);
		mClients.add(client);
		Gson gson = new Gson();
		String json = gson.toJson(parma);
		RequestBody body = null;
		// Same single-value rule as put, for DriverLicenseId on the licence path, and the entry is
		// likewise removed from the caller's map.
		if (url.contains("driver/license")) {
			if (parma != null && parma.get("DriverLicenseId") != null) {
				Object idObj = parma.get("DriverLicenseId");
				json = gson.toJson(idObj);
				body = RequestBody.create(TEXT, json);
				parma.remove("DriverLicenseId");
			} else {
				body = RequestBody.create(JSON, json);
			}
		} else {
			body = RequestBody.create(JSON, json);
		}
		Request.Builder builder = new Request.Builder().url(url).delete(body);
		if (token != null && !token.isEmpty()) {
			builder.addHeader(KEY_AUTHORIZATION, token);
		}
		enqueueNewCal(client, builder.build(), listener);
	}

	public void downloadFileASync(String downloadUrl, final HttpListener listener) {

		Log.d("downloadFileASync url = " + downloadUrl);
		// This standalone client is never added to mClients and has no progress interceptor, so
		// cancel() cannot stop a download. The removal in enqueueNewCal then finds nothing to
		// remove.
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder().url(downloadUrl).build();
		enqueueNewCal(client, request, listener);
	}

	public static final String HOST_CN = "https://api.fleet.example/";
	public static final String HOST_CN_DEV = "https://dev-api.fleet.example/";

	private static final String KEY_DEV_PREFIX = "@";

	public static boolean isDevDomain(String host) {
		// "@name" is a development host; null or empty is not.
		return TextUtils.isEmpty(host) ? false : host.startsWith(KEY_DEV_PREFIX);
	}

	public static String getRealDomainName(String host) {
		String actualHost = null;
		if (!TextUtils.isEmpty(host)) {
			// Strips one leading '@': "@name" gives "name". Other hosts come back unchanged, and
			// null or empty gives null.
			actualHost = host.startsWith(KEY_DEV_PREFIX) ? host.substring(KEY_DEV_PREFIX.length()) : host;
		}
		return actualHost;
	}

	public static boolean checkValidDomainType(int value) {
		boolean ret = false;
		// Only 1 and 2 are accepted as domain types.
		if (value == 1 || value == 2) {
			ret = true;
		}
		return ret;
	}
}
