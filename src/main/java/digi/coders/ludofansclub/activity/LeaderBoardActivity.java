/*
 * Loads the list of games, then the leaderboard of one game at a time. getAllGames fills arrayList
 * and hands it to LeaderCatAdapter with this activity as its Refresh, then loads the first game's
 * board directly. A tap on another game in the strip reaches onRefresh, which calls getLeaderboard
 * with that game's id. The no view marks the empty states: no games, an error reply, or a board
 * without players.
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
import digi.coders.ludofansclub.adapter.LeaderCatAdapter;
import digi.coders.ludofansclub.adapter.TopPlayerAdapter;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.Refresh;
import digi.coders.ludofansclub.model.GameModel;
import digi.coders.ludofansclub.model.TopPlayerModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Leaderboard by game: the games in a horizontal strip (the first one selected), and the
 * selected game's board below. LeaderCatAdapter reports a change of game through onRefresh.
 */
public class LeaderBoardActivity extends AppCompatActivity implements Refresh {

    RecyclerView recycler_cat, recycler;
    TextView no;
    ProgressDialog dialog;
    /**
     * Games in server order. Only getAllGames fills this list, and it is passed to
     * LeaderCatAdapter; index 0 gives the board loaded first.
     */
    ArrayList<GameModel> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);

        dialog = new ProgressDialog(this);
        // Unlike the other screens, this dialog can't be cancelled with the back button. Only the
        // requests' callbacks close it.
        dialog.setCancelable(false);
        dialog.setMessage("Loading...");

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(view -> {
            finish();
        });

        no = findViewById(R.id.no);
        recycler_cat = findViewById(R.id.recycler_cat);
        recycler = findViewById(R.id.recycler);

        recycler_cat.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setHasFixedSize(true);

        getAllGames();
    }

    @Override
    public void onRefresh(String cat) {
        getLeaderboard(cat);
    }

    private void getAllGames() {
        dialog.show();
        // The list is cleared before the request so that a repeat call doesn't add a second copy
        // of the games.
        arrayList.clear();
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.getAllGames(Keys.readFirstKey());
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    Gson gson = new Gson();
                    JSONArray jsonArray = new JSONArray(gson.toJson(response.body()));
                    JSONObject ress = jsonArray.getJSONObject(0);
                    String res = ress.getString("res");
                    // getString throws when msg is absent, which drops the whole reply even when
                    // res is success.
                    String msg = ress.getString("msg");

                    if (res.equals("success")) {
                        JSONArray data = ress.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            arrayList.add(gson.fromJson(data.getJSONObject(i).toString(), GameModel.class));
                        }
                        recycler_cat.setAdapter(new LeaderCatAdapter(arrayList, LeaderBoardActivity.this, LeaderBoardActivity.this));
                        // The adapter marks the first game; its board is loaded here, since the
                        // adapter reports taps only.
                        if (!arrayList.isEmpty()) {
                            // The dialog is dismissed before getLeaderboard shows it again. The
                            // return skips the final dismiss, so the board's callback is the one
                            // that closes the dialog.
                            dialog.dismiss();
                            getLeaderboard(arrayList.get(0).getId());
                            return;
                        }
                        // A success with no games leaves the strip empty and requests no board.
                        no.setVisibility(View.VISIBLE);
                    } else if (res.equals("error")) {
                        no.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // On an unreadable reply neither list nor the no view changes.
                    Log.e("leader games e", "" + e.getMessage());
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(LeaderBoardActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads one game's board and replaces the list; anything but a non-empty success clears it
     * and shows "No players".
     */
    public void getLeaderboard(String game_modeid) {
        dialog.show();
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.getLeaderboard(Keys.readFirstKey(), game_modeid);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    JSONArray jsonArray = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String res = jsonObject.getString("res");
                    ArrayList<TopPlayerModel> models = new ArrayList<>();
                    // This check ignores case, so "Success" also counts here, unlike in
                    // getAllGames.
                    if (res.equalsIgnoreCase("success")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject1 = data.getJSONObject(i);
                            // The first argument is passed as ""; each row keeps username, photo
                            // and win_amount as strings, for example
                            // {"username":"a","photo":"p.jpg","win_amount":"250"}.
                            models.add(new TopPlayerModel(
                                    "",
                                    jsonObject1.getString("username"),
                                    jsonObject1.getString("photo"),
                                    jsonObject1.getString("win_amount")));
                        }
                    }
                    if (models.isEmpty()) {
                        no.setVisibility(View.VISIBLE);
                        // A null adapter removes the previous game's rows, so switching to a game
                        // with no players leaves no old entries on screen.
                        recycler.setAdapter(null);
                    } else {
                        no.setVisibility(View.GONE);
                        recycler.setAdapter(new TopPlayerAdapter(models, LeaderBoardActivity.this));
                    }
                } catch (Exception e) {
                    // A missing key in any row aborts the whole board and leaves the previous one
                    // shown.
                    Log.e("leaderboard e", "" + e.getMessage());
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // A failed request only closes the dialog; the previous board stays and no message
                // is shown.
                dialog.dismiss();
            }
        });
    }
}
