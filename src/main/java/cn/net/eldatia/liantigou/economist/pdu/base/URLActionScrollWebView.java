/*
 * Makes a WebView that turns on JavaScript and DOM storage and installs its own client and
 * download listener when it is built. Both shouldOverrideUrlLoading overloads end in the string
 * form. That form lets http and https URLs load in place and passes every other URL to
 * Pdu.cmd.run, returning true so the view stays on its current page. Page start, page finish and
 * the hand-off of a download are passed on to the one listener given through setLoadListener.
 */
package cn.net.eldatia.liantigou.economist.pdu.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.net.liantigou.pdu.Pdu;

/**
 * The app's web view. Links to http(s) pages load in it; any other link ("openUnit://...",
 * "<method>://...") runs as an app command. A download goes to the system, which ends the load.
 * The load listener hears each page start and finish.
 */
public class URLActionScrollWebView extends WebView {

    public interface LoadListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void downFinish();
    }

    /**
     * The callbacks read this field each time they fire, so a listener set after construction
     * still gets later events. While it is null, events are dropped.
     */
    private LoadListener loadListener;

    public URLActionScrollWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public URLActionScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This overload only turns the request URI into a string and calls the string
                // overload, so both paths follow one rule.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) return false;
                Pdu.cmd.run(getContext(), url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (loadListener != null) loadListener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadListener != null) loadListener.onPageFinished(view, url);
            }
        });
        setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // The file is not fetched here. The URL goes to whatever handles ACTION_VIEW for it,
            // and downFinish then tells the listener that the web view's part is over.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            if (loadListener != null) loadListener.downFinish();
        });
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }
}
