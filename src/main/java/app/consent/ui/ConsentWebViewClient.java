/*
 * Drives the WebView inside ConsentActivity. It shows the activity's progress view while a page
 * loads, hides it and strips the page's header and footer once loaded, and swaps in the error view
 * on load or SSL errors. Links with an http or https scheme open outside the WebView through an
 * ACTION_VIEW intent.
 */
package app.consent.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.consent.ConsentActivity;

public class ConsentWebViewClient extends WebViewClient {


    public final ConsentActivity activity;
    public ConsentWebViewClient(ConsentActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        showErrorPage(view);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        showErrorPage(view);
    }

    /**
     * Blanks the WebView before hiding it so the failed page does not stay loaded; if any of these
     * view calls throws, ConsentActivity.showFallback takes over.
     */
    public final void showErrorPage(WebView webView){
        try {
            webView.loadUrl("about:blank");
            webView.setVisibility(View.GONE);
            activity.progressView.setVisibility(View.GONE);
            activity.errorView.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
            ConsentActivity.showFallback(activity);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressView.setVisibility(View.GONE);
        /*Set Visibilies*/
        String js = "javascript:(function() { document.getElementById('footer').style.display='none'; document.getElementById('header').style.display='none';})()";
        view.loadUrl(js);
        view.setVisibility(View.VISIBLE);
        view.loadUrl(js);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // The base WebViewClient cancels the load through the handler, so the page never proceeds
        // past the certificate error.
        super.onReceivedSslError(view, handler, error);
        showErrorPage(view);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();

        // Returning true stops the WebView from loading the link itself; other schemes fall
        // through to the default handling.
        if (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https")){
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Passes the activity's webView rather than the view argument, then reuses the String
        // overload's scheme check.
        return shouldOverrideUrlLoading(activity.webView, request.getUrl().toString());
    }

}
