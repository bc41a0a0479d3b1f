/*
 * Clears the locally stored push notices, then loads the user's notification list from the server
 * and shows it. When nothing arrives it shows the empty message instead. The clearing happens once
 * in onCreate, whatever the request later returns. notification converts the reply through Gson
 * and org.json and keeps only records from a "success" reply.
 */
package digi.coders.ludofansclub.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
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
import digi.coders.ludofansclub.adapter.NotificationAdapter;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.MyDatabaseHandler;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.SharedPrefManager;
import digi.coders.ludofansclub.model.NotiModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's notifications from the server. Opening it clears the saved push notices, so the
 * badge on MainActivity hides on return.
 */
public class NotificationActivity extends AppCompatActivity {

    ImageView back;
    TextView no;
    RecyclerView recyclerView;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Loading...");

        back = findViewById(R.id.back);
        no = findViewById(R.id.no);
        recyclerView = findViewById(R.id.recycler);

        back.setOnClickListener(view -> finish());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Done before the request starts and independent of its result, so the stored notices are
        // gone even if loading fails.
        new MyDatabaseHandler(this).deleteNotifications();

        notification();
    }

    public void notification() {
        dialog.show();
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.notification(Keys.readFirstKey(),
                SharedPrefManager.getInstance(getApplicationContext()).getUser().getId());
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    // A null body turns into the text "null", which the JSONArray constructor
                    // rejects. The catch then skips the list update, and the dialog is still
                    // dismissed below.
                    JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject object = array.getJSONObject(0);
                    ArrayList<NotiModel> list = new ArrayList<>();
                    // A reply other than "success" leaves the list empty, which shows the empty
                    // message rather than an error.
                    if (object.getString("res").equals("success")) {
                        JSONArray data = object.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            list.add(new Gson().fromJson(data.getJSONObject(i).toString(), NotiModel.class));
                        }
                    }
                    if (list.isEmpty()) {
                        no.setVisibility(View.VISIBLE);
                        // Dropping the adapter clears any rows from an earlier load.
                        recyclerView.setAdapter(null);
                    } else {
                        no.setVisibility(View.GONE);
                        recyclerView.setAdapter(new NotificationAdapter(NotificationActivity.this, list));
                    }
                } catch (Exception e) {
                }
                // Placed after the try, so the dialog closes on a success, an empty reply and a
                // parse error alike.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
