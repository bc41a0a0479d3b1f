/*
 * Shows the logged-in user's live matches under an auto-advancing image slider. Polling runs in a
 * loop: onResume, a swipe or onRefresh calls showMatch, which cancels the pending countdown and
 * requests the match list. On a response it rebuilds the list, updates the first home tab's badge,
 * and calls getTimer, whose 10 second countdown calls showMatch again. onStop cancels the
 * countdown, and getTimer refuses to start one once the fragment is below STARTED, so a late
 * response cannot restart the loop. Separately, getSlider loads the slides once per view, and a
 * Timer posts a page advance to the main thread every 5 seconds until onDestroyView cancels it.
 */
package digi.coders.ludofansclub.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.skydoves.elasticviews.ElasticButton;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.activity.LoginActivity;
import digi.coders.ludofansclub.activity.MainActivity;
import digi.coders.ludofansclub.activity.WebActivity;
import digi.coders.ludofansclub.adapter.ShowMatchAdapter;
import digi.coders.ludofansclub.adapter.ViewpagerAdapter;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.RefreshLayout;
import digi.coders.ludofansclub.helper.SharedPrefManager;
import digi.coders.ludofansclub.model.MatchModel;
import digi.coders.ludofansclub.model.SliderModel;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements RefreshLayout so that ShowMatchAdapter, which receives this fragment, can ask for a
 * reload through onRefresh.
 */
public class LiveChallenges extends Fragment implements RefreshLayout {


    public LiveChallenges() {
        // Required empty public constructor
    }

    ViewPager viewPager;
    TextView termsOfService;
    Timer timer;
    ImageView nomatch;
    SwipeRefreshLayout refreshLayout;
    /**
     * Length of the poll countdown in milliseconds, written by getTimer just before each countdown
     * is built.
     */
    public int counter = 0;
    /**
     * Index of the next slider page to show; the update runnable reads it, posts it to the pager
     * and then increments it.
     */
    int currentPage = 0;
    /**
     * Stays 0 until getSlider succeeds, so early ticks find currentPage >= 0, reset it to 0 and
     * keep showing page 0.
     */
    int slides = 0;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    /**
     * The pending poll countdown. showMatch cancels it before each request and onStop cancels it,
     * so the loop stops with the fragment.
     */
    CountDownTimer countDownTimer;
    /**
     * Set by showInputDialogSet to the dialog it last created.
     */
    AlertDialog alertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_challenges, container, false);
        viewPager = view.findViewById(R.id.view_pager);
        termsOfService = view.findViewById(R.id.termsOfService);
        nomatch = view.findViewById(R.id.nomatch);
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.swipe_layout);
        // The spinner is switched on here and switched off by showMatch's response or failure
        // callback.
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(true);
            showMatch();
        });
        // Built on the static MainActivity.activity rather than on this fragment's own activity,
        // with touches outside the dialog ignored.
        progressDialog = new ProgressDialog(MainActivity.activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Loading...");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        // The slider is fetched once for each created view; the match list is not loaded here but
        // on onResume.
        getSlider();
        termsOfService.setOnClickListener(v-> {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("link", "https://www.gamehub.example/TermOfServices?app");
            intent.putExtra("tittle", "Terms Of Service");
            startActivity(intent);
        });
        // The Handler is created on the main thread, where onCreateView runs, so anything posted
        // to it runs there and may change views.
        Handler handler = new Handler();
        // advances the slider one page, wrapping back to the first after the last loaded slide
        Runnable update = () -> {
            // The wrap bound is the number of slides loaded by getSlider. The post-increment shows
            // the current index and then advances: the last is shown, the counter reaches the
            // count, and the next tick resets it to 0.
            if (currentPage >= slides) {
                currentPage = 0;
            }
            viewPager.setCurrentItem(currentPage++, true);
        };
        // The first tick comes 4000 ms after creation and the following ones every 5000 ms.
        // onDestroyView cancels the Timer.
        timer = new Timer();
        timer.schedule(new TimerTask() { // task to be scheduled

            @Override
            public void run() {
                // TimerTask.run runs on the Timer's own background thread, so the page change is
                // handed to the main-thread handler instead of touching the ViewPager here.
                handler.post(update);
            }
        }, 4000, 5000);
        return view;
    }

    /**
     * Builds and shows a user id prompt. The link opens an explanatory web page. If the field is
     * empty, proceed shows an error on it and moves focus to it.
     */
    private void showInputDialogSet() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View promptView = layoutInflater.inflate(R.layout.user_id_popup, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(promptView);
        alertDialog = alertDialogBuilder.create();
        TextView user_id = promptView.findViewById(R.id.user_id);
        TextView link = promptView.findViewById(R.id.link);
        ElasticButton proceed = promptView.findViewById(R.id.proceed);
        link.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("link", "https://www.gamehub.example/ludousername.php");
            intent.putExtra("tittle", "What is Ludo King User Id ?");
            startActivity(intent);
        });
        proceed.setOnClickListener(v -> {
            if (user_id.getText().toString().equals("")) {
                user_id.setError("Please Enter User Id");
                user_id.requestFocus();
            }
        });
        alertDialog.show();
    }

    /**
     * Cancelling first means a manual refresh during a countdown does not leave that countdown to
     * fire a second request. The request carries Keys.readFirstKey(), the stored user's id and the
     * app's version code.
     */
    private void showMatch() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        Call<JsonArray> call = ProductInstance.getRetrofit().create(GetDataService.class).showMatch(Keys.readFirstKey(),
                SharedPrefManager.getInstance(getActivity()).getUser().getId(), String.valueOf(LoginActivity.VERSION_CODE));
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                try {
                    // The Gson body is written back to JSON text and parsed again with org.json. A
                    // null body becomes the text null, which is not an array, so it fails to parse
                    // and takes the catch path.
                    JSONArray result = new JSONArray(new Gson().toJson(response.body()));
                    // Only the first element of the top-level array is read; it carries res and,
                    // on success, data.
                    JSONObject jsonObject = result.getJSONObject(0);
                    String sta = jsonObject.getString("res");
                    // The badge sits on tab 0 of HomeFragment's static tab layout.
                    BadgeDrawable badge = HomeFragment.tab_layout.getTabAt(0).getOrCreateBadge();
                    if (sta.equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        ArrayList<MatchModel> list = new ArrayList<>();
                        // The badge counts the entries in the outer data array, and each entry is
                        // itself an array of matches. For example, data [[a,b],[c]] gives a badge
                        // of 2 and 3 rows in the list.
                        badge.setNumber(jsonArray.length());
                        badge.setVisible(true);
                        badge.setBackgroundColor(Color.WHITE);
                        badge.setBadgeTextColor(Color.RED);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONArray array = jsonArray.getJSONArray(i);
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject jsonObject1 = array.getJSONObject(j);
                                // Every listed key must be present. A missing key throws, the
                                // partly built list is dropped through the catch path, and
                                // whatever adapter was set before stays on screen.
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
                        // Passing this fragment as the RefreshLayout lets the adapter trigger
                        // onRefresh.
                        ShowMatchAdapter adapter = new ShowMatchAdapter(getActivity(), list, LiveChallenges.this);
                        recyclerView.setAdapter(adapter);
                        nomatch.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Both branches and a parse error restart the 10 second countdown. A
                        // network failure starts none, so polling resumes only after a swipe,
                        // onRefresh or onResume.
                        getTimer();
                    } else {
                        // Any res other than exactly "success" (compared case-sensitively, unlike
                        // getSlider) hides the badge and the list and shows the empty image.
                        badge.setVisible(false);
                        nomatch.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        getTimer();
                    }

                } catch (Exception e) {
                    Log.e("upcom e", e.getMessage());
                    getTimer();
                }
                // Runs after either branch and after a parse error, so the swipe spinner always
                // stops once a response has arrived.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Log.e("upcom t", t.getMessage());
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Fetches the slides with Keys.readFirstKey(). On success it installs a new pager adapter and
     * records the slide count for the update runnable. Network failures and parse errors are
     * ignored silently.
     */
    public void getSlider() {
        Call<JsonArray> call = ProductInstance.getRetrofit().create(GetDataService.class).slider(Keys.readFirstKey());
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    Log.e("slider", response.body().toString());
                    JSONArray result = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject jsonObject = result.getJSONObject(0);
                    // res is compared ignoring case here.
                    if (jsonObject.getString("res").equalsIgnoreCase("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        ArrayList<SliderModel> arrayList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            arrayList.add(new SliderModel(object.getString("id"),
                                    object.getString("image"),
                                    object.getString("slider_clickable"),
                                    object.getString("link")));
                        }
                        ViewpagerAdapter adapter = new ViewpagerAdapter(arrayList, getActivity());
                        viewPager.setAdapter(adapter);
                        // The gap between pages comes from the viewpager_margin_overlap_payment
                        // dimension resource.
                        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_margin_overlap_payment));
                        // Keeping every slide offscreen means no page is destroyed and rebuilt as
                        // the timer moves through them. For example, 5 slides give a limit of 5.
                        viewPager.setOffscreenPageLimit(arrayList.size());
                        // Written last, so the runnable starts wrapping at the new count only
                        // after the new adapter is in place.
                        slides = arrayList.size();
                    } else {
                        // Shows the server's msg field when res is not success.
                        Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {

            }
        });
    }

    /**
     * One-shot 10,000 ms countdown with 1 second ticks. Only onFinish has an effect: it calls
     * showMatch, which schedules the next countdown after its response. A response that lands
     * after onStop schedules none; onResume polls again.
     */
    private void getTimer() {
        // A response that lands after onStop would otherwise start a new countdown on a stopped
        // fragment; returning here ends the loop until onResume calls showMatch.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        counter = 10000;
        // Ticks every 1000 ms; only onFinish does anything, after 10,000 ms.
        countDownTimer = new CountDownTimer(counter, 1000) {

            public void onTick(long millisUntilFinished) {
                long millis = millisUntilFinished;
                int seconds = (int) (millis / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
            }

            public void onFinish() {
                showMatch();
            }

        }.start();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a fresh poll and, through it, a new countdown.
        showMatch();
        Log.e("upcom", "on resume");
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.e("upcom", "on start");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("upcom", "on stop");
        // Only the countdown is cancelled. A request already in flight still gets its response,
        // and that response's getTimer call is refused by the lifecycle check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The slider timer belongs to this view; onCreateView starts a new one.
        timer.cancel();
    }

    @Override
    public void onRefresh() {
        // The RefreshLayout entry point, used by the adapter to request an immediate reload.
        showMatch();
    }
}
