/*
 * Hosts a WebView that loads a single URL passed in through fragment arguments, with a progress
 * bar and an optional top padding. getInstance packs the URL, type and padding into a Bundle,
 * onCreate reads them back, and onCreateView inflates the views and calls startWebView, which
 * configures the WebView and starts the load. For the type "pdf", some URLs are escaped and
 * prefixed with an online document reader address before loading. The inner client keeps every
 * link inside this WebView, shows a toast on load errors and hides the progress bar when a page
 * finishes; goBack lets the host drive back navigation.
 */
package it.melrorel.android.tmg.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.utility.LogCat;

public class UtilityWebviewFragment extends Fragment {

    public static final String ARG_URL = "webview_url";
    public static final String ARG_TYPE = "webview_type";
    public static final String ARG_PADDING = "webview_padding";
    /**
     * Prefix that wraps a document URL for viewing; the wrapped address follows "url=" unchanged
     * except for escaped plus signs.
     */
    private static final String GOOGLE_PDF_READER =
            "https://docs.google.com/gview?embedded=true&url=";
    private RelativeLayout mFrame;
    private WebView mWebview;
    private ProgressBar mProgress;
    private Activity mActivity;
    private String mUrl;
    private String mType;
    private int mPadding;
    /**
     * Read by startWebView when it sets built-in zoom; changing it afterwards has no effect on a
     * page already loading.
     */
    private boolean mEnableZoom = true;
    private String editedUrl;

    /**
     * Get an instance of WebviewFragment
     * @param url the url to display
     * @param type pdf or html
     * @param padding padding top
     * @return WebviewFragment
     */
    public static UtilityWebviewFragment getInstance(String url, String type, int padding) {
        // Arguments go in a Bundle rather than fields so the values survive the system recreating
        // the fragment; onCreate reads them back.
        UtilityWebviewFragment fragment = new UtilityWebviewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TYPE, type);
        args.putInt(ARG_PADDING, padding);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        mProgress = rootView.findViewById(R.id.web_progress);
        mWebview = rootView.findViewById(R.id.web_webview);
        mFrame = rootView.findViewById(R.id.webview_container);
        // mPadding was set in onCreate, which runs before onCreateView, so the arguments are
        // already available here.
        mFrame.setPadding(0, mPadding, 0, 0);
        // WebChromeClient reports progress from 0 to 100, so this max lets the value be used
        // as-is.
        mProgress.setMax(100);
        if ("pdf".equals(mType)) {
            // URLs containing '+', and links to a ".pdf" file not already in the reader, are
            // escaped and wrapped in the reader prefix. Every other URL loads unchanged.
            if(mUrl.contains("+") || mUrl.endsWith("pdf") && !mUrl.startsWith(GOOGLE_PDF_READER)) {
                // Escapes every '+' as %2B so it is not read as a space once the address becomes a
                // query parameter of the reader; for example "a+b.pdf" becomes "a%2Bb.pdf".
                editedUrl = mUrl.replaceAll("\\+","\\%2B");
                // The load starts 200 ms later on the WebView's thread; until then mUrl still
                // holds the unwrapped address, which is what the log lines below print.
                mWebview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mUrl = GOOGLE_PDF_READER+editedUrl;
                        // Turned off before startWebView so the reader page loads without built-in
                        // zoom, overriding any earlier enableZoomControls call.
                        mEnableZoom = false;
                        startWebView(mUrl);
                    }
                },200);
            } else {
                startWebView(mUrl);
            }
        } else {
            startWebView(mUrl);
        }
        LogCat.LOGD("Url is : ", mUrl);
        Log.w("Notification url: ", "notification url: " + mUrl);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields stay null and 0, and the WebView is given a null URL.
        if (getArguments() != null) {
            mUrl = getArguments().getString(ARG_URL);
            mType = getArguments().getString(ARG_TYPE);
            mPadding = getArguments().getInt(ARG_PADDING);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the host to show its back button, skipping hosts that do not implement
        // WebviewListener.
        try {
            ((WebviewListener) getActivity()).showBackButton(true);
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * init webview
     */
    private void startWebView(String url) {

        // The bar is reset to visible and zero on every load, because onPageFinished hides it.
        mProgress.setVisibility(View.VISIBLE);
        mProgress.setProgress(0);
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                mProgress.setProgress(progress);
            }
        });

        mWebview.getSettings().setLoadWithOverviewMode(true);
        // Uses mEnableZoom as it is at this call; the on-screen zoom buttons stay hidden either
        // way, leaving pinch zoom only when enabled.
        mWebview.getSettings().setBuiltInZoomControls(mEnableZoom);
        mWebview.getSettings().setDisplayZoomControls(false);
        mWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Set before loadUrl so the first load and every link followed from it go through
        // MyWebViewClient.
        mWebview.setWebViewClient(new MyWebViewClient());
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.loadUrl(url);

    }

    /**
     * Method used for send back flow. It check if there's a "previus" Url in stack.
     * @return Returns a boolean which indicates if there's a "previus" url in stack.
     */
    public boolean goBack() {
        // Acts only when the WebView has history; false means there was no page to return to and
        // nothing was done.
        if(mWebview.canGoBack()) {
            // The cache is cleared, including disk files, before going back.
            mWebview.clearCache(true);
            mWebview.goBack();
            // uso questa riga per indicare che, una volta andato indietro nello stack,
            // la url della webview non esiste più
            mUrl = null;
            return true;
        } else return false;
    }

    public void enableZoomControls(boolean isEnable) {
        // Only affects the next startWebView call, and a pdf URL that gets wrapped resets it to
        // false anyway.
        mEnableZoom = isEnable;
    }

    /**
     * Web client per la webview
     */
    private class MyWebViewClient extends WebViewClient{
       @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in this same WebView, and returning true tells the
            // WebView the request was handled here rather than by another app.
            view.loadUrl(url);
            return true;
        }

        /**
         * Both error callbacks show the same short toast; this one receives a request object, the
         * one below an error code. The activity check skips the toast once the fragment is
         * detached, and any exception from building it is caught.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
             try {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), getResources().getString(R.string.general_error), Toast.LENGTH_SHORT).show();
            }
            catch (Exception e){

            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            try {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), getResources().getString(R.string.general_error), Toast.LENGTH_SHORT).show();
            }
            catch (Exception e){

            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the bar once the page is done, whatever the last progress value was.
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Interface to manage back button indication.
     */
    public interface WebviewListener{
        /**
         * Called with true when this fragment resumes and with false when the list fragment
         * resumes.
         */
        public void showBackButton(boolean show);
    }
}
