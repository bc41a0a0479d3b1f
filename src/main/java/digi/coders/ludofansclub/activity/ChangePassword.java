/*
 * Checks the three password fields, then sends the stored username with the old, new and repeated
 * password to the server. validation copies the fields into OldPass, NewPass and ConPass, and
 * changePassword reads them, so validation must run first. On success the stored user is rewritten
 * through userLogin with NewPass in place of the old password, and the screen closes. Any other
 * reply leaves the screen open.
 */
package digi.coders.ludofansclub.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.SharedPrefManager;
import digi.coders.ludofansclub.model.UserDetail;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes the signed-in user's password. On success the stored user keeps the new password, so
 * MainActivity.checkDetails keeps finding the account.
 */
public class ChangePassword extends AppCompatActivity {

    ImageView back;
    EditText old_pass, new_pass, con_pass;
    Button change;
    ProgressDialog dialog;
    /**
     * Filled by validation and read by changePassword and its callback. They are not trimmed, so
     * leading or trailing spaces count as characters.
     */
    String OldPass = "", NewPass = "", ConPass = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        back = findViewById(R.id.back);
        old_pass = findViewById(R.id.old_pass);
        new_pass = findViewById(R.id.new_pass);
        con_pass = findViewById(R.id.con_pass);
        change = findViewById(R.id.change);

        back.setOnClickListener(view -> finish());

        change.setOnClickListener(view -> {
            if (validation()) {
                changePassword();
            }
        });
    }

    /**
     * Checks run in field order and stop at the first failure, focusing that field. For example
     * old "a", new "b" and repeat "c" pass the emptiness checks and fail only on the mismatch.
     */
    public boolean validation() {
        OldPass = old_pass.getText().toString();
        NewPass = new_pass.getText().toString();
        ConPass = con_pass.getText().toString();
        if (OldPass.isEmpty()) {
            old_pass.setError("Enter Old Password");
            old_pass.requestFocus();
            return false;
        }
        if (NewPass.isEmpty()) {
            new_pass.setError("Enter New Password");
            new_pass.requestFocus();
            return false;
        }
        if (ConPass.isEmpty()) {
            con_pass.setError("Re - Enter New Password");
            con_pass.requestFocus();
            return false;
        }
        // The comparison is exact and case-sensitive, so "Pass1" and "pass1" do not match.
        if (!NewPass.equals(ConPass)) {
            con_pass.setError("Password should be same");
            con_pass.requestFocus();
            return false;
        }
        return true;
    }

    public void changePassword() {
        dialog.show();
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.ChangePassword(Keys.readFirstKey(),
                SharedPrefManager.getInstance(getApplicationContext()).getUser().getUsername(),
                OldPass, NewPass, ConPass);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject object = array.getJSONObject(0);
                    String res = object.getString("res");
                    String msg = object.getString("msg");
                    // The server's msg is shown before res is checked, so the user sees the
                    // outcome either way.
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    if (res.equals("success")) {
                        // The stored user is kept as it is, with the new password.
                        UserDetail u = SharedPrefManager.getInstance(getApplicationContext()).getUser();
                        SharedPrefManager.getInstance(getApplicationContext()).userLogin(new UserDetail(
                                u.getId(), u.getName(), u.getUsername(), u.getEmail(), u.getMobile(), NewPass,
                                u.getWallet(), u.getLudokinguser_name(), u.getPhoto(), u.getWin_amount(),
                                u.getAdd_money(), u.getWithdrawal_money(), u.getLevel(), u.getLevelName(),
                                u.getLevelImage(), u.getRefer_code(), u.getTotal()));
                        // The dialog is dismissed here because the return below skips the dismiss
                        // at the end of the callback.
                        dialog.dismiss();
                        finish();
                        return;
                    }
                } catch (Exception e) {
                }
                // A reply that can't be read is dropped without a message; the dialog still closes
                // and the screen stays open.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
