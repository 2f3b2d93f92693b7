package com.pelvevan.forklift.utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a response body and reports reading progress to the listener's update(). Progress is the
 * percentage read (0..100) when the length is known, otherwise the number of bytes read so far;
 * done is true once the end of the body is reached.
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final HttpManager.HttpListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, HttpManager.HttpListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(progressSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source progressSource(Source source) {
        return new ForwardingSource(source) {
            private long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                boolean done = bytesRead == -1;
                if (!done) {
                    totalBytesRead += bytesRead;
                }
                if (listener != null) {
                    long length = contentLength();
                    double progress = length > 0 ? totalBytesRead * 100.0 / length : totalBytesRead;
                    listener.update(progress, done);
                }
                return bytesRead;
            }
        };
    }
}
