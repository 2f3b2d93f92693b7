/*
 * Declares the contract for a file uploader: numeric error codes, a bean pairing a picture path
 * with a local file path, four upload steps, and a callback that reports either a server path or
 * an error code with a message.
 */
package com.pelvevan.forklift.utils;

public interface IFileUploadHelper {
    /**
     * Zero means no error.
     */
    int ERROR_CODE_NONE = 0;
    int ERROR_CODE_UNKNOWN = 1; // 未知错误
    int ERROR_CODE_PREPARE_FAIL = 2; // 准备失败
    int ERROR_CODE_PUBLISH_FAIL = 3; // 上传失败

    class UploadResultBean {
        private String PicPath;
        private String filePath;

        public String getPicPath() {
            return PicPath;
        }

        public void setPicPath(String picPath) {
            PicPath = picPath;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }

    void prepareUpload(String filePath);

    void requestUploadFile(String path, String relativePath, onUploadCallback callback);

    void uploadFile();

    void onUploadDone();

    interface onUploadCallback {
        void onUploadSuccess(String serverPath);

        void onUploadFail(int errCode, String message);
    }
}
