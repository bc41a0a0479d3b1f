/*
 * Shows a monthly leaderboard of players and lets the user switch between the current month and
 * the five months before it. onCreate sets up a month picker, the list and a progress dialog, then
 * loads the current month. Each picker selection calls getTopPlayers again with that month as a
 * "yyyy-MM" string and relabels the heading. getTopPlayers shows the shared dialog and requests
 * the list. On success it replaces the recycler's adapter; otherwise it clears the adapter and
 * shows the no label.
 */
package digi.coders.ludofansclub.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.adapter.TopPlayerAdapter;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.model.TopPlayerModel;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopPlayers extends AppCompatActivity {


    RecyclerView recyclerView;
    ProgressDialog dialog;
    /**
     * month holds the heading text; no is made visible whenever the list is cleared and hidden
     * when a successful response arrives.
     */
    TextView aboutPlayer,month,no;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_players);

        dialog=new ProgressDialog(this);
        // The dialog is not cancelable, so it stays up until one of getTopPlayers' callbacks
        // dismisses it, and both of them do.
        dialog.setCancelable(false);
        dialog.setMessage("Loading...");

        month = findViewById(R.id.month);
        no = findViewById(R.id.no);
        recyclerView = findViewById(R.id.recycler);
        aboutPlayer = findViewById(R.id.aboutPlayer);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(view -> {
            finish();
        });


        Calendar startDate = Calendar.getInstance();
        Calendar minDate = Calendar.getInstance();
        // minDate is five months back and maxDate is now, so the picker spans six months ending
        // with the current one.
        minDate.add(Calendar.MONTH, -5);

        Calendar maxDate = Calendar.getInstance();
        // Adding zero months leaves maxDate at the current moment, which makes the current month
        // the latest selectable one.
        maxDate.add(Calendar.MONTH, 0);

        // The heading starts on the current month to match the first load at the end of onCreate.
        // "MMM-yyyy" gives the short month name, a dash and the four-digit year.
        month.setText("Top Players of "+ DateFormat.format("MMM-yyyy",startDate));


        /**
         * Dates Calender Method
         */


        HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.calendarView)
                .range(minDate, maxDate)
                .datesNumberOnScreen(3)
                .mode(HorizontalCalendar.Mode.MONTHS)
                .configure()
                .formatTopText("MMM")
                .formatBottomText("yyyy")
                .textSize(15f, 1f, 14f)
                .showTopText(true)
                .showBottomText(true)
                .textColor(Color.LTGRAY, getResources().getColor(R.color.colorPrimary))

                .end()
                .build();

        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {

                // The selected month is sent as a four-digit year, a dash and a two-digit month.
                // The empty-string concatenation turns the CharSequence from DateFormat into a
                // String.
                getTopPlayers(DateFormat.format("yyyy-MM", date)+"");
                month.setText("Top Players of " + DateFormat.format("MMM-yyyy", date));
            }
        });




        aboutPlayer.setOnClickListener(view -> {
            Intent intent=new Intent(TopPlayers.this, WebActivity.class);
            intent.putExtra("link","https://www.club-site.example/AboutTopPlayers?app");
            intent.putExtra("tittle","About Top Players");
            startActivity(intent);
        });



        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // setHasFixedSize tells RecyclerView that the view's own size does not depend on the
        // adapter contents.
        recyclerView.setHasFixedSize(true);

        // Loads the current month once at start; every later load comes only from a picker
        // selection.
        getTopPlayers(DateFormat.format("yyyy-MM",startDate)+"");
    }



    public void getTopPlayers(String Date){
        dialog.show();
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        // The request carries the key from Keys.readFirstKey and the month string passed in.
        Call<JsonArray> call = service.getTopPlayers(Keys.readFirstKey(),Date);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    // The body is re-serialized with Gson so org.json can walk it. A null body or
                    // an empty array throws here, and the catch clears the list as "error" does.
                    JSONArray jsonArray = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String msg = jsonObject.getString("res");
                    // "success" is matched ignoring case; any other res value takes the else
                    // branch.
                    if (msg.equalsIgnoreCase("success")) {
                        no.setVisibility(View.GONE);
                        JSONArray jsonArray1 = jsonObject.getJSONArray("data");
                        ArrayList<TopPlayerModel> models = new ArrayList<>();


                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);

                            // The first argument stays empty. If username, photo or win_amount is
                            // missing from any entry, the whole list is cleared.
                            TopPlayerModel model = new TopPlayerModel(
                                    "",
                                    jsonObject1.getString("username"),
                                    jsonObject1.getString("photo"),
                                    jsonObject1.getString("win_amount")
                            );
                            models.add(model);
                        }
                        // A fresh adapter is built for every successful response, so rows from a
                        // previously shown month never remain.
                        TopPlayerAdapter adapter = new TopPlayerAdapter(models, TopPlayers.this);
                        recyclerView.setAdapter(adapter);
                    } else {
                        no.setVisibility(View.VISIBLE);
                        // Setting a null adapter empties the list, so stale rows from an earlier
                        // month disappear.
                        recyclerView.setAdapter(null);
                    }
                } catch (Exception e) {
                    no.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(null);
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // On a network failure only the dialog is dismissed; the list and the no label
                // keep whatever the previous request left.
                dialog.dismiss();
            }
        });
    }



}
