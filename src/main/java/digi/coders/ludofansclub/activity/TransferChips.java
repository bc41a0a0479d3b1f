/*
 * Lets the logged-in user send chips to another player by username and accept chips sent to them
 * with a pass code. A send tab and a receive tab share the screen, and tapping either one shows
 * its layout and restyles both buttons. Sending validates the amount, calls sendChips and finishes
 * the activity on success. pendingRequest loads pending outgoing transfers at start and after a
 * send. The receive tab calls recReq, which stores the first incoming request's id in the id
 * field; the check button then sends that id with the typed pass code to receiveMoney. Every
 * request reads the first object of the returned array and branches on its "res" value.
 */
package digi.coders.ludofansclub.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.skydoves.elasticviews.ElasticButton;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.adapter.PendingTransferAdapter;
import digi.coders.ludofansclub.helper.Constants;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.SharedPrefManager;
import digi.coders.ludofansclub.model.TransactionModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransferChips extends AppCompatActivity {

    Button send, receive;
    LinearLayout send_layout, rec_layout;
    ImageView back;

    ElasticButton sendamt, check, otp;
    TextView noreq, friend;
    EditText amt, username, passcode;
    ProgressDialog progressDialog;
    /**
     * Holds the id of the incoming transfer loaded by recReq. It stays empty until a successful
     * recReq, and check sends whatever it holds.
     */
    String id = "";

    /**
     * Backing list for the pending-transfer adapter; pendingRequest clears and refills it.
     */
    ArrayList<TransactionModel> arrayList = new ArrayList<>();
    PendingTransferAdapter myTransactionAdapter;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_chips);

        sendamt = findViewById(R.id.sendamt);
        friend = findViewById(R.id.friend);
        amt = findViewById(R.id.amt);
        check = findViewById(R.id.check);
        username = findViewById(R.id.username);
        otp = findViewById(R.id.otp);
        back = findViewById(R.id.back);
        send = findViewById(R.id.send);
        passcode = findViewById(R.id.passcode);
        receive = findViewById(R.id.receive);
        send_layout = findViewById(R.id.send_layout);
        rec_layout = findViewById(R.id.rec_layout);
        noreq = findViewById(R.id.noreq);
        recyclerView = findViewById(R.id.recycler_view);

//.................... Create Recycler View Model:.............
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusable(false);
        // Disabling nested scrolling stops the list from scrolling independently when it sits
        // inside another scrolling view.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        progressDialog = new ProgressDialog(this);
        // Touches outside do not close the dialog, but the dialog is left cancelable, so the back
        // key still can.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Loading...");
        progressDialog.dismiss();


        back.setOnClickListener(view -> {
            finish();
        });

        send.setOnClickListener(view -> {
            send_layout.setVisibility(View.VISIBLE);
            rec_layout.setVisibility(View.GONE);
            noreq.setVisibility(View.GONE);
            // The otp pass-code button is hidden whenever the send tab is chosen, so a code from
            // an earlier send does not stay on screen.
            otp.setVisibility(View.GONE);

            send.setBackgroundResource(R.drawable.edt_blu);
            receive.setBackgroundResource(R.drawable.edt_text_rec);
        });


        receive.setOnClickListener(view -> {
            send_layout.setVisibility(View.GONE);
            // noreq stays visible until recReq reports a request; only recReq makes rec_layout
            // visible.
            noreq.setVisibility(View.VISIBLE);
            otp.setVisibility(View.GONE);

            send.setBackgroundResource(R.drawable.edt_text_rec);
            receive.setBackgroundResource(R.drawable.edt_blu);
            // Fetches the incoming request each time the receive tab is tapped, without showing
            // the progress dialog.
            recReq();
        });

        // Loads pending outgoing transfers once when the screen opens, before either tab is
        // chosen.
        pendingRequest();

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                progressDialog.show();
                GetDataService getDataService = ProductInstance.getRetrofit().create(GetDataService.class);
                // Sends the key, the logged-in user's id, the request id from recReq and the
                // trimmed pass code. If the receive tab has not loaded a request yet, id is still
                // empty.
                Call<JsonArray> call = getDataService.receiveMoney(Keys.readFirstKey(), SharedPrefManager.getInstance(getApplicationContext()).getUser().getId(), id, passcode.getText().toString().trim());
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                        try {
                            JSONArray jsonArray = new JSONArray(new Gson().toJson(response.body()));
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String msg = jsonObject.getString("res");
                            // Both res and msg are required. A missing key makes getString throw,
                            // and the catch toasts the exception message.
                            String message = jsonObject.getString("msg");

                            if (msg.equals("success")) {
                                Toast.makeText(getApplicationContext(), message.toString(), Toast.LENGTH_SHORT).show();
                                // On success the screen closes after the toast. "error" keeps it
                                // open so the code can be retyped, and any other res value only
                                // dismisses the dialog.
                                finish();

                            } else if (msg.equals("error")) {
                                Toast.makeText(getApplicationContext(), message.toString(), Toast.LENGTH_SHORT).show();

                            }
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            Toast.makeText(TransferChips.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }


                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(TransferChips.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });
            }
        });

        //------------------------send amt---------------------------------------------------------------

        sendamt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The amount must be a non-empty number and at least 1. For example, "." and 0.5
                // are rejected and 1 is accepted.
                if (TextUtils.isEmpty(amt.getText().toString().trim())) {
                    amt.setError("Enter Amount");
                    amt.requestFocus();
                    return;
                }
                try {
                    if (Double.parseDouble(amt.getText().toString().trim()) < 1.0) {
                        amt.setError("Minimum Send Amount is Rs. 1");
                        amt.requestFocus();
                        return;
                    }
                } catch (NumberFormatException e) {
                    amt.setError("Enter Amount");
                    amt.requestFocus();
                    return;
                }


                progressDialog.show();
                GetDataService getDataService = ProductInstance.getRetrofit().create(GetDataService.class);
                // The recipient username is not checked on the device. It is sent trimmed,
                // together with the trimmed amount text rather than the parsed number, so "05"
                // goes out as "05".
                Call<JsonArray> call = getDataService.sendChips(Keys.readFirstKey(), SharedPrefManager.getInstance(getApplicationContext()).getUser().getId(), username.getText().toString().trim(), amt.getText().toString().trim());

                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {


                        try {
                            JSONArray jsonArray = new JSONArray(new Gson().toJson(response.body()));
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String msg = jsonObject.getString("res");
                            String message = jsonObject.getString("msg");

                            if (msg.equals("success")) {

                                JSONArray jsonArray1 = jsonObject.getJSONArray("data");
                                // Only the first entry of data is read, and its pass_code is put
                                // on the otp button.
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(0);

                                otp.setVisibility(View.VISIBLE);
                                otp.setText(jsonObject1.getString("pass_code"));
                                pendingRequest();
                                // Records "Send" in the shared Constants.Send field just before
                                // the activity closes.
                                Constants.Send = "Send";
                                finish();
                            } else if (msg.equals("error")) {
                                Toast.makeText(getApplicationContext(), message.toString(), Toast.LENGTH_SHORT).show();

                            }
                            progressDialog.dismiss();

                        } catch (Exception e) {

                            progressDialog.dismiss();
                            Toast.makeText(TransferChips.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(TransferChips.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }


    /**
     * Loads the incoming transfer for the logged-in user and shows the first entry of data as the
     * friend, keeping its id for check. "error" switches back to the noreq label, and other res
     * values change nothing. A parse failure toasts the exception message.
     */
    private void recReq() {

        GetDataService getDataService = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = getDataService.reqMoney(Keys.readFirstKey(), SharedPrefManager.getInstance(getApplicationContext()).getUser().getId());

        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                try {

                    JSONArray jsonArray = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String msg = jsonObject.getString("res");
                    String message = jsonObject.getString("msg");

                    if (msg.equals("success")) {

                        JSONArray jsonArray1 = jsonObject.getJSONArray("data");
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(0);

                        rec_layout.setVisibility(View.VISIBLE);
                        noreq.setVisibility(View.GONE);
                        friend.setText("Friend: " + jsonObject1.getString("username"));
                        // This id is what check later sends to receiveMoney; each successful call
                        // replaces it with the newest first entry.
                        id = jsonObject1.getString("id");
                    } else if (msg.equals("error")) {

                        rec_layout.setVisibility(View.GONE);
                        noreq.setVisibility(View.VISIBLE);


                    }
                    progressDialog.dismiss();
                } catch (Exception e) {

                    progressDialog.dismiss();
                    Toast.makeText(TransferChips.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(TransferChips.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }


    /**
     * Fetches the user's pending outgoing transfers and rebuilds the list. arrayList is cleared
     * before the request is sent, so the list holds nothing while the call is in flight.
     */
    private void pendingRequest() {

        arrayList.clear();
        GetDataService getDataService = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = getDataService.pendingMoney(Keys.readFirstKey(), SharedPrefManager.getInstance(getApplicationContext()).getUser().getId());

        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {

                    JSONArray jsonArray = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String msg = jsonObject.getString("res");
                    String message = jsonObject.getString("msg");

                    if (msg.equals("success")) {

                        JSONArray result = jsonObject.getJSONArray("data");

                        for (int i = 0; i < result.length(); i++) {
                            // data is an array of arrays that is flattened in order: [[a, b], [c]]
                            // yields three rows, a, b and c. Each row keeps username, amount and
                            // pass_code and leaves the other five fields empty.
                            JSONArray jsonArray1 = result.getJSONArray(i);
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(j);

                                    TransactionModel wallet = new TransactionModel(
                                            jsonObject1.getString("username"),
                                            jsonObject1.getString("amount"),
                                            "",
                                            jsonObject1.getString("pass_code"),
                                            "",
                                            "",
                                            "",
                                            ""
                                    );
                                    arrayList.add(wallet);

                            }

                        }

                        //...data Set adapter......

                        myTransactionAdapter = new PendingTransferAdapter(getApplicationContext(),arrayList);
                        // A new adapter wraps the same arrayList on every success, and
                        // notifyDataSetChanged afterwards redraws it.
                        recyclerView.setAdapter(myTransactionAdapter);
                        recyclerView.setVisibility(View.VISIBLE);

                        myTransactionAdapter.notifyDataSetChanged();




                    } else {

                        // The list is only hidden here, because arrayList was already cleared at
                        // the start of the call.
                        recyclerView.setVisibility(View.GONE);

                    }
                    progressDialog.dismiss();

                } catch (Exception e) {
                    // Parse failures end silently here, while the other requests in this screen
                    // toast them.
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {

                // A network failure also ends silently, leaving the list as the start of the call
                // cleared it.
                progressDialog.dismiss();

            }
        });

    }
}
