/*
 * Sends a free-text request to the admin through the same complain call that ContactAdminActivity
 * uses, with a fixed subject. The submit button checks that the message isn't blank. sendRequest
 * then posts the stored user's details with the trimmed text and shows the server's msg.
 */
package digi.coders.ludofansclub.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.skydoves.elasticviews.ElasticButton;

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
 * Request to become an agent: a message sent to the admin as a query with the subject
 * "Become Agent".
 */
public class AgentActivity extends AppCompatActivity {

    EditText message;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Loading...");

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(view -> {
            finish();
        });

        message = findViewById(R.id.message);
        ElasticButton submit = findViewById(R.id.submit);
        submit.setOnClickListener(view -> {
            // Blank or whitespace-only text stops here with an error on the field, so no request
            // is sent.
            if (TextUtils.isEmpty(message.getText().toString().trim())) {
                message.setError("Enter Message");
                message.requestFocus();
                return;
            }
            sendRequest();
        });
    }

    private void sendRequest() {
        progressDialog.show();
        // The user is read from SharedPrefManager at send time; its id, name and mobile go with
        // every request.
        UserDetail user = SharedPrefManager.getInstance(getApplicationContext()).getUser();
        GetDataService getDataService = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = getDataService.complain(Keys.readFirstKey(), user.getId(), user.getName(), user.getMobile(),
                "Become Agent", message.getText().toString().trim());
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    JSONArray jsonArray = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String res = jsonObject.getString("res");
                    String msg = jsonObject.getString("msg");

                    // The reply's msg is shown whatever res says. Only a success clears the field,
                    // so a failed request keeps the text for another try.
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    if (res.equals("success")) {
                        message.setText("");
                    }
                } catch (Exception e) {
                    // A reply that can't be read is only logged, so the user sees no message; the
                    // dialog is still dismissed below.
                    Log.e("agent e", "" + e.getMessage());
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(AgentActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
