/*
 * Shows a Twitter page in an embedded web view with JavaScript and DOM storage enabled. The
 * "EXTRAS" string list decides the page: element 0 chooses a hashtag or a user page, and element 1
 * supplies the name. A progress bar is hidden when a page finishes loading, and the toolbar shows
 * a logo and an up arrow that closes the screen.
 */
package com.syvinix.civitas.utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syvinix.civitasconstanti.R;

import java.util.ArrayList;

public class WebView extends AppCompatActivity {
    private android.webkit.WebView webView;
    private String url;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private ArrayList<String> extras;

    /**
     * The logo takes the place of the title, which is hidden.
     */
    private void setupToolbar() {

        this.toolbar = findViewById(R.id.toolbar);
        this.toolbar.setLogo(R.drawable.img_logo);
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);
        this.progressBar = this.findViewById(R.id.progress_wv);
        this.webView = findViewById(R.id.webview);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        this.extras = getIntent().getStringArrayListExtra("EXTRAS");
        String tipo = this.extras.get(0);
        String userName_hashTag = this.extras.get(1);

        if (tipo.equals("1")) {
            url = "https://twitter.com/hashtag/" + userName_hashTag;
        } else if (tipo.equals("2")) {
            url = "https://twitter.com/" + userName_hashTag;
        }
        webView.loadUrl(url);
        // Set after loadUrl, but before the load completes, so onPageFinished still runs for this
        // first page. Links inside the page load in this view as well.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is only hidden and never shown again, so later page loads show no
                // progress.
                progressBar.setVisibility(View.GONE);
            }
        });

        setupToolbar();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
