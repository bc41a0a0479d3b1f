/*
 * Builds the wallet tab once in onCreateView. On every onResume it fires two independent Retrofit
 * calls: userFullDeails by username for the four balances, and txthistory by user id for this
 * month's transactions. Both replies arrive on the main thread and are parsed the same way: the
 * Gson JsonArray body is serialized, reread with org.json, and the res field of its first element
 * picks the branch. Only the balance call drives the progress dialog; the list updates on its own
 * whenever its reply lands, so the two calls can finish in either order.
 */
package digi.coders.ludofansclub.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.skydoves.elasticviews.ElasticButton;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.activity.AddMoneyActivity;
import digi.coders.ludofansclub.activity.TransferChips;
import digi.coders.ludofansclub.activity.WithdrawActivity;
import digi.coders.ludofansclub.adapter.MyTransactionAdapter;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.SharedPrefManager;
import digi.coders.ludofansclub.model.TransactionModel;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wallet tab: deposit, winnings, bonus and total from userFullDeails, buttons to add money,
 * withdraw and transfer chips, and this month's transactions of every type.
 */
public class WalletFragment extends Fragment {

    TextView deposit, winning, bonus, total, no;
    ElasticButton add_money, withdraw, transfer;
    RecyclerView recyclerView;
    ProgressDialog dialog;

    public WalletFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);

        dialog = new ProgressDialog(getActivity());
        // Touches outside don't close the dialog; the balance call's reply or failure closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("Loading...");

        deposit = view.findViewById(R.id.deposit);
        winning = view.findViewById(R.id.winning);
        bonus = view.findViewById(R.id.bonus);
        total = view.findViewById(R.id.total);
        no = view.findViewById(R.id.no);
        add_money = view.findViewById(R.id.add_money);
        withdraw = view.findViewById(R.id.withdraw);
        transfer = view.findViewById(R.id.transfer);
        recyclerView = view.findViewById(R.id.recycler);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Together with the next line, this keeps the list out of nested scrolling and stops it
        // from taking focus when it gets its rows.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);

        add_money.setOnClickListener(v -> startActivity(new Intent(getActivity(), AddMoneyActivity.class)));
        withdraw.setOnClickListener(v -> startActivity(new Intent(getActivity(), WithdrawActivity.class)));
        // Each button opens its screen, and returning from that screen resumes this fragment,
        // which reloads everything.
        transfer.setOnClickListener(v -> startActivity(new Intent(getActivity(), TransferChips.class)));

        return view;
    }

    /**
     * Balances and the list load on every resume, so they follow a deposit, withdrawal or
     * transfer made on the screens this tab opens.
     */
    @Override
    public void onResume() {
        super.onResume();
        userFullDetails();
        transactionHistory();
    }

    private void userFullDetails() {
        // Shown before the call; both callbacks below dismiss it.
        dialog.show();
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.userFullDeails(Keys.readFirstKey(),
                SharedPrefManager.getInstance(getActivity()).getUser().getUsername());
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    // A null body, which Retrofit gives for an unsuccessful HTTP status,
                    // serializes to "null", which JSONArray rejects. The exception is caught and
                    // logged, and the dialog is still dismissed after the catch.
                    JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject object = array.getJSONObject(0);
                    String res = object.getString("res");
                    String msg = object.getString("msg");
                    if (res.equals("success")) {
                        // Only the first object of data is read. A missing key throws and skips
                        // the setText calls after it.
                        JSONObject data = object.getJSONArray("data").getJSONObject(0);
                        deposit.setText("₹ " + data.getString("wallet"));
                        winning.setText("₹ " + data.getString("winning"));
                        bonus.setText("₹ " + data.getString("bonus"));
                        total.setText("₹ " + data.getString("total"));
                    } else if (res.equals("error")) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("wallet e", "" + e.getMessage());
                }
                // Placed after the try, so the dialog closes both when parsing succeeds and when
                // it fails.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                dialog.dismiss();
                // The toast only goes up while the fragment is still attached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * This month's transactions, from the first day of the month to today ("yyyy-MM-dd", both
     * inclusive). An empty payment_type asks for every type.
     */
    private void transactionHistory() {
        Calendar today = Calendar.getInstance();
        Calendar first = Calendar.getInstance();
        // Setting the day to 1 keeps the month and year. On day 17 the range is day 1 to day 17 of
        // the current month; on the first day of the month both ends are the same date.
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DateFormat.format returns a CharSequence; appending "" turns it into a String.
        String start_date = DateFormat.format("yyyy-MM-dd", first) + "";
        String close_date = DateFormat.format("yyyy-MM-dd", today) + "";

        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.txthistory(Keys.readFirstKey(),
                SharedPrefManager.getInstance(getActivity()).getUser().getId(), "", start_date, close_date);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject object = array.getJSONObject(0);
                    String res = object.getString("res");
                    // A fresh list is built for each reply, so the new list replaces the old one
                    // rather than adding to it.
                    ArrayList<TransactionModel> list = new ArrayList<>();
                    if (res.equals("success")) {
                        JSONArray data = object.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject o = data.getJSONObject(i);
                            // The third and seventh arguments are passed empty, and the rest come
                            // from the keys of each entry. A missing key throws and abandons the
                            // whole reply.
                            list.add(new TransactionModel(
                                    o.getString("txt_id"),
                                    o.getString("amount"),
                                    "",
                                    o.getString("type"),
                                    o.getString("msg"),
                                    o.getString("date"),
                                    "",
                                    o.getString("status")));
                        }
                    }
                    // A reply that is not success, or one with an empty data array, lands here:
                    // the placeholder text shows and the old rows are dropped.
                    if (list.isEmpty()) {
                        no.setVisibility(View.VISIBLE);
                        recyclerView.setAdapter(null);
                    } else {
                        no.setVisibility(View.GONE);
                        recyclerView.setAdapter(new MyTransactionAdapter(getActivity(), list, ""));
                    }
                } catch (Exception e) {
                    // A parse failure, like a network failure below, only logs and leaves the list
                    // as it was.
                    Log.e("txthistory e", "" + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Log.e("txthistory t", "" + t.getMessage());
            }
        });
    }
}
