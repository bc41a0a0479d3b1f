/*
 * Shows the logged-in user's ongoing matches and keeps them current by polling. onStart calls
 * ongoingMatch, which cancels any pending countdown, requests the list, rebuilds the adapter and
 * the second home tab's badge, and calls getTimer, whose 10 second countdown calls ongoingMatch
 * again. Success, an unsuccessful result and a parse error all restart the countdown. A network
 * failure instead retries at once while the fragment is started. onStop cancels the countdown, and
 * the static refreshLayout lets other code ask the newest instance to reload.
 */
package digi.coders.ludofansclub.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.activity.LoginActivity;
import digi.coders.ludofansclub.adapter.ShowMatchAdapter;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.RefreshLayout;
import digi.coders.ludofansclub.helper.SharedPrefManager;
import digi.coders.ludofansclub.model.MatchModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements RefreshLayout so that the adapter and the static refreshLayout field can trigger
 * onRefresh.
 */
public class MyChallenges extends Fragment implements RefreshLayout {

    /**
     * Static, so it is shared across instances; onCreateView points it at the fragment whose view
     * was created last.
     */
    public static RefreshLayout refreshLayout;
    /**
     * The pending poll countdown, cancelled by ongoingMatch before each request and by onStop.
     */
    CountDownTimer countDownTimer;
    ImageView nomatch;
    RecyclerView recyclerView;
    /**
     * Countdown length in milliseconds, set to 10000 before each countdown is built.
     */
    public int counter = 0;

    public MyChallenges() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_my_challenges, container, false);
        // Set on every view creation so the static reference follows the most recent instance.
        refreshLayout = this;
        nomatch = view.findViewById(R.id.nomatch);
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        return view;
    }

    /**
     * Requests ongoing matches with Keys.readFirstKey(), the stored user's id and the app's
     * version code, cancelling the pending countdown first so that at most one scheduled reload
     * stays referenced.
     */
    private void ongoingMatch() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        Call<JsonArray> call = ProductInstance.getRetrofit().create(GetDataService.class).ongoingMatch(Keys.readFirstKey(),
                SharedPrefManager.getInstance(getActivity()).getUser().getId(), String.valueOf(LoginActivity.VERSION_CODE));
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    JSONArray result = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject jsonObject = result.getJSONObject(0);
                    String sta = jsonObject.getString("res");
                    // Badge on tab 1 of HomeFragment's static tab layout.
                    BadgeDrawable badge = HomeFragment.tab_layout.getTabAt(1).getOrCreateBadge();
                    if(sta.equals("success")){
                        nomatch.setVisibility(View.GONE);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        ArrayList<MatchModel> list = new ArrayList<>();
                        // The badge counts the outer data entries, each an array of matches. For
                        // example, [[a],[b,c]] shows a badge of 2 and 3 rows.
                        badge.setNumber(jsonArray.length());
                        badge.setVisible(true);
                        badge.setBackgroundColor(Color.WHITE);
                        badge.setBadgeTextColor(Color.RED);
                        for(int i=0;i<jsonArray.length();i++){
                            JSONArray array = jsonArray.getJSONArray(i);
                            for(int j=0;j<array.length();j++){
                                JSONObject jsonObject1 = array.getJSONObject(j);
                                list.add(new MatchModel(
                                        jsonObject1.getString("id"),
                                        jsonObject1.getString("first_playerid"),
                                        jsonObject1.getString("second_playerid"),
                                        jsonObject1.getString("first_playername"),
                                        jsonObject1.getString("second_playername"),
                                        jsonObject1.getString("amount"),
                                        jsonObject1.getString("match_status"),
                                        jsonObject1.getString("room_id"),
                                        jsonObject1.getString("join"),
                                        jsonObject1.getString("first_player_photo"),
                                        jsonObject1.getString("second_player_photo"),
                                        jsonObject1.getString("first_playerlevel"),
                                        jsonObject1.getString("second_playerlevel"),
                                        jsonObject1.getString("match_type"),
                                        jsonObject1.getString("first_playerlevelImage"),
                                        jsonObject1.getString("second_playerlevelImage"),
                                        jsonObject1.getString("prizepool"),
                                        jsonObject1.getString("first_playerlevelColor"),
                                        jsonObject1.getString("second_playerlevelColor"),
                                        jsonObject1.getString("game_mode"),
                                        jsonObject1.getString("game_icon")));
                            }
                        }
                        // The adapter gets the static refreshLayout, which onCreateView has set to
                        // this fragment.
                        ShowMatchAdapter adapter = new ShowMatchAdapter(getActivity(),list,refreshLayout);
                        recyclerView.setAdapter(adapter);
                        getTimer();
                    }else {
                        badge.setVisible(false);
                        nomatch.setVisibility(View.VISIBLE);
                        // Clearing the adapter removes stale rows when res is not exactly
                        // "success".
                        recyclerView.setAdapter(null);
                        getTimer();
                    }
                } catch (Exception e) {
                    // A parse error also starts the next countdown, so polling goes on.
                    Log.i("MyChallenges e",e.getMessage());
                    getTimer();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // Retries at once, without the 10 second delay, and keeps doing so after each
                // failure until a response arrives or the fragment stops.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    ongoingMatch();
                }
                Log.i("MyChallenges t",t.getMessage());
            }
        });
    }

    /**
     * Another 10,000 ms countdown that reloads on finish. It is neither stored in countDownTimer
     * nor checked against the lifecycle, so the cancels in ongoingMatch and onStop do not reach
     * it.
     */
    private void getTimer1() {
        counter = 10000;
        new CountDownTimer(counter, 1000) {

            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                ongoingMatch();
            }
        }.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Polling starts on onStart here, so each return to the started state begins a fresh loop.
        ongoingMatch();
        Log.e("On going","start");
    }

    /**
     * 10,000 ms one-shot countdown. onFinish reloads, and the reload schedules the next countdown
     * after its response. A response that lands after onStop schedules none; onStart polls again.
     */
    private void getTimer() {
        // Stops the loop when a response arrives after onStop; onStart restarts it.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        counter = 10000;
        countDownTimer = new CountDownTimer(counter, 1000) {

            // Ticks every 1000 ms; only onFinish has an effect.
            public void onTick(long millisUntilFinished) {
                long millis = millisUntilFinished;
                int seconds = (int)(millis/1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
            }
            public void onFinish() {
                ongoingMatch();
            }
        }.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("upcom","on stop");
        // The guard covers a stop before the first response, when no countdown has been created
        // yet.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    @Override
    public void onRefresh() {
        // Reloads at once and restarts the countdown after the response.
        ongoingMatch();
    }
}
