/*
 * Keeps one instance per process, bound to the game activity given to Init, which must be called
 * before OpenLink. A link either goes out as a view intent or opens as a full-screen WebView
 * overlay with JavaScript enabled. The overlay closes through the page's exit call, an optional
 * close button, or the next overlay replacing it. mWebLayout tracks the one overlay currently
 * shown.
 */
package com.dorratro.tools;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dorratro.plane.GameActivity;

/**
 * Opens links from the game: in the system browser, or in a WebView laid over the game.
 */
public class WebViewTool {
    private static WebViewTool instance;
    private GameActivity mActivity;
    /**
     * The overlay on screen, or null once CloseWebView has detached it.
     */
    private FrameLayout mWebLayout;

    public static WebViewTool GetInstance() {
        if (instance == null) {
            instance = new WebViewTool();
        }
        return instance;
    }

    public void Init(GameActivity activity) {
        mActivity = activity;
    }

    public void OpenLink(String url, boolean useSystemBrowser, boolean showCloseButton) {
        if (useSystemBrowser) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the browser start in a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } else {
            OpenWebView(url, showCloseButton);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void OpenWebView(String url, boolean showCloseButton) {
        // Any earlier overlay is removed first, so at most one is ever on screen.
        CloseWebView();
        mWebLayout = new FrameLayout(mActivity);
        WebView webView = new WebView(mActivity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The page closes itself through JSCallPhone.onExit(), which arrives on a WebView thread.
        webView.addJavascriptInterface(new JSCallNative(new JSCallNative.JSCallListener() {
            @Override
            public void onExit() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CloseWebView();
                    }
                });
            }
        }), JSCallNative.JSCALL_CLASS);
        // The WebView fills the layout; the close button, added after it, draws above it in the
        // top end corner.
        mWebLayout.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (showCloseButton) {
            Button closeButton = new Button(mActivity);
            closeButton.setText("关闭");
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CloseWebView();
                }
            });
            mWebLayout.addView(closeButton, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }
        // Loading starts before the layout is handed to the activity's AddView.
        webView.loadUrl(url);
        mActivity.AddView(mWebLayout);
    }

    private void CloseWebView() {
        // The parent check makes a second close, such as the button followed by the page's exit
        // call, do nothing.
        if (mWebLayout != null && mWebLayout.getParent() != null) {
            ((ViewGroup) mWebLayout.getParent()).removeView(mWebLayout);
        }
        mWebLayout = null;
    }
}
