/*
 * Adapts HttpListener to two callbacks: success with the response text, or failed with a Code. The
 * body is closed or fully read on both paths.
 */
package com.pelvevan.forklift.utils;

import java.io.IOException;

import okhttp3.ResponseBody;

public abstract class HttpListenerDecorate implements HttpManager.HttpListener {
    @Override
    public void onFailure(ResponseBody body, int httpCode) {
        if (body != null) {
            body.close();
        }
        failed(new Code(httpCode, "Request failed"));
    }

    @Override
    public void onSuccess(ResponseBody body) {
        try {
            String string = body.string();
            Code code = StringUtil.getObject(string,Code.class);
            // A 2xx body that parses as a Code with a non-null message counts as a server-reported
            // error, not a success.
            if(code!= null && code.getMessage() != null){
                failed(code);
                return;
            }
            success(string);
        } catch (IOException e) {
            e.printStackTrace();
            // -1 marks a body that could not be read.
            failed(new Code(-1, "Request failed"));
        }
    }

    @Override
    public void update(double totalBytes, boolean done) {

    }

    public abstract void success(String value);

    public abstract void failed(Code code);
}
