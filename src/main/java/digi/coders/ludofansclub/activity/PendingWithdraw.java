/*
 * Loads the signed-in user's pending withdrawals by the stored user id. Each element of "data" is
 * converted with Gson into WithPendingMod and the list goes to WithPenAdapter. A reply that is not
 * "success", or holds no records, shows the empty message instead.
 */
package digi.coders.ludofansclub.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.adapter.WithPenAdapter;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.SharedPrefManager;
import digi.coders.ludofansclub.model.WithPendingMod;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's withdrawals that are still pending.
 */
public class PendingWithdraw extends AppCompatActivity {

    RecyclerView recyclerView;
    TextView no;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_withdraw);

        progressDialog = new ProgressDialog(this);
        // Only taps outside are ignored; the back key can still cancel the dialog while the
        // request runs.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Loading...");

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(view -> {
            finish();
        });

        no = findViewById(R.id.no);
        recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // Tells RecyclerView that changes to the items do not resize the list view itself, so it
        // can skip some layout passes.
        recyclerView.setHasFixedSize(true);

        pendingWithdraw();
    }

    private void pendingWithdraw() {
        progressDialog.show();
        GetDataService getDataService = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = getDataService.pendingWithdraw(Keys.readFirstKey(), SharedPrefManager.getInstance(getApplicationContext()).getUser().getId());
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    Gson gson = new Gson();
                    // One Gson instance both re-serialises the body for org.json and converts each
                    // record back.
                    JSONArray jsonArray = new JSONArray(gson.toJson(response.body()));
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String res = jsonObject.getString("res");
                    ArrayList<WithPendingMod> arrayList = new ArrayList<>();
                    if (res.equals("success")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            // Each record goes through toString and back through Gson, so
                            // WithPendingMod's fields are filled by Gson's name matching against
                            // the server's keys.
                            arrayList.add(gson.fromJson(data.getJSONObject(i).toString(), WithPendingMod.class));
                        }
                    }
                    if (arrayList.isEmpty()) {
                        no.setVisibility(View.VISIBLE);
                        recyclerView.setAdapter(null);
                    } else {
                        no.setVisibility(View.GONE);
                        // WithPenAdapter takes the list first and the context second, the reverse
                        // of the other adapters in these screens.
                        recyclerView.setAdapter(new WithPenAdapter(arrayList, PendingWithdraw.this));
                    }
                } catch (Exception e) {
                    // Reached on a null body or a missing key. The list keeps its previous state.
                    // The "" + turns a null message into the text "null".
                    Log.e("pending withdraw e", "" + e.getMessage());
                }
                // Outside the try, so the dialog closes even after a parse error.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(PendingWithdraw.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
