/*
 * Base presenter holding a view between attachView and detachView; the view is null after detach.
 * Each instance takes the shared HTTP client when it is created.
 */
package com.pelvevan.forklift.base;

import com.alibaba.fastjson.JSONObject;
import com.pelvevan.forklift.app.FMApplication;
import com.pelvevan.forklift.utils.HttpClient;

public abstract class BasePresenter<V> {
    public V view;
    public JSONObject jsonObject = new JSONObject();
    public HttpClient client = FMApplication.the().getClient();

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public abstract void request();

    public abstract void showLoading();
}
