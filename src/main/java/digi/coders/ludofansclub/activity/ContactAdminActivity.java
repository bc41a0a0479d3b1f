/*
 * Lets the user send a query to the admin and shows their earlier ones. onCreate sets up the list
 * and calls allQuery at once. submit checks the subject, then the query text, and calls complain.
 * complain posts the stored user's id, name and mobile with both texts. On success it clears the
 * fields and calls allQuery again, so the new query reaches the list through the server's reply.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.skydoves.elasticviews.ElasticButton;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.adapter.RecentQueryAdapter;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.SharedPrefManager;
import digi.coders.ludofansclub.model.AllQueryModel;
import digi.coders.ludofansclub.model.UserDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a query (subject and text) to the admin and lists the user's earlier queries, newest
 * first as the server returns them.
 */
public class ContactAdminActivity extends AppCompatActivity {

    EditText subject, query;
    ElasticButton submit;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_admin);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Loading...");

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(view -> {
            finish();
        });

        subject = findViewById(R.id.subject);
        query = findViewById(R.id.query);
        submit = findViewById(R.id.submit);
        recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);

        submit.setOnClickListener(view -> {
            // The subject is checked before the query, so when both are blank only the subject
            // shows an error.
            if (TextUtils.isEmpty(subject.getText().toString().trim())) {
                subject.setError("Enter Subject");
                subject.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(query.getText().toString().trim())) {
                query.setError("Enter Query");
                query.requestFocus();
                return;
            }
            complain();
        });

        allQuery();
    }

    private void complain() {
        progressDialog.show();
        // The user is read from SharedPrefManager on each submit; its id, name and mobile are sent
        // with the subject and text.
        UserDetail user = SharedPrefManager.getInstance(getApplicationContext()).getUser();
        GetDataService getDataService = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = getDataService.complain(Keys.readFirstKey(), user.getId(), user.getName(), user.getMobile(),
                subject.getText().toString().trim(), query.getText().toString().trim());
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    JSONArray jsonArray = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String res = jsonObject.getString("res");
                    String msg = jsonObject.getString("msg");

                    // The server's msg is shown for every readable reply. Only success clears the
                    // fields and reloads the list, so after an error the typed text stays.
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    if (res.equals("success")) {
                        subject.setText("");
                        query.setText("");
                        allQuery();
                    }
                } catch (Exception e) {
                    // An unreadable reply is only logged; the dialog is still dismissed after the
                    // catch.
                    Log.e("complain e", "" + e.getMessage());
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(ContactAdminActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the user's queries with Gson into AllQueryModel and replaces the list.
     */
    private void allQuery() {
        GetDataService getDataService = ProductInstance.getRetrofit().create(GetDataService.class);
        // No dialog is shown for this load, which runs when the screen opens and after each
        // successful submit.
        Call<JsonArray> call = getDataService.allQuery(Keys.readFirstKey(), SharedPrefManager.getInstance(getApplicationContext()).getUser().getId());
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    Gson gson = new Gson();
                    JSONArray jsonArray = new JSONArray(gson.toJson(response.body()));
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // On a non-success reply the adapter is left as it was, so any rows already
                    // shown stay. An empty data array installs an empty list.
                    if (jsonObject.getString("res").equals("success")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        ArrayList<AllQueryModel> arrayList = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            // Each item is turned back into JSON text, and Gson maps it onto
                            // AllQueryModel's fields by key name.
                            arrayList.add(gson.fromJson(data.getJSONObject(i).toString(), AllQueryModel.class));
                        }
                        recyclerView.setAdapter(new RecentQueryAdapter(arrayList, ContactAdminActivity.this));
                    }
                } catch (Exception e) {
                    Log.e("all query e", "" + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // A failed load is only logged; the user sees no message and the list is
                // unchanged.
                Log.e("all query t", "" + t.getMessage());
            }
        });
    }
}
