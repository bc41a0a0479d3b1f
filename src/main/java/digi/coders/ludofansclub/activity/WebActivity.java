package digi.coders.ludofansclub.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import digi.coders.ludofansclub.R;

/**
 * Shows one web page inside the app: the "tittle" extra as the heading and the "link" extra
 * loaded in the WebView. Links tapped on the page open in the same WebView.
 */
public class WebActivity extends AppCompatActivity {

    WebView webView;
    TextView title;
    ImageView back;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);

        back.setOnClickListener(view -> finish());

        title.setText(getIntent().getStringExtra("tittle"));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}
