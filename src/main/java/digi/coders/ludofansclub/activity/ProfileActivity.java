/*
 * Shows the signed-in user's profile: name, contact details, level, money totals and match counts.
 * From here the user can change the photo, open other screens, share an invite or log out. Cached
 * user data from SharedPrefManager fills the screen first. userFullDetails then fetches the full
 * record from the server, fills the stats and stores the returned user back in the cache. A photo
 * change goes from onActivityResult through encodeImagetoString, which fills ProfileString off the
 * main thread, to updateProfile, which sends it and then calls userFullDetails again.
 */
package digi.coders.ludofansclub.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.SharedPrefManager;
import digi.coders.ludofansclub.model.UserDetail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {
    TextView email;
    LinearLayout aboutUs, changePassword, contactSupport, share, ll_email, logout,shareApp;
    TextView name, level, mobile, withdraw,played,win,loss, deposited,ludoking_username,winnings;
    ImageView edit_profile, back;
    /**
     * One dialog shared by updateProfile and userFullDetails; each of their callbacks dismisses it
     * on success, error and failure.
     */
    ProgressDialog dialog;
    CircleImageView pro_image,level_image;
    /**
     * Base64 JPEG text of the cropped photo. The background task writes it and updateProfile reads
     * it, which only happens after that task has finished.
     */
    String ProfileString = "";
    /**
     * Full-size image decoded from profileUri; it is used only while the JPEG bytes are produced.
     */
    Bitmap bitmap;
    /**
     * Holds the crop result set in onActivityResult; the background task decodes the image from
     * it.
     */
    Uri profileUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Not cancelable, so the user cannot dismiss it by hand while a request is running.
        dialog = new ProgressDialog(ProfileActivity.this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        ludoking_username = findViewById(R.id.ludoking_username);
        level_image = findViewById(R.id.level_image);
        played = findViewById(R.id.played);
        win = findViewById(R.id.win);
        level = findViewById(R.id.level);
        loss = findViewById(R.id.loss);
        name = findViewById(R.id.name);
        mobile = findViewById(R.id.mobile);
        deposited = findViewById(R.id.deposited);
        withdraw = findViewById(R.id.withdraw);
        winnings = findViewById(R.id.winnings);
        changePassword = findViewById(R.id.change_pass);
        aboutUs = findViewById(R.id.about_us);
        contactSupport = findViewById(R.id.contact_admin);
        share = findViewById(R.id.share);
        shareApp=findViewById(R.id.shareApp);
        ll_email = findViewById(R.id.ll_email);
        logout = findViewById(R.id.logout);
        edit_profile = findViewById(R.id.edit_profile);
        back = findViewById(R.id.back);
        email = findViewById(R.id.email);



        back.setOnClickListener(v -> finish());
        pro_image = findViewById(R.id.pro_image);

        ImageView imageBtn = findViewById(R.id.image_btn);

        // Photo and level images are loaded only here from the cached user. A later cache refresh
        // shows here only when the activity is created again; a new upload instead sets pro_image
        // directly.
        Picasso.get().load(SharedPrefManager.getInstance(getApplicationContext()).getUser().getPhoto()).into(pro_image);
        Picasso.get().load(SharedPrefManager.getInstance(getApplicationContext()).getUser().getLevelImage()).into(level_image);
        // For a level name "Gold" at level 3 this shows "Gold (Level 3)".
        level.setText(SharedPrefManager.getInstance(getApplicationContext()).getUser().getLevelName()+" "+"(Level "+SharedPrefManager.getInstance(getApplicationContext()).getUser().getLevel()+")");


        edit_profile.setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), UpdateProfile.class)));
        // Opens the cropper locked to a square; its result comes back to onActivityResult under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        imageBtn.setOnClickListener(v -> CropImage.activity(profileUri = Uri.parse(""))
                .setAspectRatio(1, 1)
                .start(ProfileActivity.this));


        changePassword.setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), ChangePassword.class)));

        aboutUs.setOnClickListener(v -> {
            Intent intent = new Intent(ProfileActivity.this, WebActivity.class);
            intent.putExtra("link", "https://www.gamehub.example/About.php");
            intent.putExtra("tittle", "About Us");
            startActivity(intent);
        });

        contactSupport.setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), ContactAdminActivity.class)));

        // The plain-text invite is built in showChooser, while the share row opens the referral
        // screen instead.
        shareApp.setOnClickListener(v -> showChooser());

        share.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), ReferAndEarnActivity.class));

        });

        // The confirmation uses a custom layout. Exit clears the stored login, opens LoginActivity
        // and finishes this screen; cancel only closes the dialog. Any exception while building or
        // showing it is swallowed, so nothing appears.
        logout.setOnClickListener(v -> {
            try {
                AlertDialog logdialog = new AlertDialog.Builder(ProfileActivity.this).create();
                View logView = LayoutInflater.from(ProfileActivity.this).inflate(R.layout.confirm_logout, null);
                TextView cancel = logView.findViewById(R.id.cancel);
                TextView exit = logView.findViewById(R.id.exit);
                exit.setOnClickListener(v1 -> {
                    logdialog.dismiss();
                    SharedPrefManager.getInstance(getApplicationContext()).logout();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();
                });
                cancel.setOnClickListener(v12 -> logdialog.dismiss());
                logdialog.setView(logView);
                logdialog.show();
            } catch (Exception ignored) {
            }
        });

        // Called after every view is bound, because its callback writes into them.
        userFullDetails();

    }

    /**
     * Runs on every return to the screen, so details changed in UpdateProfile show as soon as the
     * user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();

        name.setText(SharedPrefManager.getInstance(getApplicationContext()).getUser().getName());
        mobile.setText(SharedPrefManager.getInstance(getApplicationContext()).getUser().getMobile());
        // The email row is only ever made visible here, never hidden again, so it keeps its last
        // state.
        if (!SharedPrefManager.getInstance(getApplicationContext()).getUser().getEmail().isEmpty()) {
            ll_email.setVisibility(View.VISIBLE);
            email.setText("Email : " + SharedPrefManager.getInstance(getApplicationContext()).getUser().getEmail());
        }
        // With an empty name, the Ludo King field keeps whatever text the layout gives it.
        if (!SharedPrefManager.getInstance(getApplicationContext()).getUser().getLudokinguser_name().isEmpty()) {
            ludoking_username.setText("LudoKingUserName : " + SharedPrefManager.getInstance(getApplicationContext()).getUser().getLudokinguser_name());
        }

    }

    /**
     * Sends a plain-text invite whose refer code is the user's mobile number wrapped in asterisks;
     * a null chooser title leaves the label to the system.
     */
    public void showChooser() {
        Intent myIntent = new Intent();
        myIntent.setAction(Intent.ACTION_SEND);

        myIntent.putExtra(Intent.EXTRA_TEXT, "Hey join me on Ludo Fans Club. It's a secure app & amazing platform to make money online. Believe me this is awesome. Enter my refer code *" + SharedPrefManager.getInstance(getApplicationContext()).getUser().getMobile() + "* to earn minimum ₹5. Download App now http://gamehub.example?action=downloadapp");

        myIntent.setType("text/plain");
        startActivity(Intent.createChooser(myIntent, null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop that returns data gets through; cancelling or a crop error
        // changes nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    profileUri = result.getUri();
                    // The new photo shows at once, before the upload has finished or succeeded.
                    pro_image.setImageURI(profileUri);
                    encodeImagetoString();
                }
            }
        }
    }


    /**
     * The encoded image goes into ProfileString, which updateProfile sends. Only onPostExecute
     * runs on the main thread, so the upload starts there. An image that can't be read is not
     * uploaded; its error is shown instead.
     */
    public void encodeImagetoString() {
        new AsyncTask<Void, Void, String>() {    // encodes the cropped image as Base64, then uploads it
            ProgressDialog pd;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                pd = ProgressDialog.show(ProfileActivity.this, "", "Loading...");
            }

            @Override
            protected String doInBackground(Void... params) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 5;

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                pd.dismiss();
                try {
                    // Decodes the full cropped image. On IOException the message is returned as
                    // the error text, and prefixing "" turns a null message into "null", so it is
                    // never empty and never triggers an upload.
                    bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), profileUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    return "" + e.getMessage();
                }

                // JPEG quality 20 of 100 keeps the Base64 text small; the bytes go into stream.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream);

                byte[] byte_arr = stream.toByteArray();
                // Flag 0 is Base64.DEFAULT, which breaks the output into lines of 76 characters.
                ProfileString = Base64.encodeToString(byte_arr, 0);
                Log.e("proimg", ProfileString);

                // An empty string tells onPostExecute the encoding worked.
                return "";
            }

            @Override
            protected void onPostExecute(String msg) {
                pd.dismiss();
                if (msg.isEmpty()) {
                    updateProfile();
                } else {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Posts the Base64 photo with the key from Keys and the cached user id. The reply is a JSON
     * array whose first object carries "res" and "msg". Here "res" is compared case-insensitively,
     * while userFullDetails needs an exact "success".
     */
    public void updateProfile() {
        dialog.setMessage("Updating...");
        dialog.setCancelable(false);
        dialog.show();


        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.updateProfilePhoto(
                Keys.readFirstKey(),
                SharedPrefManager.getInstance(getApplicationContext()).getUser().getId(),
                ProfileString
        );

        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    Log.e("updateprofile", response.body().toString());
                    // Gson's JsonArray is written back to text so org.json can read it by index
                    // and key.
                    String json = new Gson().toJson(response.body());
                    JSONObject jsonObject = new JSONArray(json).getJSONObject(0);

                    if (jsonObject.getString("res").equalsIgnoreCase("success")) {
                        // Fetches the record again so the cached user, and the stats shown,
                        // reflect the server after the change.
                        userFullDetails();
                        new AlertDialog.Builder(ProfileActivity.this)
                                .setTitle("Success")
                                .setCancelable(false)
                                .setMessage("Profile Successfully Updated!")
                                .setPositiveButton("Ok", (dialogInterface, i) -> dialogInterface.dismiss())
                                .show();

                    } else {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Catches every exception, including the NullPointerException at the log line
                    // when an error status leaves the body null.
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Reached after both branches and after an exception, so the dialog closes in each
                // case.
                dialog.dismiss();

            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the user's full record by username. On "success" it fills the money and match views
     * from the first element of "data" and replaces the cached user with that same object. For
     * example, add_money "150" shows "₹150". On "error" it shows msg; any other "res" leaves the
     * screen as it was.
     */
    private void userFullDetails() {
        dialog.show();
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.userFullDeails(Keys.readFirstKey(),
                SharedPrefManager.getInstance(getApplicationContext()).getUser().getUsername());
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {

                    String json = new Gson().toJson(response.body());
                    // A null body serialises to the text "null", which makes this line throw
                    // JSONException and reach the catch below.
                    JSONArray jsonArray = new JSONArray(json);
                    Log.i("userfull profile",response.body().toString());
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String res = jsonObject.getString("res");
                    // Read before "res" is checked, so a reply with no "msg", even a successful
                    // one, ends in the JSONException toast.
                    String msg = jsonObject.getString("msg");
                    if (res.equals("success")) {
                        JSONArray jsonArray_data = jsonObject.getJSONArray("data");
                        JSONObject jsonObject_data = jsonArray_data.getJSONObject(0);
                        Log.i("qwertyui",jsonObject_data.getString("withdrawal_money"));
                        deposited.setText("₹" + jsonObject_data.getString("add_money"));
                        withdraw.setText("₹" + jsonObject_data.getString("withdrawal_money"));
                        winnings.setText("₹" + jsonObject_data.getString("win_amount"));
                        played.setText(jsonObject_data.getString("totalmatchtotal"));
                        win.setText(jsonObject_data.getString("totalmatchwin"));
                        loss.setText(jsonObject_data.getString("totalmatchloss"));
                        // The object is parsed in full as UserDetail, and userLogin stores it in
                        // place of the cached user, which onResume and the share text read later.
                        UserDetail user = new Gson().fromJson(jsonObject_data.toString(), UserDetail.class);
                        SharedPrefManager.getInstance(getApplicationContext()).userLogin(user);
                    } else if (res.equals("error")) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Also reached after a JSONException, so the dialog never stays up on malformed
                // data.
                dialog.dismiss();

            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // A network failure only hides the dialog; no message is shown and earlier values
                // stay on screen.
                dialog.dismiss();
            }
        });
    }

}
