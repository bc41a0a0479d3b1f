/*
 * Shows the installed version beside an available update and opens the update's download link. The
 * update details arrive as a JSON string in the "data" intent extra, with version, whats_new and
 * upload_apk keys. The download button opens the stored link through an ACTION_VIEW intent.
 */
package digi.coders.ludofansclub.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.skydoves.elasticviews.ElasticButton;

import digi.coders.ludofansclub.R;

import org.json.JSONObject;

public class UpdateActivity extends AppCompatActivity {

    TextView current_version;
    TextView update_version;
    TextView whats_new;
    ElasticButton download;
    ImageView back;

    WebView webView;

    /**
     * Stays empty until upload_apk is read, and stays empty if parsing fails first.
     */
    String link = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        current_version = findViewById(R.id.current_version);
        update_version = findViewById(R.id.update_version);
        whats_new = findViewById(R.id.whats_new);
        download = findViewById(R.id.download);

        back = findViewById(R.id.back);
        back.setOnClickListener(view -> {
            finish();
        });

        // The app's own version name is shown as the current version; it is not read from the package.
        String version = LoginActivity.VERSION_NAME;
        current_version.setText("Current Version : " + version);
        try {
            // A missing extras bundle, a missing "data" string or a missing key throws and is
            // ignored. Values read before the failure keep what they were set to, and the rest
            // keep their layout text.
            JSONObject jsonObject = new JSONObject(getIntent().getExtras().getString("data"));
            update_version.setText("Update Version : " + jsonObject.getString("version"));
            whats_new.setText(jsonObject.getString("whats_new"));

            link = jsonObject.getString("upload_apk");

        } catch (Exception ignored) {
        }


        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the link in whatever app handles ACTION_VIEW; with none (or no link) it says so.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Applies the widest default zoom to the webView field, then loads url into it.
     */
    public void loadurl(String url) {
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.loadUrl(url);
    }

}
