/*
 * Shows a dialog with a title and a WebView that loads a page from a URL given in the arguments,
 * plus a back image that dismisses the dialog. Builder puts the title and URL into an arguments
 * Bundle and shows the fragment at once. onCreate reads them back, and onCreateView loads the
 * page. A WebViewClient keeps followed links inside the WebView and shows the progress bar while
 * each page loads. onStart sets the background and sizes the window to 90% of the window width.
 */
package com.pelvevan.forklift.dialog;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.forklift.R;
import com.pelvevan.forklift.base.BaseDialogFragment;
import com.pelvevan.forklift.utils.DisplayUtil;

public class PrivacyAgreementDialog extends BaseDialogFragment {

    /**
     * Filled by PrivacyAgreementDialog_ViewBinding and set back to null by its unbind.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_title)
    TextView tv_title;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.wv_content)
    WebView  wv_content;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.down_progress)
    ProgressBar progressBar;

    /**
     * Read from the arguments; null when unset. A null or empty url leaves the WebView blank.
     */
    private String title;
    private String url;

    public PrivacyAgreementDialog() {
        super(R.layout.dialog_privacy_agreement);
    }

    public static PrivacyAgreementDialog newInstance() {
        return new PrivacyAgreementDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            url = bundle.getString("URL");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (title != null) { tv_title.setText(title); }

        // Needs a bound WebView and a non-empty url; otherwise no page is loaded and no client is
        // set.
        if ((wv_content != null) && (url != null) && !url.isEmpty()) {
            wv_content.loadUrl(url);
            wv_content.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
            // keep navigation inside the WebView and show progress while pages load
            wv_content.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Loads the link in this same WebView; returning true stops the system from
                    // handing the link elsewhere.
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Shown each time a page starts, including links followed above, and hidden
                    // again when that page finishes.
                    progressBar.setVisibility(View.VISIBLE);
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                }

            });

        }

        return view;
    }

    @Override
    public void onStart() {

        // Sets the background and then the window size to 90% of the window width with wrapped
        // height, e.g. 1080 px gives 972, all before super.onStart.
        setBackgroundResId(R.drawable.shape_clickable_text);
        if (getActivity() != null) {
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int width = (int) (DisplayUtil.getWindowsWidth(getActivity()) * 0.9);
            setWindowSize(width,height);
        }
        super.onStart();
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.img_back)
    public void onClick(View v){
        // Only the back image is routed here, and it closes the dialog.
        switch (v.getId()){
            case R.id.img_back:
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }
    /**
     * Only the title and URL reach the dialog. show passes the Bundle as arguments and adds the
     * fragment immediately with showNow.
     */
    public static class Builder {

        private final Bundle bundle = new Bundle();
        private OnDialogClickListener positiveClickListener;
        private OnDialogClickListener negativeClickListener;
        private SpannableString content;

        public void setTitle(@NonNull String title) {
            bundle.putString("title", title);
        }

        /**
         * A null url is stored as given, and the dialog then skips loading.
         */
        public void setUrl(String url) {
            bundle.putString("URL", url);
        }

        public PrivacyAgreementDialog show(@NonNull FragmentManager fragmentManager, String fragTag) {
            PrivacyAgreementDialog dialogFragment = PrivacyAgreementDialog.newInstance();
            dialogFragment.setArguments(bundle);
            dialogFragment.showNow(fragmentManager, fragTag);
            return dialogFragment;
        }
    }
}
