/*
 * Gathers image and media helpers used around picking and taking photos. getImageInfo(Context,
 * Uri) resolves a picked document, content or file Uri to a MediaBean. It queries MediaStore
 * through the three-argument getImageInfo, which turns cursor rows into MediaBeans. For the
 * camera, createOutFile makes a target File under DCIM/Camera, and takePhoto launches the capture
 * intent with that file's Uri from getUriForFile. setVideoThumbImage extracts a video frame off
 * the main thread and posts it back through a Handler.
 */
package com.pelvevan.forklift.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.bean.MediaBean;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ImageUtils {
    private static final String TAG = ImageUtils.class.getSimpleName();

    private static final String AUTHORITY_MEDIA_DOCUMENT = "com.android.providers.media.documents";

    // 设置用数据查询的Data index
    private static final String[] MEDIA_PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE,
    };

    /**
     * @param handler   用于在子线程操作UI控件
     * @param uri       需要获取视频数据的地址
     * @param thumbView 显示视频缩略图的View
     */
    public static void setVideoThumbImage(Handler handler, String uri, ImageView thumbView) {
        // Each call starts its own thread. The handler must belong to the UI thread, because the
        // bitmap is set on thumbView inside the posted runnable.
        new Thread(() -> {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                // The uri is passed as a URL string with an empty header map. getFrameAtTime()
                // with no time lets the retriever pick a representative frame.
                mmr.setDataSource(uri, new HashMap());
                Bitmap frameAtTime = mmr.getFrameAtTime();
                // If there is no frame or no view, nothing is posted.
                if (frameAtTime != null && thumbView != null)
                    handler.post(() -> {
                        thumbView.setImageBitmap(frameAtTime);
                    });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // release has its own try, so a failure there is printed rather than ending
                    // the thread with an exception.
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static List<MediaBean> getImageInfo(@NonNull Context context, Uri uri, String selection) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri, MEDIA_PROJECTION, selection, null, null);
        // Stays null, not empty, when the query gives no cursor or no rows, so callers must check
        // for null.
        List<MediaBean> mediaBeanList = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                mediaBeanList = new LinkedList<>();
                do {
                    MediaBean mediaBean = new MediaBean();
                    // A row is kept if any of the four columns exists. Column presence is the same
                    // for every row, so either all rows are kept or none.
                    boolean valid = false;
                    // 获取图片的路径
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (index > -1) {
                        String imagePath = cursor.getString(index);
                        mediaBean.setPath(imagePath);
                        valid = true;
                    }

                    index = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                    if (index > -1) {
                        String imageName = cursor.getString(index);
                        mediaBean.setDisplayName(imageName);
                        valid = true;
                    }
                    index = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                    if (index > -1) {
                        int size = cursor.getInt(index);
                        mediaBean.setSize(size);
                        valid = true;
                    }
                    index = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                    if (index > -1) {
                        String mimeType = cursor.getString(index);
                        mediaBean.setMimeType(mimeType);
                        valid = true;
                    }

                    if (valid) {
                        mediaBeanList.add(mediaBean);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return mediaBeanList;
    }

    /**
     * The file path in the MediaStore DATA column of the first row the picked Uri resolves to, or
     * null when the query gives no cursor, no row or no such column. The cursor is closed.
     */
    public static String getDataPath(@NonNull Context context, Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
        String path = null;
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor.moveToFirst() && columnIndex >= 0) {
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return path;
    }

    public static MediaBean getImageInfo(@NonNull Context context, Uri uri) {
        List<MediaBean> mediaBeanList = null;
        MediaBean mediaBean = null;
        // 如果是document类型的Uri，则通过document id处理
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            Log.d(TAG, "handelImage is DocumentUri docId " + ((docId != null && !docId.isEmpty()) ? docId : "NA") + " authority " + uri.getAuthority() + " uri " + uri);
            // Document Uris from other providers fall through, and the method returns null.
            if (AUTHORITY_MEDIA_DOCUMENT.equals(uri.getAuthority())) {
                // The part after the first colon is the id: "image:57" gives "57", which becomes
                // the selection _id=57 against external images. An id without a colon makes
                // split(":")[1] throw.
                String id = docId.split(":")[1]; // 解析出id
                if (id != null && !id.isEmpty()) {
                    String selection = String.format("%s=%s", MediaStore.Images.Media._ID, id);
                    // 根据图片Id查询
                    mediaBeanList = getImageInfo(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                    if (mediaBeanList == null || mediaBeanList.isEmpty()) {
                        Log.d(TAG, "fail to getImage of " + id);
                    }
                }
            }
            // 如果是content 类型的Uri
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            Log.d(TAG, "handelImage is content");
            // Content Uris are queried directly with no selection, and only the first row is used
            // below.
            mediaBeanList = getImageInfo(context, uri, null);
            // 如果是 file类型的Uri，直接获取图片对应的路径
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            Log.d(TAG, "handelImage is file");
            // A file Uri gives only a path; name, size and MIME type stay unset.
            String imagePath = uri.getPath();
            mediaBean = new MediaBean();
            mediaBean.setPath(imagePath);
        }

        if (mediaBeanList != null && !mediaBeanList.isEmpty()) {
            // A found row replaces the bean, so the result is the first row, or null when nothing
            // matched.
            mediaBean = mediaBeanList.get(0);
            if (mediaBean != null) {
                String imagePath = mediaBean.getPath();
                String mimeType = mediaBean.getMimeType();
                Log.d(TAG, "imagePath " + imagePath + " , mimeType " + mimeType);
            }
        }

        return mediaBean;
    }

    /**
     * 创建用于存储拍照图片的文件
     */
    public static File createOutFile(Context context, String fileName, String fileType) {
        String state = Environment.getExternalStorageState();
        // Only a removed card gives null; other unavailable storage states still return a File.
        if (Environment.MEDIA_REMOVED.equals(state)) {
            // 未检测到SD卡
            return null;
        }

        // The folder is DCIM/Camera under external storage and is created if missing.
        File outDir = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM/Camera"
                + File.separator);

        if (!outDir.exists()) {
            outDir.mkdirs();
        }

        // The name is the current millisecond count followed by fileName and fileType, so fileType
        // must carry its own dot: "_shot" and ".jpg" give <millis>_shot.jpg. Only the File object
        // is made; nothing is written to disk.
        File outFile = new File(outDir, System.currentTimeMillis() + fileName + fileType);
        // The parent is outDir, so this repeats the creation attempt and logs if it fails.
        if (!outFile.getParentFile().exists()) {
            if (!outFile.getParentFile().mkdirs()) {
                Log.d(TAG, " fail to mkdirs " + outFile.getParentFile().getAbsolutePath());
            }
        }
        return outFile;
    }

    public static Uri getUriForFile(@NonNull File file) {
        // Uses the application context, so it can be called without an Activity.
        Context context = FMApplication.getContext();
        Uri fileUri = FileProvider7.getUriForFile(context, file);
        return fileUri;
    }

    @SuppressLint("QueryPermissionsNeeded")
    public static void takePhoto(AppCompatActivity activity, File outFile, int requestCode) {
        // Nothing happens, and no error is reported, when activity is null or no camera app can
        // handle the intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 先判断是否有应用能处理拍照Intent，有才启动
        if (activity != null && intent.resolveActivity(activity.getPackageManager()) != null) {
            // 通过FileProvider7兼容类获取Uri
            if (outFile != null) {
                // Without outFile the camera returns only a small thumbnail in the result Intent
                // instead of writing a full image.
                Uri imageUri = getUriForFile(outFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);// 指定图片输出地址
            }
            // The result arrives in the activity's onActivityResult with requestCode.
            activity.startActivityForResult(intent, requestCode);// 启动拍照
        }
    }
}
