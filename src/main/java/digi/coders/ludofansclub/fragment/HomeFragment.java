/*
 * Home screen fragment that shows a two-tab pager of live challenges and the user's own
 * challenges, and lets the user post a new paid match. At creation it builds the tabs and loads
 * the game list into arrayList. Each onResume quietly refreshes the wallet figures and the
 * online-user count. The floating button opens a bottom sheet whose set button runs validation,
 * refetches the wallet behind a progress dialog, and then calls amountConfirmationDialog, which
 * splits the entry fee into bonus, deposit and winning parts held in fields. The join button
 * passes those parts to setMatch. Every server call is an asynchronous Retrofit request whose
 * reply is read as an array whose first object carries res, msg and data.
 */
package digi.coders.ludofansclub.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.skydoves.elasticviews.ElasticButton;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.activity.LoginActivity;
import digi.coders.ludofansclub.activity.MainActivity;
import digi.coders.ludofansclub.adapter.GameAdapter;
import digi.coders.ludofansclub.adapter.MatchTabAdapter;
import digi.coders.ludofansclub.adapter.SlotAdapter;
import digi.coders.ludofansclub.helper.Constants;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.SharedPrefManager;
import digi.coders.ludofansclub.model.GameModel;
import digi.coders.ludofansclub.model.UserDetail;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {
    /**
     * Static, so it always points at the amount field of the most recently opened bottom sheet;
     * setMatch clears it after a successful post.
     */
    public static TextInputEditText amt;
    /**
     * Entry amount text captured by validation and read again by amountConfirmationDialog and
     * setMatch, so validation must run first.
     */
    String Amount = "";
    String LudoKingUserName = "";
    RecyclerView recycler;
    RecyclerView recycler_game;
    /**
     * Game list filled by getAllGames and handed to the GameAdapter each time the sheet is built;
     * it is cleared before every reload so entries are not duplicated.
     */
    ArrayList<GameModel> arrayList = new ArrayList<>();
    int count = 0;
    public static TextInputEditText username;
    public static TabLayout tab_layout;
    BottomSheetDialog sheetDialog;
    ProgressDialog dialog;
    View dialogView;
    /**
     * Split of the entry fee worked out by amountConfirmationDialog and sent by setMatch; the
     * values are decimal strings such as "5" or "45.0".
     */
    String bonus_use = "";
    String maximum_bonus = "";
    String useAdd = "";
    String useWin = "";
    String bonus_percentage = "";
    String total;
    String bonus_use2 = "";

    /**
     * Deposit, winning and bonus balances parsed from the user-details reply; they stay 0 until
     * one of the userFullDetails calls succeeds.
     */
    float addAmt = 0f;
    float winningAmt = 0f;
    float bonusAmt = 0f;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // One non-cancellable progress dialog shared by getAllGames, userFullDetails(String) and
        // setMatch; each of them dismisses it on every exit path.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        tab_layout = view.findViewById(R.id.tab_layout);

        ExtendedFloatingActionButton set_match = view.findViewById(R.id.set_match);
        ViewPager view_pager = view.findViewById(R.id.viewpager);

        tab_layout.addTab(tab_layout.newTab().setText("Live Challenges"));
        tab_layout.addTab(tab_layout.newTab().setText("My Challenges"));

        tab_layout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The adapter is given the tab count just added (two) along with the two challenge
        // fragments, so the order of the addTab calls above decides which page each tab shows.
        MatchTabAdapter matchTabAdapter = new MatchTabAdapter(getActivity(), getChildFragmentManager(), tab_layout.getTabCount(),
                new LiveChallenges(), new MyChallenges());
        view_pager.setAdapter(matchTabAdapter);
        // Page swipes move the tab selection, and the listener below makes tab taps move the
        // pager, which keeps the two views in step both ways.
        view_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                view_pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        set_match.setOnClickListener(view1 -> openBottomSheet());

        // Loaded once per view creation, so the sheet's game grid shows whatever has arrived by
        // the time it is opened.
        getAllGames();

        return view;
    }

    public void openBottomSheet() {

        // Clears the game choice on every open, so validation rejects the form until something
        // sets a game type again.
        Constants.GameTypeId = "";

        sheetDialog = new BottomSheetDialog(getActivity());
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getActivity()).inflate(R.layout.set_match_layout, null);
        sheetDialog.setContentView(view);
        sheetDialog.show();

        username = view.findViewById(R.id.username);
        // Prefills the Ludo King name stored with the saved user; requireNonNull throws if no user
        // is saved.
        username.setText(Objects.requireNonNull(SharedPrefManager.getInstance(getActivity()).getUser()).getLudokinguser_name());
        amt = view.findViewById(R.id.amt);
        Button set = view.findViewById(R.id.set);
        recycler = view.findViewById(R.id.recycler);
        recycler_game = view.findViewById(R.id.recycler_game);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
        recycler_game.setLayoutManager(layoutManager);

        GameAdapter adapter1 = new GameAdapter(arrayList, getActivity());
        recycler_game.setAdapter(adapter1);

        // Fixed stake presets for the horizontal slot row; the smallest equals the 30 minimum that
        // validation enforces.
        String[] list = {"30", "50", "100", "200", "500", "1000", "5000"};

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(layoutManager1);
        recycler.setHasFixedSize(true);

        SlotAdapter slotAdapter = new SlotAdapter(list, getActivity());
        recycler.setAdapter(slotAdapter);

        // Validation runs before the network fetch, so an invalid form never shows the progress
        // dialog.
        set.setOnClickListener(view1 -> {
            if (validation()) {
                userFullDetails("");
            }
        });

        // Puts focus on the name field when no stored name exists, and otherwise on the amount.
        if (Objects.requireNonNull(username.getText()).toString().isEmpty()) {
            username.requestFocus();
        } else {
            amt.requestFocus();
        }


    }

    /**
     * Checks run in order and stop at the first failure, marking only that field. For example, 55
     * passes the minimum but 55 % 10 = 5, so it is rejected, while 50 passes. It also copies the
     * two inputs into fields that later steps read.
     */
    public boolean validation() {

        LudoKingUserName = Objects.requireNonNull(username.getText()).toString();
        Amount = Objects.requireNonNull(amt.getText()).toString();

        if (Constants.GameTypeId.isEmpty()) {
            Toast.makeText(getActivity(), "Select Game Type", Toast.LENGTH_SHORT).show();
            return false;
        } else if (LudoKingUserName.isEmpty()) {
            username.setError("Enter Ludo King UserName");
            username.requestFocus();
            return false;
        } else if (Amount.isEmpty()) {
            amt.setError("Enter Amount");
            amt.requestFocus();
            return false;
        } else if (Double.parseDouble(Amount) < 30) {
            amt.setError("Minimum Play Amount is ₹30");
            amt.requestFocus();
            return false;
        } else if (Double.parseDouble(Amount) % 10 != 0) {
            amt.setError("amount should be multiple of ₹10");
            amt.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fetches fresh balances and bonus limits behind the progress dialog and opens the
     * confirmation dialog only on success, so the fee split always uses the latest wallet figures.
     */
    private void userFullDetails(String Amount) {

        dialog.show();

        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        retrofit2.Call<JsonArray> call = service.userFullDeails(Keys.readFirstKey(), SharedPrefManager.getInstance(getActivity()).getUser().getUsername());

        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<JsonArray> call, @NonNull Response<JsonArray> response) {
                try {
                    Log.e("user full", String.valueOf(response.body()));
                    Gson gson = new Gson();
                    // Converts the Gson tree to text and then to an org.json array; a body that is
                    // not a JSON array makes the constructor throw JSONException, which lands in
                    // the catch below.
                    JsonElement jsonElement = gson.toJsonTree(response.body());
                    JSONArray jsonArray = new JSONArray(gson.toJson(jsonElement));

                    JSONObject ress = jsonArray.getJSONObject(0);
                    String res = ress.getString("res");
                    String msg = ress.getString("msg");

                    if (res.equals("success")) {

                        JSONArray data = ress.getJSONArray("data");
                        JSONObject object = data.getJSONObject(0);
                        total = object.getString("total");
                        addAmt = Float.parseFloat(object.getString("wallet"));
                        winningAmt = Float.parseFloat(object.getString("winning"));
                        bonusAmt = Float.parseFloat(object.getString("bonus"));
                        maximum_bonus = object.getString("maximum_bonus");
                        bonus_percentage = object.getString("bonus_percentage");

                        // Saves the whole user object again so that later reads from
                        // SharedPrefManager see the updated details.
                        UserDetail userDetail = gson.fromJson(object.toString(), UserDetail.class);
                        SharedPrefManager.getInstance(getActivity()).userLogin(userDetail);

                        amountConfirmationDialog();

                    } else if (res.equals("error")) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }


                } catch (JSONException e) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Dismissed after both the success and error branches and after the catch;
                // onFailure dismisses it too.
                dialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<JsonArray> call, @NonNull Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Splits the entry amount across bonus, deposit and winning money. Worked example: Amount 100,
     * bonus_percentage 10, maximum_bonus 5, bonus 20, wallet 50, winning 60. Then calculate = 10,
     * usable bonus = min(20, 10, 5) = 5, and 110 + 5 >= 100, so the dialog opens. Because 50 + 5 <
     * 100, useAdd is "50.0" and useWin is 100 - 55 = 45.0.
     */
    private void amountConfirmationDialog() {

        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        // This local dialog hides the ProgressDialog field inside this method, so exit and joinnow
        // dismiss the confirmation dialog, while setMatch still uses the field.
        AlertDialog dialog = dialogBuilder.create();
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.join_confirmation_dialog, null);

        ElasticButton joinnow = dialogView.findViewById(R.id.joinnow);
        ImageView exit = dialogView.findViewById(R.id.exit);
        TextView entry = dialogView.findViewById(R.id.entry);
        TextView bonus = dialogView.findViewById(R.id.bonus);
        TextView use_bonus = dialogView.findViewById(R.id.use_bonus);
        TextView usewin = dialogView.findViewById(R.id.usewin);
        TextView useadd = dialogView.findViewById(R.id.useadd);
        TextView pay = dialogView.findViewById(R.id.pay);
        TextView depositCash = dialogView.findViewById(R.id.depositCash);
        TextView winningCash = dialogView.findViewById(R.id.winningCash);

        // Deposit and winnings. The dialog opens only when these and the usable bonus (the smallest
        // of bonusAmt, calculate and maximum_bonus, as below) cover the entry amount.
        float totalAmt = winningAmt + addAmt;

        entry.setText("₹" + Amount);
        pay.setText("₹" + Amount);
        // Drops a trailing ".0", so a bonus of 20.0 shows as ₹20; the deposit and winning texts
        // keep the float form.
        bonus.setText("₹" + String.valueOf(bonusAmt).replaceAll("\\.0$", ""));
        depositCash.setText("₹" + addAmt);
        winningCash.setText("₹" + winningAmt);

        // Bonus allowed by percentage: for example, 100 * 10 / 100 = 10.
        final double calculate = (Double.parseDouble(Amount) * Double.parseDouble(bonus_percentage)) / 100;

        if (totalAmt + Math.min(bonusAmt, Math.min(calculate, Double.parseDouble(maximum_bonus))) >= Float.parseFloat(Amount)) {
            // The nested branches pick the smallest of bonusAmt, calculate and maximum_bonus as
            // the bonus to use. Deposit then covers as much of the remainder as it can, and
            // winnings cover the rest.
            if (bonusAmt > 0) {
                if (bonusAmt < calculate) {
                    if (bonusAmt > Double.parseDouble(maximum_bonus)) {
                        use_bonus.setText("₹" + maximum_bonus);
                        bonus_use = String.valueOf(maximum_bonus);

                        // Deposit plus bonus covers the fee, so no winnings are used and deposit
                        // pays the fee minus the bonus, for example 100 - 5 = 95.0.
                        if (addAmt + Double.parseDouble(maximum_bonus) >= Integer.parseInt(Amount)) {
                            useadd.setText("₹" + (Integer.parseInt(Amount) - Double.parseDouble(maximum_bonus)));
                            usewin.setText("₹0");
                            useAdd = String.valueOf(Integer.parseInt(Amount) - Double.parseDouble(maximum_bonus));
                            useWin = "0";
                        } else {
                            useadd.setText("₹" + addAmt);
                            usewin.setText("₹" + (Integer.parseInt(Amount) - (addAmt + Double.parseDouble(maximum_bonus))));
                            useAdd = String.valueOf(addAmt);
                            useWin = String.valueOf(Integer.parseInt(Amount) - (addAmt + Double.parseDouble(maximum_bonus)));
                        }
                    } else {
                        use_bonus.setText("₹" + bonusAmt);
                        bonus_use = String.valueOf(bonusAmt);

                        // Same split, with the bonus balance itself being the smallest of the
                        // three limits.
                        if (addAmt + bonusAmt >= Integer.parseInt(Amount)) {
                            useadd.setText("₹" + (Integer.parseInt(Amount) - bonusAmt));
                            usewin.setText("₹0");
                            useAdd = String.valueOf(Integer.parseInt(Amount) - bonusAmt);
                            useWin = "0";
                        } else {
                            useadd.setText("₹" + addAmt);
                            usewin.setText("₹" + (Integer.parseInt(Amount) - (addAmt + bonusAmt)));
                            useAdd = String.valueOf(addAmt);
                            useWin = String.valueOf(Integer.parseInt(Amount) - (addAmt + bonusAmt));
                        }

                    }
                } else {
                    // Bonus balance is at least the percentage amount, so only the percentage and
                    // the cap compete.
                    if (calculate > Double.parseDouble(maximum_bonus)) {
                        use_bonus.setText("₹" + maximum_bonus);
                        bonus_use = String.valueOf(maximum_bonus);

                        if (addAmt + Double.parseDouble(maximum_bonus) >= Integer.parseInt(Amount)) {
                            useadd.setText("₹" + (Integer.parseInt(Amount) - Double.parseDouble(maximum_bonus)));
                            usewin.setText("₹0");
                            useAdd = String.valueOf(Integer.parseInt(Amount) - Double.parseDouble(maximum_bonus));
                            useWin = "0";
                        } else {
                            useadd.setText("₹" + addAmt);
                            usewin.setText("₹" + (Integer.parseInt(Amount) - (addAmt + Double.parseDouble(maximum_bonus))));
                            useAdd = String.valueOf(addAmt);
                            useWin = String.valueOf(Integer.parseInt(Amount) - (addAmt + Double.parseDouble(maximum_bonus)));
                        }
                    } else {
                        // Percentage amount is the limit here; with 100 and 10% it uses ₹10.0.
                        use_bonus.setText("₹" + calculate);
                        bonus_use = String.valueOf(calculate);

                        if (addAmt + calculate >= Integer.parseInt(Amount)) {
                            useadd.setText("₹" + (Integer.parseInt(Amount) - calculate));
                            usewin.setText("₹0");
                            useAdd = String.valueOf(Integer.parseInt(Amount) - calculate);
                            useWin = "0";
                        } else {
                            useadd.setText("₹" + addAmt);
                            usewin.setText("₹" + (Integer.parseInt(Amount) - (addAmt + calculate)));
                            useAdd = String.valueOf(addAmt);
                            useWin = String.valueOf(Integer.parseInt(Amount) - (addAmt + calculate));
                        }
                    }
                }
            } else {
                // Without bonus, deposit pays first; for example, a deposit of 40 toward 100
                // leaves useWin at 60.0.
                use_bonus.setText("₹0");
                bonus_use = "0";

                if (addAmt >= Integer.parseInt(Amount)) {
                    useadd.setText("₹" + Integer.parseInt(Amount));
                    usewin.setText("₹0");
                    useAdd = String.valueOf(Integer.parseInt(Amount));
                    useWin = "0";
                } else {
                    useadd.setText("₹" + addAmt);
                    usewin.setText("₹" + (Integer.parseInt(Amount) - addAmt));
                    useAdd = String.valueOf(addAmt);
                    useWin = String.valueOf(Integer.parseInt(Amount) - addAmt);
                }
            }

            exit.setOnClickListener(view -> dialog.dismiss());

            dialog.setView(dialogView);
            dialog.show();

        } else {
            Toast.makeText(getActivity(), "Low Balance! Recharge Your Wallet First.", Toast.LENGTH_LONG).show();
        }

        // Posts the split fields filled above; the confirmation closes before the request starts.
        joinnow.setOnClickListener(view -> {
            dialog.dismiss();
            setMatch(bonus_use, useWin, useAdd);
        });
    }

    /**
     * Creates the match on the server with the user id, amount, Ludo King name, app version code,
     * chosen game type and the three fee parts. On success it clears the amount, closes the sheet
     * and refreshes the own-challenges list.
     */
    private void setMatch(String bonus, String winning, String deposit) {

        dialog.show();

        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        retrofit2.Call<JsonArray> call = service.setMatch(Keys.readFirstKey(), SharedPrefManager.getInstance(getActivity()).getUser().getId(),
                Amount, LudoKingUserName, String.valueOf(LoginActivity.VERSION_CODE), Constants.GameTypeId, bonus, winning, deposit);

        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<JsonArray> call, @NonNull Response<JsonArray> response) {
                try {
                    Gson gson = new Gson();
                    JsonElement jsonElement = gson.toJsonTree(response.body());
                    JSONArray jsonArray = new JSONArray(gson.toJson(jsonElement));

                    JSONObject ress = jsonArray.getJSONObject(0);
                    String res = ress.getString("res");
                    String msg = ress.getString("msg");

                    if (res.equals("success")) {
                        amt.setText("");
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                        // The progress dialog is dismissed again after the branches; a second
                        // dismiss of an already dismissed dialog does nothing.
                        dialog.dismiss();
                        sheetDialog.dismiss();
                        // Goes through a static refresh listener on MyChallenges so the new match
                        // appears in the second tab.
                        MyChallenges.refreshLayout.onRefresh();

                    } else if (res.equals("error")) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    dialog.dismiss();
                } catch (JSONException e) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<JsonArray> call, @NonNull Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reloads the game list behind the progress dialog. Nothing here tells an adapter about new
     * items; the list is picked up when the sheet builds its GameAdapter.
     */
    private void getAllGames() {

        dialog.show();
        arrayList.clear();

        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        retrofit2.Call<JsonArray> call = service.getAllGames(Keys.readFirstKey());

        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<JsonArray> call, @NonNull Response<JsonArray> response) {
                try {

                    Gson gson = new Gson();
                    JsonElement jsonElement = gson.toJsonTree(response.body());
                    JSONArray jsonArray = new JSONArray(gson.toJson(jsonElement));

                    JSONObject ress = jsonArray.getJSONObject(0);
                    String res = ress.getString("res");
                    String msg = ress.getString("msg");

                    if (res.equals("success")) {

                        JSONArray data = ress.getJSONArray("data");

                        // Each element of data becomes one GameModel through Gson, in server
                        // order.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);

                            GameModel gameModel = gson.fromJson(object.toString(), GameModel.class);
                            arrayList.add(gameModel);
                        }

                    } else if (res.equals("error")) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    dialog.dismiss();
                } catch (JSONException e) {
                    // Parse problems are only logged, so the game grid can stay empty without any
                    // message to the user.
                    Log.e("get all games e", e.getMessage());
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<JsonArray> call, @NonNull Throwable t) {
                dialog.dismiss();
                Log.e("get all games t", t.getMessage());
            }
        });
    }

    /**
     * Silent version of the user-details fetch used from onResume. It fills the same balance
     * fields and saved user with no progress dialog and no confirmation, and ignores parse errors
     * and failures.
     */
    private void userFullDetails() {

        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        retrofit2.Call<JsonArray> call = service.userFullDeails(Keys.readFirstKey(), SharedPrefManager.getInstance(getActivity()).getUser().getUsername());

        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<JsonArray> call, @NonNull Response<JsonArray> response) {
                try {
                    Log.e("user full", String.valueOf(response.body()));
                    Gson gson = new Gson();
                    JsonElement jsonElement = gson.toJsonTree(response.body());
                    JSONArray jsonArray = new JSONArray(gson.toJson(jsonElement));

                    JSONObject ress = jsonArray.getJSONObject(0);
                    String res = ress.getString("res");
                    String msg = ress.getString("msg");

                    if (res.equals("success")) {

                        JSONArray data = ress.getJSONArray("data");
                        JSONObject object = data.getJSONObject(0);
                        total = object.getString("total");
                        addAmt = Float.parseFloat(object.getString("wallet"));
                        winningAmt = Float.parseFloat(object.getString("winning"));
                        bonusAmt = Float.parseFloat(object.getString("bonus"));
                        maximum_bonus = object.getString("maximum_bonus");
                        bonus_percentage = object.getString("bonus_percentage");

                        UserDetail userDetail = gson.fromJson(object.toString(), UserDetail.class);
                        SharedPrefManager.getInstance(getActivity()).userLogin(userDetail);

                    } else if (res.equals("error")) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<JsonArray> call, @NonNull Throwable t) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run on every resume, so the balances and live count refresh after
        // returning from other screens.
        userFullDetails();
        onlineUserCount();
    }

    /**
     * Writes the online user count into the live label of MainActivity; any exception in the
     * reply, including a null body, is caught and ignored.
     */
    public void onlineUserCount() {

        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        retrofit2.Call<JsonArray> call = service.onlineUserCount(Keys.readFirstKey());

        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<JsonArray> call, @NonNull Response<JsonArray> response) {
                try {
                    Log.e("live", response.body().toString());
                    Gson gson = new Gson();
                    JsonElement jsonElement = gson.toJsonTree(response.body());
                    JSONArray jsonArray = new JSONArray(gson.toJson(jsonElement));

                    JSONObject ress = jsonArray.getJSONObject(0);
                    String res = ress.getString("res");

                    if (res.equals("success")) {
                        MainActivity.live.setText("Live  " + ress.getString("onlineUsercount"));

                    } else {
                        // Any res other than success shows the server msg; if msg is missing, the
                        // JSONException is swallowed by the catch below.
                        Toast.makeText(getActivity(), ress.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<JsonArray> call, @NonNull Throwable t) {

            }
        });
    }

}
