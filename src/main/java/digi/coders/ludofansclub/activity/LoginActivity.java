/*
 * Starts the app: it records the device's ANDROID_ID, starts an asynchronous version check, then
 * either forwards a stored user to MainActivity or shows the sign-in form. Signing in runs as a
 * chain. validation copies the inputs into fields, login posts them and saves the returned user,
 * and checkUserLogin registers the device before opening MainActivity. One progress dialog stays
 * up across both requests and is dismissed by whichever step ends the chain. The version check
 * runs on both paths and can replace whatever screen is showing with UpdateActivity when isNewer
 * reports the server's version as ahead.
 */
package digi.coders.ludofansclub.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.helper.Constants;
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
 * Launcher. Asks the server for the latest version (a newer one opens UpdateActivity), sends a
 * signed-in user straight to MainActivity, and otherwise signs in with username and password.
 */
public class LoginActivity extends AppCompatActivity {

    // The app's own version, as MainActivity and UpdateActivity show it and requests send its code.
    public static final String VERSION_NAME = "1.0.4";
    /**
     * Change this together with VERSION_NAME. isNewer compares a dotted server value with
     * VERSION_NAME and a bare number with this code, so if the two drift apart, the same release
     * compares differently depending on its format.
     */
    public static final int VERSION_CODE = 4;

    EditText username, password;
    Button login;
    TextView forgot;
    ProgressDialog progressDialog;
    /**
     * Only validation fills these, and login reads them, so login must run after validation;
     * otherwise it sends empty strings.
     */
    String Username = "", Password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored in the shared Constants field first, so that checkUserLogin can send it later in
        // this launch.
        Constants.androidDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Started before the signed-in branch, so both paths check for updates. The reply is
        // asynchronous and may arrive after MainActivity has already opened.
        getUpdates();

        if (SharedPrefManager.getInstance(getApplicationContext()).isLoggedIn()) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
            // Returning stops the layout and listeners from being set up on an activity that is
            // already finishing.
            return;
        }

        setContentView(R.layout.activity_login);

        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        forgot = findViewById(R.id.forgot);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Loading...");

        forgot.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), ForgotActivity.class)));

        login.setOnClickListener(view -> {
            if (validation()) {
                login();
            }
        });
    }

    public boolean validation() {
        Username = username.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are sent as typed, and a
        // password made only of spaces passes the empty check.
        Password = password.getText().toString();
        if (Username.isEmpty()) {
            username.setError("Enter Username");
            username.requestFocus();
            return false;
        }
        if (Password.isEmpty()) {
            password.setError("Enter Password");
            password.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * The reply's data object carries "version" (a name such as "1.0.5", or a bare version code
     * such as "5"), "whats_new" and "upload_apk"; the whole object goes to UpdateActivity as the
     * "data" String extra when it is newer than this app.
     */
    public void getUpdates() {
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.getUpdates(Keys.readFirstKey());
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    // Gson re-serialises the body so that org.json can read it. A null body from
                    // an error status becomes the text "null", which the JSONArray constructor
                    // rejects; the catch then leaves the current screen as it is.
                    JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject object = array.getJSONObject(0);
                    if (object.getString("res").equals("success")) {
                        JSONObject data = object.getJSONObject("data");
                        if (isNewer(data.getString("version"))) {
                            // A signed-in user's launcher has already finished, so the
                            // application context starts it.
                            getApplicationContext().startActivity(new Intent(getApplicationContext(), UpdateActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("data", data.toString()));
                            // Also closes the login screen, so going back from UpdateActivity does
                            // not land on it.
                            finish();
                        }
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
     * "1.0.5" is compared part by part with 1.0.4; a plain number is taken as a version code and
     * compared with 4.
     */
    static boolean isNewer(String version) {
        version = version.trim();
        if (!version.contains(".")) {
            // A bare number is a version code: "5" gives 5 > 4, true, and "4" gives false.
            // Non-numeric text throws NumberFormatException, which getUpdates catches, so no
            // update screen opens.
            return Integer.parseInt(version) > VERSION_CODE;
        }
        String[] server = version.split("\\.");
        String[] app = VERSION_NAME.split("\\.");
        // Missing parts count as 0. "1.1" against 1.0.4 compares 1 with 1, then 1 > 0, so it
        // returns true. "1.0" compares 1 with 1 and 0 with 0, then 0 < 4, so it returns false.
        for (int i = 0; i < Math.max(server.length, app.length); i++) {
            int s = i < server.length ? Integer.parseInt(server[i].trim()) : 0;
            int a = i < app.length ? Integer.parseInt(app[i]) : 0;
            if (s != a) {
                return s > a;
            }
        }
        // Every part equal, as with "1.0.4" itself, means the server's version is not newer.
        return false;
    }

    public void login() {
        // Dismissed only in this callback's error branches or at the end of checkUserLogin, so the
        // dialog covers both requests.
        progressDialog.show();
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.login(Keys.readFirstKey(), Username, Password);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject object = array.getJSONObject(0);
                    String res = object.getString("res");
                    String msg = object.getString("msg");
                    if (res.equals("success")) {
                        // "data" is an array whose first element is the user. It is saved through
                        // SharedPrefManager before the device call, so the stored user remains
                        // even if checkUserLogin then fails and this screen stays open.
                        JSONObject user = object.getJSONArray("data").getJSONObject(0);
                        UserDetail userDetail = new Gson().fromJson(user.toString(), UserDetail.class);
                        SharedPrefManager.getInstance(getApplicationContext()).userLogin(userDetail);
                        checkUserLogin(userDetail.getId());
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    // Covers a missing "res" or "msg", an empty array and a null body alike; the
                    // exception's own message is shown.
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds this device to the account (flag "login"), then opens the main screen. Enter tells
     * MainActivity to send the push token once.
     */
    public void checkUserLogin(String userId) {
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.CheckUserLogin(Keys.readFirstKey(), "login", userId, Constants.androidDeviceId);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                // The reply body is never read. Any HTTP response, whatever its status, opens
                // MainActivity; only a network or conversion failure keeps the user here.
                progressDialog.dismiss();
                Constants.Enter = "enter";
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
