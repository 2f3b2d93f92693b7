/*
 * Shows a web page from a URL passed in the Builder's argument Bundle, with a positive button that
 * becomes clickable only after the page finishes loading with no error reported. A WebViewClient
 * reports page-finished and error events as messages to a Handler created in onCreateView. The
 * Handler either sets a sticky error flag or enables the button. Button clicks call the
 * Builder-supplied listener, then send a copy of the stored Handler Message. onDestroyView drops
 * pending messages and the Handler, so WebView callbacks that arrive later do nothing.
 */
package com.pelvevan.forklift.dialog;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.utils.DisplayUtil;

/**
 * 顯示網頁的對話框
 */
public class CustomerConsentDialog extends BaseDialogFragment {

    private static final String TAG = CustomerConsentDialog.class.getSimpleName();

    /**
     * Message codes the WebViewClient sends to handler; handleMessage switches on them.
     */
    private final static int MESSAGE_EVENT_ERROR = 1;
    private final static int MESSAGE_EVENT_PAGE_FINISH = 2;


    private String url;
    private Message positiveButtonMessage;
    private Message negativeButtonMessage;
    private OnDialogClickListener mPositiveClickListener;
    private OnDialogClickListener mNegativeClickListener;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.btn_positive)
    Button btnPositive;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.wv_content)
    WebView wv_content;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar progressBar;

    /**
     * Set by any error message and never reset. Once an error is seen, later page finishes,
     * including links followed inside the WebView, do not enable the positive button.
     */
    private boolean mError = false;


    /**
     * Created in onCreateView and set to null in onDestroyView; the WebViewClient checks it for
     * null before each send.
     */
    private Handler handler;

    public static CustomerConsentDialog newInstance() {
        return new CustomerConsentDialog();
    }

    public CustomerConsentDialog() {
        super(R.layout.dialog_customer_consent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            url = bundle.getString("URL");
            positiveButtonMessage = bundle.getParcelable("PositiveButtonMessage");
            negativeButtonMessage = bundle.getParcelable("NegativeButtonMessage");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The positive button starts not clickable and grey, and stays that way until a page
        // finishes with no earlier error.
        btnPositive.setClickable(false);
        btnPositive.setBackgroundResource(R.drawable.shape_clickable_text_silver_gray);
        // A Handler built without a Looper uses the current thread's Looper, here the one running
        // onCreateView. Messages are handled in the order they are sent, so an error reported
        // before onPageFinished is seen first.
        handler = new Handler() {
            @SuppressLint("HandlerLeak")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_EVENT_ERROR:
                        mError = true;
                        break;
                    case MESSAGE_EVENT_PAGE_FINISH:
                        if (!mError) {
                            btnPositive.setClickable(true);
                            btnPositive.setBackgroundResource(R.drawable.shape_clickable_text_highlight);
                        }
                        break;
                }
            }
        };


        // With a null or empty URL nothing loads, no page-finished message arrives, and the
        // positive button stays disabled.
        if (wv_content != null && url != null && !url.isEmpty()) {
            wv_content.loadUrl(url);
            wv_content.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
            wv_content.setWebViewClient(new WebViewClient() {

                // Every navigation is loaded inside this same WebView; returning true tells the
                // WebView that this method has handled the load.
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                    // handler is null after onDestroyView, so a page that finishes after the view
                    // is gone posts nothing.
                    if (handler != null)
                        handler.sendMessage(handler.obtainMessage(MESSAGE_EVENT_PAGE_FINISH));
                }


                // HTTP error responses count as errors just like the load failures reported
                // through onReceivedError below.
                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    if (handler != null)
                        handler.sendMessage(handler.obtainMessage(MESSAGE_EVENT_ERROR));
                }


                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    if (handler != null)
                        handler.sendMessage(handler.obtainMessage(MESSAGE_EVENT_ERROR));
                }

            });
        }

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending message, so a queued page-finished message cannot
        // touch btnPositive after the view is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onStart() {

        if (getActivity() != null) {
            // Width is 80 percent of the window width, truncated, so a 1080 pixel window gives
            // 864; height wraps the content.
            int width = (int) (DisplayUtil.getWindowsWidth(getActivity()) * 0.8);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setWindowSize(width, height);
        }

        setBackgroundResId(R.color.transparent);
        super.onStart();
    }

    /**
     * The positive button starts not clickable and is enabled only by handler. Each click calls
     * the listener first, then sends a copy of the Message, and only when that Message has a
     * target Handler.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.btn_negative, R.id.btn_positive})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_positive:
                Log.d(TAG, "btn_positive clicked ");
                if (mPositiveClickListener != null)
                    mPositiveClickListener.onDialogClick(this, positiveButtonMessage);

                if (positiveButtonMessage != null && positiveButtonMessage.getTarget() != null) {
                    // Sending a copy keeps the stored positiveButtonMessage unrecycled, so it can
                    // be sent again on a later click.
                    Message positiveButtonMessageCopy = Message.obtain(positiveButtonMessage);
                    positiveButtonMessageCopy.sendToTarget();
                }
                break;

            case R.id.btn_negative:
                Log.d(TAG, "btn_negative clicked ");
                if (mNegativeClickListener != null)
                    mNegativeClickListener.onDialogClick(this, negativeButtonMessage);

                if (negativeButtonMessage != null && negativeButtonMessage.getTarget() != null) {
                    Message negativeButtonMessageCopy = Message.obtain(negativeButtonMessage);
                    negativeButtonMessageCopy.sendToTarget();
                }
                break;
        }
    }


    /**
     * The setters write into one Bundle that show hands to the fragment as its arguments; the
     * listeners stay in Builder fields.
     */
    public static class Builder {

        private final Bundle bundle = new Bundle();

        private SpannableString content;
        private OnDialogClickListener positiveClickListener;
        private OnDialogClickListener negativeClickListener;

        public void setUrl(String url) {
            bundle.putString("URL", url);
        }

        public void setPositiveButton(@Nullable String name,
                                      @Nullable Message positiveButtonMessage,
                                      @Nullable OnDialogClickListener myOnClickListener) {

            if (name != null) {
                bundle.putString("PositiveButtonText", name);
            }
            if (positiveButtonMessage != null)
                bundle.putParcelable("PositiveButtonMessage", positiveButtonMessage);

            positiveClickListener = myOnClickListener;
        }

        public void setNegativeButton(@Nullable String name,
                                      @Nullable Message negativeButtonMessage,
                                      @Nullable OnDialogClickListener myOnClickListener) {

            if (name != null) {
                bundle.putString("NegativeButtonText", name);
            }

            if (negativeButtonMessage != null)
                bundle.putParcelable("NegativeButtonMessage", negativeButtonMessage);

            negativeClickListener = myOnClickListener;
        }

        public CustomerConsentDialog show(@NonNull FragmentManager fragmentManager, String fragTag) {
            CustomerConsentDialog personalDataCollectionDialogFragment = CustomerConsentDialog.newInstance();
            personalDataCollectionDialogFragment.setArguments(bundle);

            // The new fragment's listener fields start null, so skipping a null listener here
            // leaves them null.
            if (positiveClickListener != null)
                personalDataCollectionDialogFragment.mPositiveClickListener = positiveClickListener;

            if (negativeClickListener != null)
                personalDataCollectionDialogFragment.mNegativeClickListener = negativeClickListener;

            personalDataCollectionDialogFragment.show(fragmentManager, fragTag);
            return personalDataCollectionDialogFragment;
        }

    }
}
