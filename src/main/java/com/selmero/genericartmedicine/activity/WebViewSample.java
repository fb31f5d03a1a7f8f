/*
 * Loads one given address in a WebView with JavaScript on, and keeps every followed link inside
 * it. The progress dialog opened in onCreate is closed by the client's onPageFinished, or by
 * onDestroy if the screen goes first.
 */
package com.selmero.genericartmedicine.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.selmero.genericartmedicine.R;

/**
 * Shows the page given in the "URL" extra (a QC report) full screen. Links stay inside the view,
 * and a progress dialog shows until a page has loaded. The up arrow closes the screen.
 */
public class WebViewSample extends AppCompatActivity {

    WebView webView;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_sample);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.mm_qc_report));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        webView = findViewById(R.id.webView);
        progressDialog = new ProgressDialog(this);

        // The caller must supply the "URL" extra; with no extras at all getExtras() is null and
        // this line throws.
        String url = getIntent().getExtras().getString("URL");

        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation in this view instead of
            // handing it to a browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // onPageFinished fires again for later pages and redirects; the isShowing check makes
            // those calls do nothing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the screen mid-load would otherwise leave the dialog attached to a destroyed
        // window.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
