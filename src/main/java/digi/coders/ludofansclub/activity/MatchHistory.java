/*
 * Shows the signed-in user's matches for a date range. Two TextViews hold the dates as
 * "yyyy-MM-dd". pickDate updates a Calendar and its label together, and matchHistory sends the
 * labels' text, not the Calendars. Changing a date does not reload the list; it refreshes on open
 * and on each search press. Every reply either fills the list or shows the empty message.
 */
package digi.coders.ludofansclub.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.adapter.HistoryAdapter;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.SharedPrefManager;
import digi.coders.ludofansclub.model.HistoryModel;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's matches between two dates, sent to the server as "yyyy-MM-dd". Both dates default
 * to this month so far (the 1st to today) and load once on open.
 */
public class MatchHistory extends AppCompatActivity {

    ImageView back;
    TextView from, to, no;
    Button search;
    RecyclerView recyclerView;
    ProgressDialog dialog;
    /**
     * Each Calendar only seeds the picker and remembers its position; the request reads the
     * matching label.
     */
    Calendar startDate, closeDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_history);

        dialog = new ProgressDialog(this);
        // Not cancellable, so back presses are blocked until the reply or the failure dismisses
        // the dialog.
        dialog.setCancelable(false);
        dialog.setMessage("Loading...");

        back = findViewById(R.id.back);
        from = findViewById(R.id.from);
        to = findViewById(R.id.to);
        no = findViewById(R.id.no);
        search = findViewById(R.id.search);
        recyclerView = findViewById(R.id.recycler);

        back.setOnClickListener(view -> finish());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        closeDate = Calendar.getInstance();
        startDate = Calendar.getInstance();
        // Only the day changes. On the 17th, "from" shows the 1st of the same month and year while
        // "to" shows the 17th. The time of day is never formatted.
        startDate.set(Calendar.DAY_OF_MONTH, 1);
        from.setText(DateFormat.format("yyyy-MM-dd", startDate));
        to.setText(DateFormat.format("yyyy-MM-dd", closeDate));

        from.setOnClickListener(view -> pickDate(startDate, from));
        to.setOnClickListener(view -> pickDate(closeDate, to));

        search.setOnClickListener(view -> matchHistory());

        matchHistory();
    }

    private void pickDate(Calendar date, TextView label) {
        // DatePickerDialog reports a zero-based month, the same as Calendar.MONTH, so the value
        // goes into set unchanged.
        new DatePickerDialog(this, (datePicker, year, month, day) -> {
            date.set(year, month, day);
            label.setText(DateFormat.format("yyyy-MM-dd", date));
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void matchHistory() {
        dialog.show();
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        // The user id is read from the stored user at the moment of each search, together with
        // whatever the two labels show then.
        Call<HistoryModel> call = service.matchHistory(Keys.readFirstKey(),
                SharedPrefManager.getInstance(getApplicationContext()).getUser().getId(),
                from.getText().toString(), to.getText().toString());
        call.enqueue(new Callback<HistoryModel>() {
            @Override
            public void onResponse(Call<HistoryModel> call, Response<HistoryModel> response) {
                HistoryModel model = response.body();
                // If any one of these checks fails, the empty message shows instead of the list.
                // The failures are a null body from an error status, a res other than "success" in
                // any letter case, or a null or empty data list.
                if (model != null && "success".equalsIgnoreCase(model.getRes())
                        && model.getData() != null && !model.getData().isEmpty()) {
                    no.setVisibility(View.GONE);
                    recyclerView.setAdapter(new HistoryAdapter(MatchHistory.this, model.getData()));
                } else {
                    no.setVisibility(View.VISIBLE);
                    // Clearing the adapter removes rows from an earlier search, so they do not sit
                    // under the empty message.
                    recyclerView.setAdapter(null);
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<HistoryModel> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
