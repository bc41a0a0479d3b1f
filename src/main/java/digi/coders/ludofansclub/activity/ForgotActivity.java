/*
 * Runs a three-step password reset on one screen: enter a mobile number, enter the OTP sent to it,
 * then set a new password. Each step has its own layout, and a successful server reply hides the
 * current one and shows the next. The steps share state through the String fields: Mobile from
 * validation() goes into every request, OTP goes to otpVerify(), and the Token that otpVerify()
 * receives goes to resetPassword(). So the calls must run in the order forgetPassword, otpVerify,
 * resetPassword. Every request is an asynchronous Retrofit call whose reply is read as the first
 * object of a JSON array holding "res" and "msg". While step 2 or step 3 is showing, Back asks for
 * confirmation first.
 */
package digi.coders.ludofansclub.activity;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.chaos.view.PinView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotActivity extends AppCompatActivity {

    Button loginBtn,loginBtn1;

    TextView phone;

    Button proceedBtn;

    TextView pageTitle;
    ImageView pageLogo;
    /**
     * The three layouts are steps 1 to 3; the callbacks switch their visibility, and onBackPressed
     * reads which one is visible to decide what Back does.
     */
    LinearLayout pageLayout1,pageLayout2,pageLayout3;
    Button verifyOTPBtn,resendOTPBtn;
    Button resetPasswordBtn;
    PinView otpPinInput;
/**
 * Shared by forgetPassword, otpVerify and resetPassword, each of which shows it before its request
 * and closes it in every callback path; reSendOTP uses a dialog of its own.
 */
ProgressDialog progressDialog;
    /**
     * All start empty and are filled as the user moves on: Mobile by validation(), OTP by the
     * verify click, Token by a successful otpVerify(), NewPass and ConPass by validation_cp().
     * Each request sends whatever these hold at the time of the click.
     */
    String Mobile="",OTP="",Token="",NewPass="",ConPass="";
EditText username,mobile,new_pass,con_pass;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);

        loginBtn = findViewById(R.id.loginBtn);

        phone = findViewById(R.id.phone);
        proceedBtn = findViewById(R.id.proceedBtn);

        pageTitle =  findViewById(R.id.pageTitle);
        pageLogo = findViewById(R.id.pageLogo);

        pageLayout1 = findViewById(R.id.pageLayout1);
        pageLayout2 = findViewById(R.id.pageLayout2);
        pageLayout3 = findViewById(R.id.pageLayout3);

        verifyOTPBtn = findViewById(R.id.verifyOTPBtn);
        resendOTPBtn = findViewById(R.id.resendOTPBtn);
        resetPasswordBtn = findViewById(R.id.resetPasswordBtn);
        loginBtn1= findViewById(R.id.loginBtn1);


        otpPinInput = findViewById(R.id.otpPinInput);
        new_pass = findViewById(R.id.new_pass);
        con_pass = findViewById(R.id.con_pass);

        // Both login buttons open LoginActivity with a shared-element transition that pairs the
        // logo and the title under the names "animate_1" and "animate_2". The animation only
        // matches if the target layout uses the same transition names. This activity is not
        // finished, so it stays on the back stack.
        loginBtn.setOnClickListener(view -> {
            Intent i = new Intent(ForgotActivity.this, LoginActivity.class);
            startActivity(i, ActivityOptions.makeSceneTransitionAnimation(ForgotActivity.this,
                    new Pair<View, String>(pageLogo, "animate_1"),
                    new Pair<View, String>(pageTitle, "animate_2")).toBundle());

        });
        loginBtn1.setOnClickListener(view -> {
            Intent i = new Intent(ForgotActivity.this, LoginActivity.class);
            startActivity(i, ActivityOptions.makeSceneTransitionAnimation(ForgotActivity.this,
                    new Pair<View, String>(pageLogo, "animate_1"),
                    new Pair<View, String>(pageTitle, "animate_2")).toBundle());

        });

        resendOTPBtn.setOnClickListener(view -> {
            reSendOTP();
        });

        // Hiding steps 2 and 3 here makes step 1 the starting state, whatever the layout file
        // sets.
        pageLayout2.setVisibility(View.GONE);
        pageLayout3.setVisibility(View.GONE);

        proceedBtn.setOnClickListener(view -> {
            if (validation()) {
                forgetPassword();
            }

        });

        verifyOTPBtn.setOnClickListener(view -> {
            // Only the length is checked: "12345" has 5 characters and gets the toast with no
            // request, while any 6 or more characters are sent as they are.
            OTP = otpPinInput.getText().toString();
            if(OTP.length()<6){
                Toast.makeText(this,"Enter Valid OTP",Toast.LENGTH_SHORT).show();
            }else{
                otpVerify();
            }
        });

        resetPasswordBtn.setOnClickListener(view -> {
            if(validation_cp()){
                resetPassword();
            }
        });
        // These views are found after the listeners are set, which works because no click can run
        // before onCreate returns.
        username=findViewById(R.id.username);
        mobile=findViewById(R.id.mobile);
        // Created before any click can call show(). Outside touches cannot close it, but nothing
        // here stops Back from closing it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Loading...");
        progressDialog.dismiss();

    }


    /**
     * Copies the raw text into Mobile before checking, so Mobile holds the text even when the
     * check fails. It rejects empty input, then anything shorter than 10 characters: "98765" gets
     * "Enter Valid Mobile". Longer input passes, and the characters are not checked for digits.
     */
    public boolean validation(){
        Mobile=mobile.getText().toString();
        if(Mobile.isEmpty()){
            mobile.setError("Enter Mobile");
            mobile.requestFocus();
            return false;
        }
        if(Mobile.length()<10){
            mobile.setError("Enter Valid Mobile");
            mobile.requestFocus();
            return false;
        }


        return true;
    }

    /**
     * Checks in order and stops at the first failure, putting the error on that field: new
     * password empty, confirm empty, then an exact case-sensitive match. "abc" and "abc " differ,
     * so they fail on the third check. Any non-empty matching pair passes, since there is no
     * length rule.
     */
    public boolean validation_cp(){
        NewPass=new_pass.getText().toString();
        ConPass=con_pass.getText().toString();
        if(NewPass.isEmpty()){
            new_pass.setError("Enter New Password");
            new_pass.requestFocus();
            return false;
        }
        if(ConPass.isEmpty()){
            con_pass.setError("Re - Enter New Password");
            con_pass.requestFocus();
            return false;
        }
        if(!NewPass.equals(ConPass)){
            con_pass.setError("Password should be same");
            con_pass.requestFocus();
            return false;
        }


        return true;
    }
    /**
     * Starts step 1: sends Mobile and moves the screen to step 2 only when the reply says
     * "success".
     */
    public void forgetPassword() {
        progressDialog.show();
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.forgetPassword(Keys.readFirstKey(), Mobile);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                JSONObject jsonObject;
                try {
                    Log.e("forget",response.body().toString());
                    // The body is turned back into JSON text with Gson, parsed as an org.json
                    // array, and only element 0 is read; it must have string keys "res" and "msg".
                    // A null body, an empty array or a missing key throws, and the catch closes
                    // the dialog and shows the error, so the user stays on the same step.
                    jsonObject = new JSONArray(new Gson().toJson(response.body())).getJSONObject(0);
                    String res = jsonObject.getString("res");
                    String msg = jsonObject.getString("msg");
                    // On success the prompt gets a "+91" prefix, e.g. Mobile "9876543210" gives
                    // "Enter OTP send to +919876543210". A "res" that is neither "success" nor
                    // "error" just closes the dialog and changes nothing else.
                    if(res.equals("success")){
                        Snackbar.make(pageLayout1,"OTP Send Successfully",Snackbar.LENGTH_SHORT).show();
                        pageLayout1.setVisibility(View.GONE);
                        pageLayout2.setVisibility(View.VISIBLE);
                        phone.setText("Enter OTP send to +91"+Mobile);

                    }else if(res.equals("error")){
                        Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();

                } catch (Exception e) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // A transport failure closes the dialog without any message, and the screen stays
                // on step 1.
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Uses its own dialog, separate from the shared one. Re-sends to the Mobile captured by
     * validation(). The server's "msg" is shown whatever "res" says, and a parse error's message
     * is shown too. pd is closed after both outcomes.
     */
    public void reSendOTP() {
        ProgressDialog pd=new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.show();
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.reSendOTP(Keys.readFirstKey(), Mobile);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONArray(new Gson().toJson(response.body())).getJSONObject(0);
                    String msg = jsonObject.getString("msg");
                    Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                pd.dismiss();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                pd.dismiss();
            }
        });

    }

    /**
     * Step 2: sends Mobile and the typed OTP; on "success" it keeps the reply's "data" as Token
     * for resetPassword() and shows step 3.
     */
    public void otpVerify() {
        progressDialog.show();
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.otpVerify(Keys.readFirstKey(), Mobile,OTP);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                JSONObject jsonObject;
                try {
                    Log.e("otpverify",response.body().toString());
                    jsonObject = new JSONArray(new Gson().toJson(response.body())).getJSONObject(0);
                    String res = jsonObject.getString("res");
                    String msg = jsonObject.getString("msg");
                    if(res.equals("success")){
                        // Read only in the success branch; if "data" is missing, getString throws
                        // before the layouts switch, so the user stays on step 2.
                        Token = jsonObject.getString("data");
                        Snackbar.make(pageLayout2,"OTP Verified Successfully",Snackbar.LENGTH_SHORT).show();
                        pageLayout2.setVisibility(View.GONE);
                        pageLayout3.setVisibility(View.VISIBLE);


                    }else if(res.equals("error")){
                        Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                    }

                    progressDialog.dismiss();

                } catch (Exception e) {
                    // Unlike forgetPassword, a parse error here only closes the dialog and shows
                    // no message.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Step 3: sends Mobile, NewPass and the Token from otpVerify(); if otpVerify() never
     * succeeded, Token is still the empty string it started as.
     */
    public void resetPassword() {
        progressDialog.show();
        Log.e("reset",Mobile);
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.resetPassword(Keys.readFirstKey(), Mobile,NewPass,Token);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                JSONObject jsonObject;
                try {
                    Log.e("reset",response.body().toString());
                    jsonObject = new JSONArray(new Gson().toJson(response.body())).getJSONObject(0);
                    String res = jsonObject.getString("res");
                    String msg = jsonObject.getString("msg");
                    if(res.equals("success")){
                        // The alert cannot be cancelled, so OK is the only way out of it; OK
                        // finishes this activity and returns to whatever screen lies below it.
                        AlertDialog.Builder alert = new AlertDialog.Builder(ForgotActivity.this);
                        alert.setTitle("Success");
                        alert.setCancelable(false);
                        alert.setMessage("Password Reset Successfully");
                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                        alert.show();

                    }else if(res.equals("error")){
                        Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                    }
                    // Runs after alert.show(), so the progress dialog closes while the success
                    // alert stays up.
                    progressDialog.dismiss();

                } catch (Exception e) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                progressDialog.dismiss();
            }
        });

    }



    @Override
    public void onBackPressed() {
        // At step 2 or step 3, Back shows a confirm dialog built from the confirm_logout layout
        // with its title hidden. "exit" closes the dialog and finishes the activity, and "cancel"
        // only closes it. At step 1, Back works as normal.
        if(pageLayout2.getVisibility()==View.VISIBLE){
            try {
                androidx.appcompat.app.AlertDialog.Builder alertadd = new androidx.appcompat.app.AlertDialog.Builder(this);
                // The dialog is created from an empty builder before the listeners are set so that
                // they can refer to it. Its content view is attached with setView before show.
                androidx.appcompat.app.AlertDialog dialog = alertadd.create();
                View dialogView = LayoutInflater.from(this).inflate(R.layout.confirm_logout, null);
                TextView cancel = dialogView.findViewById(R.id.cancel);
                TextView exit = dialogView.findViewById(R.id.exit);
                TextView title = dialogView.findViewById(R.id.title);
                TextView msg = dialogView.findViewById(R.id.msg);
                title.setVisibility(View.GONE);
                msg.setText("Do You really want to back from here without verify OTP ?");
                exit.setOnClickListener(view2 -> {
                    dialog.dismiss();
                    finish();
                });

                cancel.setOnClickListener(view2 -> {
                    dialog.dismiss();
                });
                dialog.setView(dialogView);
                dialog.show();

            }catch (Exception e){}
        }else if(pageLayout3.getVisibility()==View.VISIBLE){
            androidx.appcompat.app.AlertDialog.Builder alertadd = new androidx.appcompat.app.AlertDialog.Builder(this);
            androidx.appcompat.app.AlertDialog dialog = alertadd.create();
            View dialogView = LayoutInflater.from(this).inflate(R.layout.confirm_logout, null);
            TextView cancel = dialogView.findViewById(R.id.cancel);
            TextView exit = dialogView.findViewById(R.id.exit);
            TextView title = dialogView.findViewById(R.id.title);
            TextView msg = dialogView.findViewById(R.id.msg);
            title.setVisibility(View.GONE);
            msg.setText("Do You really want to back from here without changing password ?");
            exit.setOnClickListener(view2 -> {
                dialog.dismiss();
                finish();
            });

            cancel.setOnClickListener(view2 -> {
                dialog.dismiss();
            });
            dialog.setView(dialogView);
            dialog.show();
        }else{
            super.onBackPressed();
        }
    }
}
