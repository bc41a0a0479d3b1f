/*
 * Collects a deposit amount and a gallery screenshot, then posts both to the server in one
 * request. The choose button opens the gallery picker. onActivityResult decodes the picked image,
 * shows it and calls encodeImagetoString, which fills encodedString. The submit handler checks the
 * amount field and then encodedString, and only when both pass does it call addMoney. addMoney
 * sends the amount, a generated reference, the literal "screenshot" and the Base64 text. A success
 * reply closes the screen; any other reply leaves it open for another try.
 */
package digi.coders.ludofansclub.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.skydoves.elasticviews.ElasticButton;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.SharedPrefManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Deposit request: the amount and a screenshot of the payment the user made outside the app. The
 * server records it as a pending deposit; nothing here treats a payment as made.
 */
public class AddMoneyActivity extends AppCompatActivity {

    /**
     * Request code that ties the gallery pick to its result; onActivityResult ignores results with
     * any other code.
     */
    private static final int PICK_IMAGE = 100;
    ImageView back, screenshot;
    EditText amount;
    ElasticButton choose, submit;
    ProgressDialog progressDialog;
    Uri imageUri;
    Bitmap bitmap;
    /**
     * Base64 JPEG of the picked screenshot, "" until one is picked.
     */
    String encodedString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);

        // One dialog is shared by the submit request; touching outside it does not close it while
        // the request runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Loading...");

        back = findViewById(R.id.back);
        screenshot = findViewById(R.id.screenshot);
        amount = findViewById(R.id.amount);
        choose = findViewById(R.id.choose);
        submit = findViewById(R.id.submit);

        back.setOnClickListener(view -> {
            finish();
        });

        choose.setOnClickListener(view -> openGallery());

        submit.setOnClickListener(view -> {
            if (TextUtils.isEmpty(amount.getText().toString().trim())) {
                amount.setError("Enter Amount");
                amount.requestFocus();
                return;
            }
            // An empty string means no screenshot has been decoded yet, including when every pick
            // so far failed to load.
            if (encodedString.equals("")) {
                Toast.makeText(getApplicationContext(), "Select Screenshot", Toast.LENGTH_SHORT).show();
                return;
            }
            addMoney();
        });
    }

    private void openGallery() {
        // The gallery's image collection; the pick comes back in onActivityResult as PICK_IMAGE.
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallery, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks, other request codes and results without a URI fall through, so any
        // earlier screenshot and its encoded string stay in place.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE && data != null && data.getData() != null) {
            imageUri = data.getData();
            bitmap = null;
            try {
                // If loading throws, bitmap stays null and the block below is skipped, so
                // encodedString and the shown image keep their previous values.
                bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imageUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                screenshot.setVisibility(View.VISIBLE);
                screenshot.setImageBitmap(bitmap);
                encodeImagetoString();
                Toast.makeText(this, "Image Selected!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Compresses the picked bitmap to JPEG (quality 50) and keeps it as Base64 (flag 0, DEFAULT),
     * as RoomCodeActivity does with its result proof. It runs here rather than in a background
     * task, so the string is ready before the submit button can be pressed.
     */
    public void encodeImagetoString() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        byte[] byte_arr = stream.toByteArray();
        encodedString = Base64.encodeToString(byte_arr, 0);
    }

    private void addMoney() {
        progressDialog.show();
        // A reference for this request; the payment itself was made outside the app.
        String txt_id = "TXN" + System.currentTimeMillis();
        GetDataService getDataService = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = getDataService.statusforpaytmtransfer(Keys.readFirstKey(),
                SharedPrefManager.getInstance(getApplicationContext()).getUser().getId(),
                amount.getText().toString().trim(), txt_id, "screenshot", encodedString);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    // The Gson tree is written back to JSON text so org.json can read it. A null
                    // body, or a reply without res or msg, throws and lands in the catch, which
                    // shows the exception message.
                    JSONArray jsonArray = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String res = jsonObject.getString("res");
                    String msg = jsonObject.getString("msg");

                    // Only "success" closes the screen. A res other than success or error shows
                    // nothing and just dismisses the dialog.
                    if (res.equals("success")) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (res.equals("error")) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    progressDialog.dismiss();
                    Log.e("add money e", "" + e.getMessage());
                    Toast.makeText(AddMoneyActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(AddMoneyActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
