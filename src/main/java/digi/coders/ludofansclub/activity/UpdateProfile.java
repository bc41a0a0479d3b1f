/*
 * Lets the signed-in user edit three profile fields, prefilled from the stored user. Saving runs
 * two requests in order. updateProfile sends the trimmed values with the stored id, and only a
 * "success" reply triggers userFullDetails, which closes the screen when it ends. The
 * non-cancellable "Updating..." dialog stays up across both requests, so the user cannot act in
 * between.
 */
package digi.coders.ludofansclub.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.SharedPrefManager;
import digi.coders.ludofansclub.model.UserDetail;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the name, game-app user name and email of the signed-in user. After a successful save
 * the stored user is fetched again, so ProfileActivity's onResume shows the new values.
 */
public class UpdateProfile extends AppCompatActivity {

    ImageView back;
    EditText name, ludokinguser_name, email;
    Button save;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Updating...");
        dialog.setCancelable(false);

        back = findViewById(R.id.back);
        name = findViewById(R.id.name);
        ludokinguser_name = findViewById(R.id.ludokinguser_name);
        email = findViewById(R.id.email);
        save = findViewById(R.id.save);

        back.setOnClickListener(view -> finish());

        // Read once here, so the fields show the stored values as they stood when the screen
        // opened.
        UserDetail user = SharedPrefManager.getInstance(getApplicationContext()).getUser();
        name.setText(user.getName());
        ludokinguser_name.setText(user.getLudokinguser_name());
        email.setText(user.getEmail());

        save.setOnClickListener(view -> {
            // Only the name is required. The other two fields may be left empty and are then sent
            // as empty strings after trimming.
            if (name.getText().toString().trim().isEmpty()) {
                name.setError("Enter Name");
                name.requestFocus();
            } else {
                updateProfile();
            }
        });
    }

    public void updateProfile() {
        dialog.show();
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        // The id comes from the stored user, so the update targets the signed-in account.
        Call<JsonArray> call = service.updateProfile(Keys.readFirstKey(),
                SharedPrefManager.getInstance(getApplicationContext()).getUser().getId(),
                name.getText().toString().trim(),
                ludokinguser_name.getText().toString().trim(),
                email.getText().toString().trim());
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject object = array.getJSONObject(0);
                    String res = object.getString("res");
                    String msg = object.getString("msg");
                    // The server's message is shown for both success and failure replies, before
                    // the result is checked.
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    if (res.equals("success")) {
                        userFullDetails();
                        // Returning skips the dismiss below, so the dialog stays open while
                        // userFullDetails runs; that method dismisses it.
                        return;
                    }
                } catch (Exception e) {
                }
                // Reached on a non-success reply or a parse error; the screen stays open for
                // another try.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces the stored user with the server's copy, then goes back to the profile.
     */
    private void userFullDetails() {
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.userFullDeails(Keys.readFirstKey(),
                SharedPrefManager.getInstance(getApplicationContext()).getUser().getUsername());
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject object = array.getJSONObject(0);
                    if (object.getString("res").equals("success")) {
                        JSONObject data = object.getJSONArray("data").getJSONObject(0);
                        UserDetail userDetail = new Gson().fromJson(data.toString(), UserDetail.class);
                        // On a non-success reply or a parse error nothing is stored, and the old
                        // stored values remain.
                        SharedPrefManager.getInstance(getApplicationContext()).userLogin(userDetail);
                    }
                } catch (Exception e) {
                }
                dialog.dismiss();
                // The screen closes even when the refresh fails, because the update itself has
                // already succeeded.
                finish();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                dialog.dismiss();
                // Likewise on a network failure: the save is done, so the screen still closes,
                // with the stored user unchanged.
                finish();
            }
        });
    }
}
