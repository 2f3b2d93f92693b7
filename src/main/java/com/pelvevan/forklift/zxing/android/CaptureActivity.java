package com.pelvevan.forklift.zxing.android;

import android.os.Bundle;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.base.BaseActivity;

/**
 * Plain stand-in for the QR scan screen (HomeActivity.goScan, HomeDriverFragment). It shows an
 * empty preview area and has no camera and no decoding, so it never delivers a result: the caller
 * gets RESULT_CANCELED with no data when the user leaves. The callers read no result anyway.
 */
public class CaptureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        findViewById(R.id.img_back).setOnClickListener(v -> finish());
    }
}
