/*
 * Shows a player's public profile. The "username" extra goes on screen at once and is then used to
 * fetch the full record; name, level, match counts and photo fill in when the reply arrives. The
 * user cannot dismiss the dialog, and it closes when the request ends either way.
 */
package digi.coders.ludofansclub.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Another player's profile: name, photo, level and match counts of the player named by the
 * "username" extra.
 */
public class OpponentProfile extends AppCompatActivity {

    ImageView back;
    CircleImageView pro_image;
    TextView name, username, level, played, win, loss;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opponent_profile);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        back = findViewById(R.id.back);
        pro_image = findViewById(R.id.pro_image);
        name = findViewById(R.id.name);
        username = findViewById(R.id.username);
        level = findViewById(R.id.level);
        played = findViewById(R.id.played);
        win = findViewById(R.id.win);
        loss = findViewById(R.id.loss);

        back.setOnClickListener(view -> finish());

        // Set before the request, so the user name shows even when the fetch fails.
        username.setText(getIntent().getStringExtra("username"));

        userFullDetails(getIntent().getStringExtra("username"));
    }

    private void userFullDetails(String Username) {
        dialog.show();
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.userFullDeails(Keys.readFirstKey(), Username);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject object = array.getJSONObject(0);
                    String res = object.getString("res");
                    // "msg" is read before the result check, so a success reply that lacks it
                    // throws and fills nothing.
                    String msg = object.getString("msg");
                    if (res.equals("success")) {
                        JSONObject data = object.getJSONArray("data").getJSONObject(0);
                        // The views are set one after another. A missing key throws at that point,
                        // leaving earlier views filled and later ones with their layout values.
                        name.setText(data.getString("name"));
                        level.setText(data.getString("level_name"));
                        played.setText(data.getString("totalmatchtotal"));
                        win.setText(data.getString("totalmatchwin"));
                        loss.setText(data.getString("totalmatchloss"));
                        // The placeholder shows while Picasso loads the photo URL.
                        Picasso.get().load(data.getString("photo")).placeholder(R.drawable.user).into(pro_image);
                    } else {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
                // Reached after a success, a server error message or a parse failure, so the
                // dialog closes whenever a reply arrives.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // A network failure only closes the dialog; no message is shown.
                dialog.dismiss();
            }
        });
    }
}
