/*
 * Contract for a presenter's view: toggle loading, and supply a Handler.
 */
package com.pelvevan.forklift.base;

import android.os.Handler;

public interface BaseView {

    void showLoading();

    void hideLoading();

    Handler getHandler();
}
