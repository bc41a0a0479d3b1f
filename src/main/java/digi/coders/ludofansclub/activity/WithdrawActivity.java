/*
 * Collects a withdrawal request, checks it on the device, sends it to the server and lists the
 * user's past withdrawals. onCreate wires the views and listeners and loads the history. The radio
 * groups or onRefresh set payment_type. For the bank option, the IFSC field looks up the bank
 * after every edit and stores the result in bankdetails. The withdraw button runs validation,
 * which fills Amount and UpiDetails, and calls withdrawalMoney only if validation passes.
 * withdrawalMoney sends those fields and reloads the history on success. All three network calls
 * share one progress dialog, and Constants.type decides whether the bank fields or the single
 * account field are required.
 */
package digi.coders.ludofansclub.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.skydoves.elasticviews.ElasticButton;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.adapter.RadioAdapter;
import digi.coders.ludofansclub.adapter.WithdrawHistoryAdapter;
import digi.coders.ludofansclub.helper.Constants;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.RefreshLayout;
import digi.coders.ludofansclub.helper.SharedPrefManager;
import digi.coders.ludofansclub.model.WidHisModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawActivity extends AppCompatActivity implements RefreshLayout {
    ImageView help, back, termCondition;
    TextInputEditText et_ifsc;
    TextInputLayout ifsc_layout;
    /**
     * Guard flag: false only while one group's listener clears the other group, so the listener
     * fired by that clearing does nothing.
     */
    private boolean isChecking = true;
    RadioGroup radioGroup1, radioGroup2;
    TextInputEditText AmountofChips, PaytmUPI, ac_no, con_ac_no, ac_holder_name;
    TextView no;
    TextInputLayout textInputLayout;
    LinearLayout bankdetails_layout;
    /**
     * Last id picked in radioGroup1, starting at the first option's button.
     */
    int mCheckedId = R.id.paytm;
    RecyclerView recycler;
    ProgressDialog progressDialog;
    /**
     * payment_type stays "" until an option is chosen, and validation refuses to continue while it
     * is empty. bankdetails is non-empty only after a successful IFSC lookup. UpiDetails holds the
     * account text that is sent to the server.
     */
    String txt_id, payment_type = "", AcNo = "", Amount, bankdetails = "", UpiDetails = "", Ifsc, ConAcNo, AcHolderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // One dialog instance is shown and dismissed by every network callback in this screen.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Loading...");
        help = findViewById(R.id.help);
        back = findViewById(R.id.back);
        bankdetails_layout = findViewById(R.id.bankdetails_layout);
        textInputLayout = findViewById(R.id.textInputLayout);
        ifsc_layout = findViewById(R.id.ifsc_layout);
        et_ifsc = findViewById(R.id.et_ifsc);
        ac_no = findViewById(R.id.ac_no);
        con_ac_no = findViewById(R.id.con_ac_no);
        ac_holder_name = findViewById(R.id.ac_holder_name);
        back.setOnClickListener(v -> finish());
        radioGroup1 = findViewById(R.id.radioGroup1);
        radioGroup2 = findViewById(R.id.radioGroup2);
        ElasticButton withdraw = findViewById(R.id.withdraw);
        AmountofChips = findViewById(R.id.amount_of_chips);
        PaytmUPI = findViewById(R.id.paytm_upi);
        termCondition = findViewById(R.id.termCondition);
        // s and images_pay are parallel arrays, so entry i of each describes the same option.
        // Their order matches the type codes 0 to 4 that onRefresh handles.
        String s[] = {"Paytm", "GPay", "PhonePe", "UPI", "Bank Transfer"};
        RecyclerView radiotypebuttonview = findViewById(R.id.radiobuttonview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        radiotypebuttonview.setLayoutManager(gridLayoutManager);
        int[] images_pay = {R.drawable.paytm, R.drawable.g_pay, R.drawable.phone_pe, R.drawable.upi, R.drawable.bank};
        RadioAdapter radioAdapter = new RadioAdapter(s, images_pay, this);
        radiotypebuttonview.setAdapter(radioAdapter);
        no = findViewById(R.id.no);
        recycler = findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        recycler.setLayoutManager(manager);
        recycler.setHasFixedSize(true);
        help.setOnClickListener(v -> {
            // Opens the help address held in a static field of MainActivity with whatever app
            // handles ACTION_VIEW.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.howtocreatewithdrawal)));
        });


        termCondition.setOnClickListener(v -> {
            // Passes the terms page address and a screen title to WebActivity as extras.
            Intent intent = new Intent(WithdrawActivity.this, WebActivity.class);
            intent.putExtra("link", "https://www.app.example/WithdrawalTerm.php?app");
            intent.putExtra("tittle", "Withdrawal Terms");
            startActivity(intent);
        });
        // isChecking keeps the two radio groups behaving as a single group
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup1, int i) {
                // clearCheck on the other group fires that group's listener with -1. The -1 test
                // and the isChecking flag stop the two groups from clearing each other back and
                // forth.
                if (i != -1 && isChecking) {
                    isChecking = false;
                    radioGroup2.clearCheck();
                    // Only the two buttons in this group set payment_type here, and any other id
                    // leaves the previous value.
                    if (i == R.id.paytm) {
                        payment_type = "Paytm";
                    } else if (i == R.id.google_pay) {
                        payment_type = "GooglePay";
                    }
                    mCheckedId = i;
                }

                isChecking = true;
            }

        });

        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup2, int checkedId) {
                // Mirror of radioGroup1's listener: a check here clears radioGroup1 and maps the
                // two buttons in this group to their payment_type strings.
                if (checkedId != -1 && isChecking) {
                    isChecking = false;
                    radioGroup1.clearCheck();
                    if (checkedId == R.id.phn_pay) {
                        payment_type = "PhonePe";
                    } else if (checkedId == R.id.upi_id) {
                        payment_type = "UPI";
                    }

                    isChecking = true;

                }

            }
        });

        et_ifsc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Starts a lookup after every edit, so typing an 11-character code sends 11
                // requests. bankdetails and the helper text reflect whichever response arrives
                // last.
                getIfscDetail(s.toString());
            }
        });

        // withdrawalMoney runs only when validation returns true, which also leaves Amount,
        // payment_type and UpiDetails filled for it.
        withdraw.setOnClickListener(v -> {
            if (validation())
                withdrawalMoney();
        });
        // Loads the history once when the screen opens. withdrawalMoney loads it again after each
        // successful request.
        getWithdrawalHistory();
    }

    /**
     * Asks the lookup service, a separate Retrofit instance from the withdraw calls, for the bank
     * behind an IFSC code. It writes the result into bankdetails for validation and into the
     * field's helper text for the user.
     */
    public void getIfscDetail(String ifsc) {
        GetDataService getDataService = ProductInstance.getRetrofitInstance2().create(GetDataService.class);
        Call<JsonObject> call = getDataService.getIfscDetails(ifsc);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    Log.e("bankdetails", response.body().toString());
                    // Re-serialises the Gson tree into org.json so that getString can be used. A
                    // null body or a missing BANK or ADDRESS key throws and lands in the catch
                    // below.
                    JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                    bankdetails = object.getString("BANK") + " , " + object.getString("ADDRESS");
                    ifsc_layout.setHelperText(object.getString("BANK") + " , " + object.getString("ADDRESS"));
                    // Context.getColorStateList(int) exists only from API 23, so older devices
                    // keep the default helper colour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ifsc_layout.setHelperTextColor(getColorStateList(R.color.Green));
                    }
                } catch (Exception e) {
                    // Clearing bankdetails makes validation reject the bank form until a later
                    // lookup succeeds.
                    bankdetails = "";
                    Log.e("bankdetails e", e.getMessage());
                    ifsc_layout.setHelperText("Enter Valid Ifsc Code");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ifsc_layout.setHelperTextColor(getColorStateList(R.color.red));
                    }
                    et_ifsc.requestFocus();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("bankdetails t", t.getMessage());
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Reads every field into the shared string fields, then checks them in order and stops at the
     * first failure, setting an error and focus on that field. It returns true only when all
     * checks pass, and UpiDetails has been built at that point.
     */
    public boolean validation() {
        Amount = AmountofChips.getText().toString().trim();
        AcNo = ac_no.getText().toString();
        ConAcNo = con_ac_no.getText().toString();
        Ifsc = et_ifsc.getText().toString();
        Log.e("ifsc", Ifsc);
        AcHolderName = ac_holder_name.getText().toString();
        if (Amount.isEmpty()) {
            AmountofChips.setError("Enter Amount");
            AmountofChips.requestFocus();
            return false;
        } else if (Double.parseDouble(Amount) < Double.parseDouble("1")) {
            AmountofChips.setError("Minimum Withdrawal Amount is  ₹1");
            AmountofChips.requestFocus();
            return false;
        } else if (Double.parseDouble(Amount) % 100 != 0) {
            AmountofChips.setError("amount should be multiple of ₹100");
            AmountofChips.requestFocus();
            return false;
        } else if (Double.parseDouble(Amount) > Double.parseDouble("5000")) {
            AmountofChips.setError("Maximum Withdrawal Amount is 5 Thousand");
            AmountofChips.requestFocus();
            return false;
        } else if (payment_type.equals("")) {
            Toast.makeText(this, "Select Payment Method", Toast.LENGTH_SHORT).show();
            return false;
        } else if (Constants.type == 4) {
            if (AcNo.isEmpty()) {
                ac_no.setError("Enter Account Number");
                ac_no.requestFocus();
                return false;
            }
            if (ConAcNo.isEmpty()) {
                con_ac_no.setError("Enter Confirm Account Number");
                con_ac_no.requestFocus();
                return false;
            }
            // Rejects the form when the account number does not match its confirmation.
            if (!AcNo.matches(ConAcNo)) {
                con_ac_no.setError("Account and Confirm Account should be same");
                con_ac_no.requestFocus();
                return false;
            }

            if (Ifsc.isEmpty()) {
                et_ifsc.setError("Enter IFSC Code");
                et_ifsc.requestFocus();
                return false;
            }
            // The lookup that fills bankdetails runs asynchronously, so a code typed but not yet
            // confirmed by the server still fails here.
            if (bankdetails.isEmpty()) {
                et_ifsc.setError("Enter Valid IFSC Code");
                et_ifsc.requestFocus();
                return false;
            }
            if (AcHolderName.isEmpty()) {
                ac_holder_name.setError("Enter Account Holder Name");
                ac_holder_name.requestFocus();
                return false;
            }
            if (!AcHolderName.matches(Constants.userPattern)) {
                ac_holder_name.setError("Enter Valid Name");
                ac_holder_name.requestFocus();
                return false;
            }
            // Joins the bank fields with "#$" separators. For example, account 123, IFSC
            // ABCD0000001 and name Ravi give "AccountNo=123#$ IFSC Code=ABCD0000001#$ Name=Ravi#$
            // Bank=" followed by the looked-up bank and address. WithdrawalFullView later turns
            // "#$" into commas for display.
            UpiDetails = "AccountNo=" + AcNo + "#$ IFSC Code=" + Ifsc + "#$ Name=" + AcHolderName + "#$ Bank=" + bankdetails;
        } else {
            if (TextUtils.isEmpty(PaytmUPI.getText().toString().trim())) {
                PaytmUPI.setError("Required");
                PaytmUPI.requestFocus();
                return false;
            }
            UpiDetails = PaytmUPI.getText().toString();
        }

        return true;
    }


    /**
     * Sends one withdrawal with the stored key, the logged-in user's id, the validated amount, a
     * new txt_id, payment_type and UpiDetails. Validation must have run first, because these
     * fields are only filled there.
     */
    public void withdrawalMoney() {
        progressDialog.show();
        // Each submitted withdrawal gets its own txt_id.
        txt_id = String.valueOf(System.currentTimeMillis());
        Log.e("bankdetails ", UpiDetails);
        GetDataService getDataService = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = getDataService.withdraw(Keys.readFirstKey(), SharedPrefManager.getInstance(getApplicationContext()).getUser().getId(), Amount, txt_id, payment_type, UpiDetails);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    Log.e("withdraw money", String.valueOf(response.body()));
                    JSONArray jsonArray = new JSONArray(new Gson().toJson(response.body()));
                    // Only the first object of the returned array is read, and its res and msg
                    // keys decide the outcome.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String res = jsonObject.getString("res");
                    String data = jsonObject.getString("msg");
                    if (res.equals("success")) {
                        // Success clears every input and the IFSC helper text, so the next request
                        // starts from an empty form. bankdetails keeps its old value until the
                        // IFSC field fires a new lookup.
                        PaytmUPI.setText("");
                        AmountofChips.setText("");
                        ac_no.getText().clear();
                        con_ac_no.getText().clear();
                        et_ifsc.getText().clear();
                        ac_holder_name.getText().clear();
                        ifsc_layout.setHelperText("");
                        Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                        // Refreshes the list so the new request appears. This shows the progress
                        // dialog again until the history call finishes.
                        getWithdrawalHistory();
                    } else if (res.equalsIgnoreCase("error")) {
                        if (data.equalsIgnoreCase("kyc not completed")) {
                            Toast.makeText(getApplicationContext(), data, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), data, Toast.LENGTH_LONG).show();
                        }
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Log.e("withdraw money e", e.getMessage());
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Log.e("withdraw money t", t.getMessage());
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the user's recent withdrawals and fills the list with one WidHisModel per entry.
     */
    public void getWithdrawalHistory() {
        progressDialog.show();
        GetDataService getDataService = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = getDataService.recentMoneywithdrawals(Keys.readFirstKey(), SharedPrefManager.getInstance(getApplicationContext()).getUser().getId());
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    Log.e("withdraw history", response.body().toString());
                    // Any parse failure, including a null body or a missing key, is caught and
                    // ignored. In that case the list keeps its previous adapter and the dialog is
                    // still dismissed.
                    JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject jsonObject = array.getJSONObject(0);
                    if (jsonObject.getString("res").equals("success")) {
                        JSONArray array1 = jsonObject.getJSONArray("data");
                        ArrayList<WidHisModel> arrayList = new ArrayList<>();
                        // Every key read below is required. One entry missing any of them throws
                        // before setAdapter, so none of the entries are shown.
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject jsonObject1 = array1.getJSONObject(i);
                            WidHisModel model = new WidHisModel(
                                    jsonObject1.getString("id"),
                                    jsonObject1.getString("user_id"),
                                    jsonObject1.getString("txt_id"),
                                    jsonObject1.getString("amount"),
                                    jsonObject1.getString("type"),
                                    jsonObject1.getString("upiid"),
                                    jsonObject1.getString("status"),
                                    jsonObject1.getString("date"),
                                    jsonObject1.getString("reject_reason"),
                                    jsonObject1.getString("txn_ref_no"),
                                    jsonObject1.getString("remark"),
                                    jsonObject1.getString("photo"),
                                    jsonObject1.getString("payment_date")
                            );
                            arrayList.add(model);
                        }
                        WithdrawHistoryAdapter adapter = new WithdrawHistoryAdapter(arrayList, WithdrawActivity.this);
                        // A new adapter replaces the old list each time the history is reloaded.
                        recycler.setAdapter(adapter);
                    } else {
                        // A non-success reply shows the empty-state view along with the server's
                        // message.
                        no.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Maps Constants.type codes 0 to 4 to a payment_type string and shows either the single
     * account field, with a matching hint, or the bank details form. A code outside 0 to 4 changes
     * nothing.
     */
    @Override
    public void onRefresh() {
        int type = Constants.type;
        if (type == 0) {
            payment_type = "Paytm";
            PaytmUPI.setHint("Enter PAYTM Number");
            textInputLayout.setVisibility(View.VISIBLE);
            bankdetails_layout.setVisibility(View.GONE);
        } else if (type == 1) {
            payment_type = "GooglePay";
            PaytmUPI.setHint("Enter GPay Number");
            textInputLayout.setVisibility(View.VISIBLE);
            bankdetails_layout.setVisibility(View.GONE);
        } else if (type == 2) {
            payment_type = "PhonePe";
            PaytmUPI.setHint("Enter PhonePe Number");
            textInputLayout.setVisibility(View.VISIBLE);
            bankdetails_layout.setVisibility(View.GONE);
        } else if (type == 3) {
            payment_type = "UPI";
            PaytmUPI.setHint("Enter UPI");
            textInputLayout.setVisibility(View.VISIBLE);
            bankdetails_layout.setVisibility(View.GONE);
        } else if (type == 4) {
            // This value differs from the "Bank Transfer" label shown in the option list, and it
            // is the string sent to the server.
            payment_type = "BankTransfer";
            textInputLayout.setVisibility(View.GONE);
            bankdetails_layout.setVisibility(View.VISIBLE);
        }
    }
}
