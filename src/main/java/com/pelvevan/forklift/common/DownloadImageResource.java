/*
 * Loads network images in three ways: a blocking HttpURLConnection fetch decoded into a Bitmap, a
 * Glide load into an ImageView, and a blocking Glide fetch. The showNetworkImage overloads all
 * pass through to the seven-argument version, which first stores tagId on the view under
 * KEY_IMAGE_TAG. When tagId is non-empty, a custom target shows the bitmap only if the view still
 * holds that tag, so a view reused for another item does not show an image meant for an earlier
 * one. disableCache gives each request a new random signature, so no cached copy matches.
 */
package com.pelvevan.forklift.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

public class DownloadImageResource {
    private static final String TAG = DownloadImageResource.class.getSimpleName();
    /**
     * View-tag key for the expected tagId. View.setTag takes only an app resource id as key.
     */
    private static final int KEY_IMAGE_TAG = com.pelvevan.forklift.R.id.image_tag;

    private String path;

    public DownloadImageResource(String path) {
        this.path = path;
    }

    /**
     * Blocking network call that must run off the main thread; it returns null for a null or empty
     * path, on any IOException, or when the response body does not decode as an image.
     */
    public static Bitmap getBitmap(String path) {
        HttpURLConnection conn = null;
        Bitmap bitmap = null;
        try {
            if (path == null || path.equals("")) {
                return null;
            }
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Only the connect phase is limited to 5000 ms; reading the body uses the connection's
            // default timeout.
            conn.setConnectTimeout(5000);
            conn.connect();
            conn.getResponseCode();
            try (InputStream is = conn.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    @SuppressLint("CheckResult")
    public static void showNetworkImage(String path, @NonNull Context context, @NonNull ImageView targetView, @DrawableRes int placeHolderId, @DrawableRes int errorId) {
        showNetworkImage(path, context, targetView, placeHolderId, errorId, false, null);
    }

    @SuppressLint("CheckResult")
    public static void showNetworkImage(String path, @NonNull Context context, @NonNull ImageView targetView, @DrawableRes int placeHolderId, @DrawableRes int errorId, boolean disableCache) {
        showNetworkImage(path, context, targetView, placeHolderId, errorId, disableCache, null);
    }

    public static String getImageTag(@NonNull ImageView imageView) {
        return (String) imageView.getTag(KEY_IMAGE_TAG);
    }

    public static void setImageTag(@NonNull ImageView imageView, String tagId) {
        imageView.setTag(KEY_IMAGE_TAG, tagId);
    }

    @SuppressLint("CheckResult")
    public static void showNetworkImage(String path, @NonNull Context context, @NonNull ImageView targetView,
                                        @DrawableRes int placeHolderId, @DrawableRes int errorId, boolean disableCache, String tagId) {
        // Logs "NA" in place of a null path or tagId.
        Log.d(TAG, "showNetworkImage " + (path != null ? path : "NA") + " tagId " + (tagId != null ? tagId : "NA"));
        if (targetView != null) {
            // This runs even when tagId is null, which overwrites any earlier tag. A pending load
            // for tag "a" then finds a null tag, does not match, and leaves the view alone.
            setImageTag(targetView, tagId);
        }
        if (!TextUtils.isEmpty(path)) {
            RequestOptions requestOptions = new RequestOptions();
            // A resource id of 0 means no placeholder, and the request keeps Glide's default.
            if (placeHolderId != 0) {
                requestOptions = requestOptions.placeholder(placeHolderId);
            }
            if (errorId != 0) {
                requestOptions = requestOptions.error(errorId);
            }

            if (!TextUtils.isEmpty(tagId)) {
                // Only show the bitmap if the view still expects this tag
                CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        String picTag = getImageTag(targetView);
                        // Only the view's current tag accepts the bitmap. A different, non-empty
                        // tag also clears the view.
                        if (tagId.equals(picTag)) {
                            targetView.setImageBitmap(resource);
                        } else if (!TextUtils.isEmpty(picTag)) {
                            Glide.with(context).clear(targetView);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        targetView.setImageDrawable(placeholder);
                    }
                };
                if (disableCache) {
                    // A fresh UUID signature makes the cache key unique for each call, so neither
                    // the memory nor the disk cache entry for this path is reused.
                    Glide.with(context).asBitmap().centerCrop().load(path).apply(requestOptions).signature(new ObjectKey(UUID.randomUUID())).into(target);
                } else {
                    Glide.with(context).asBitmap().centerCrop().load(path).apply(requestOptions).into(target);
                }
            } else if (disableCache) {
                // With no tag to check, Glide binds the request to the view itself and replaces
                // any earlier request on that view.
                Glide.with(context).asBitmap().centerCrop().load(path).signature(new ObjectKey(UUID.randomUUID())).apply(requestOptions).dontAnimate().into(targetView);
            } else {
                Glide.with(context).asBitmap().centerCrop().load(path).apply(requestOptions).dontAnimate().into(targetView);
            }
        } else if (placeHolderId != 0) {
            Drawable drawable = null;
            if (context != null) {
                drawable = ContextCompat.getDrawable(context, placeHolderId);
            }
            if (drawable != null) {
                targetView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Blocks the calling thread until Glide has loaded and decoded the image; a failed load
     * surfaces from get() as ExecutionException.
     */
    public static Bitmap downloadImage(@NonNull String path, @NonNull Context context) throws ExecutionException, InterruptedException {
        FutureTarget<Bitmap> futureTarget = Glide.with(context).asBitmap().load(path).submit();
        return futureTarget.get();
    }
}
