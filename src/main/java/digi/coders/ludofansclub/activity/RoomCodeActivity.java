/*
 * Runs the screen for one two-player match: the first player types and sends a room code, the
 * second player sees it and confirms joining, and both then report a win, loss or cancel, with a
 * screenshot needed for a win. getRoomCode drives the screen by polling the server, redrawing the
 * role-specific labels and buttons from each reply, and scheduling the next poll through getTimer
 * about ten seconds later until the activity is destroyed. The static matchModel must be set
 * before the activity starts, because onCreate's first request reads its id. showNotice fills the
 * Notice and Confirmagame HTML that the two dialogs display, and a gallery pick flows through
 * onActivityResult and an AsyncTask into dp_url, which the result button sends.
 */
package digi.coders.ludofansclub.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.skydoves.elasticviews.ElasticButton;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.fragment.MyChallenges;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.SharedPrefManager;
import digi.coders.ludofansclub.model.MatchModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every request passes Keys.readFirstKey() as its first argument and parses the reply the same
 * way: Gson turns the Retrofit JsonArray body back into text, org.json reads it as a JSONArray,
 * and only element 0 is used, with its "res" field deciding between success and error.
 */
public class RoomCodeActivity extends AppCompatActivity {

    /**
     * Static so the caller can hand over the match before starting this activity; the match
     * requests read its id, and the role checks compare the signed-in user id with its
     * first_playerid.
     */
    public static MatchModel matchModel;
    /**
     * Holds the current poll timer from getTimer so that getRoomCode and onDestroy can cancel it;
     * it stays null until the first poll reply arrives.
     */
    CountDownTimer countDownTimer;
    /**
     * Written only by getTimer and getTimer1, as the length in milliseconds of the timer each one
     * starts.
     */
    public int counter = 0;
    /**
     * The cancel dialog, kept in a field so that cancelMatch can dismiss it once the server
     * confirms.
     */
    AlertDialog alert;
    /**
     * The join confirmation dialog, kept in a field so that JoinConfirmation can dismiss it on
     * success.
     */
    AlertDialog alert1;
    RadioButton cancel, win, lost;
    ElasticButton send, OpenLudoKing, CancelMatch, OK, Yes, No, result, Joined, NotJoin;
    TextView player1name, player2name, amt, copy_txt;
    EditText rec_room_code, send_room_code, et_reason;
    ImageView screenshot, back, help, help2, help3, info;
    CardView card2, notify, chat, card1;
    LinearLayout call, send_layout, wait_layout, result_layout;
    CircleImageView player1, player2;
    TextView chat_count, receiver_wait, receiver_start, sender_wait, sender_start, code;
    ElasticButton Copy;
    /**
     * Request code that onActivityResult matches to recognise the reply from the gallery pick.
     */
    private static final int PICK_IMAGE = 100;
    Uri imageUri;
    /**
     * Decoded full-size screenshot, which EncodeTask reads on its background thread.
     */
    Bitmap bitmap;
    /**
     * Base64 JPEG text written by EncodeTask's background thread; dp_url receives the same string
     * later on the main thread.
     */
    String encodedString = "";

    Button button;
    /**
     * Base64 screenshot sent as the result image; it stays empty until a pick has been encoded.
     */
    String dp_url = "";
    /**
     * Result radio choice: "0" means nothing is chosen yet, otherwise it holds "win", "loss" or
     * "cancel", which are exactly the strings the result branches compare against and send to the
     * server.
     */
    String match_status = "0";
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    /**
     * All filled by later replies: callNum, whatsNun and image_url by each successful poll,
     * codeText by a poll that finds a room code, and Notice and Confirmagame by showNotice;
     * image_url keeps "ss" until the first poll reply.
     */
    String callNum = "", whatsNun = "",codeText = "", image_url = "ss", Confirmagame = "", Notice = "";

    /**
     * Binds the views and wires the click handlers, then starts the room-code poll and the notice
     * fetch; the player's own name and photo come from the stored login.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_code);

        wait_layout = findViewById(R.id.wait_layout);
        send_layout = findViewById(R.id.send_layout);
        rec_room_code = findViewById(R.id.rec_room_code);
        send_room_code = findViewById(R.id.send_room_code);
        send = findViewById(R.id.send);
        notify = findViewById(R.id.notify);
        screenshot = findViewById(R.id.screenshot);
        player1name = findViewById(R.id.player1name);
        player2name = findViewById(R.id.player2name);
        chat = findViewById(R.id.chat);
        call = findViewById(R.id.call);
        help = findViewById(R.id.help);
        help2 = findViewById(R.id.help2);
        help3 = findViewById(R.id.help3);

        player1 = findViewById(R.id.player1);
        player2 = findViewById(R.id.player2);

        amt = findViewById(R.id.amt);
        button = findViewById(R.id.button);
        Copy = findViewById(R.id.copy);
        copy_txt = findViewById(R.id.copy_text);

        result = findViewById(R.id.result);
        win = findViewById(R.id.win);
        lost = findViewById(R.id.lost);
        cancel = findViewById(R.id.cancel);
        back = findViewById(R.id.back);
        info = findViewById(R.id.info);

        result_layout = findViewById(R.id.result_layout);
        CancelMatch = findViewById(R.id.cancel_match);
        OK = findViewById(R.id.ok);
        sender_wait = findViewById(R.id.sender_wait);
        sender_start = findViewById(R.id.sender_start);
        receiver_wait = findViewById(R.id.receiver_wait);
        receiver_start = findViewById(R.id.receiver_start);
        card1 = findViewById(R.id.card1);
        card2 = findViewById(R.id.card2);

        et_reason = findViewById(R.id.et_reason);
        chat_count = findViewById(R.id.chat_count);

        // Opens the opponent's profile by the name currently shown, which comes from the latest
        // poll reply.
        card2.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), OpponentProfile.class)
                    .putExtra("username", player2name.getText().toString()));
        });

        // Shared by the result, send and notify requests, and also dismissed after every poll
        // reply in getRoomCode.
        progressDialog = new ProgressDialog(RoomCodeActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Loading...");

        back.setOnClickListener(view -> finish());
        progressBar = findViewById(R.id.progress);

        // The three help icons open URLs held in static MainActivity fields, in whatever app
        // handles ACTION_VIEW.
        help.setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(MainActivity.howtosendroomcode)));
        });
        help2.setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(MainActivity.howtogetroomcode)));
        });
        help3.setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(MainActivity.howtouploadresult)));
        });

        // The launching intent must carry a "for" extra: "start" shows the code-entry layout,
        // "wait" and "result" both show the waiting layout, and any other value leaves the layouts
        // as the XML sets them.
        if (getIntent().getStringExtra("for").equalsIgnoreCase("start")) {
            send_layout.setVisibility(View.VISIBLE);
            wait_layout.setVisibility(View.GONE);
        } else if (getIntent().getStringExtra("for").equalsIgnoreCase("wait")) {
            send_layout.setVisibility(View.GONE);
            wait_layout.setVisibility(View.VISIBLE);
        } else if (getIntent().getStringExtra("for").equalsIgnoreCase("result")) {
            send_layout.setVisibility(View.GONE);
            wait_layout.setVisibility(View.VISIBLE);
        }

        // Shows the Notice HTML, which is still empty if showNotice has not answered yet.
        info.setOnClickListener(view -> {
            showInputDialog();
        });
        notify.setOnClickListener(view -> {
            notifyUser();
        });
        // ACTION_DIAL only fills in the dialer and needs no call permission; before the first poll
        // callNum is "" and the dialer opens with no number.
        call.setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callNum)));
        });
        // The chat screen gets image_url, which is still "ss" before the first poll reply,
        // together with the opponent name currently shown and the match id.
        chat.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), ChatActivity.class)
                    .putExtra("image", image_url)
                    .putExtra("name", player2name.getText().toString())
                    .putExtra("match_id", matchModel.getId())
                    .putExtra("id", "2"));
        });
        Copy.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
            // Copies whatever rec_room_code shows, which is the waiting message until a poll finds
            // a room code.
            clipboard.setText(rec_room_code.getText().toString());
            Toast.makeText(getApplicationContext(), "Copied", Toast.LENGTH_SHORT).show();
        });

        OpenLudoKing = findViewById(R.id.ludo_king);
        OpenLudoKing.setOnClickListener(view -> {
            PackageManager manager = getPackageManager();
            // getLaunchIntentForPackage returns null when no launchable app with this package name
            // is found, so the user is asked to install it instead.
            Intent intent = manager.getLaunchIntentForPackage("com.ludo.king");
            if (intent == null) {
                Toast.makeText(this, "Please install LudoKing for gaming!", Toast.LENGTH_LONG).show();
            } else {
                startActivity(intent);
            }
        });

        CancelMatch.setOnClickListener(view -> cancelInputDialog());

        OK.setOnClickListener(view -> {
            JoinConfirmationInputDialog();
        });

        // Starts the polling loop and the notice fetch together; their replies may come back in
        // either order.
        getRoomCode();
        showNotice();

        player1name.setText(SharedPrefManager.getInstance(getApplicationContext()).getUser().getUsername());

        Picasso.get().load(SharedPrefManager.getInstance(getApplicationContext()).getUser().getPhoto()).placeholder(R.drawable.user).into(player1);

        // Win and loss hide the reason box; only cancel needs a typed reason.
        win.setOnClickListener(view -> {
            et_reason.setVisibility(View.GONE);
            match_status = "win";
        });
        lost.setOnClickListener(view -> {
            et_reason.setVisibility(View.GONE);
            match_status = "loss";
        });
        cancel.setOnClickListener(view -> {
            et_reason.setVisibility(View.VISIBLE);
            match_status = "cancel";
        });

        button.setOnClickListener(view -> openGallery());
        // The checks below do not return early: with nothing chosen, the toast is all that
        // happens, because no branch below matches "0".
        result.setOnClickListener(view -> {
            if (match_status.equalsIgnoreCase("0")) {
                Toast.makeText(getApplicationContext(), "Select Match Result",
                        Toast.LENGTH_SHORT).show();
            }
            if (dp_url.equalsIgnoreCase("0")) {
                Toast.makeText(getApplicationContext(), "Select Screenshot",
                        Toast.LENGTH_SHORT).show();
            }

            // Cancel needs a reason but no screenshot, so dp_url may be sent empty here.
            if (match_status.equalsIgnoreCase("cancel")) {
                if (et_reason.getText().toString().isEmpty()) {
                    et_reason.setError("Enter Reason");
                    et_reason.requestFocus();
                } else {
                    progressDialog.show();

                    GetDataService dataService = ProductInstance.getRetrofit().create(GetDataService.class);
                    Call<JsonArray> call = dataService.sendResult(Keys.readFirstKey(), SharedPrefManager.getInstance(getApplicationContext())
                            .getUser().getId(), match_status, matchModel.getId(), dp_url, et_reason.getText().toString());
                    call.enqueue(new Callback<JsonArray>() {
                        @Override
                        public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                            try {
                                // A null body, as Retrofit gives for an HTTP error status, is
                                // written by Gson as the text null, which JSONArray rejects; an
                                // empty array fails at getJSONObject(0). Both cases land in the
                                // catch, which only closes the dialog.
                                JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                                JSONObject object = array.getJSONObject(0);

                                String res = object.getString("res");
                                String msg = object.getString("msg");

                                // Success closes the screen; an "error" reply shows the server
                                // message and keeps the form open, and any other res value only
                                // closes the dialog.
                                if (res.equals("success")) {
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                    finish();
                                } else if (res.equals("error")) {
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                                progressDialog.dismiss();
                            } catch (JSONException e) {
                                progressDialog.dismiss();
                            }

                        }

                        @Override
                        public void onFailure(Call<JsonArray> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            // For "win", a screenshot must have been encoded first. dp_url, which is sent, stays ""
            // until EncodeTask has finished and handed it over on the main thread.
            if (match_status.equalsIgnoreCase("win")) {
                if (dp_url.equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Select Screenshot",
                            Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.show();

                    GetDataService dataService = ProductInstance.getRetrofit().create(GetDataService.class);
                    Call<JsonArray> call = dataService.sendResult(Keys.readFirstKey(), SharedPrefManager.getInstance(getApplicationContext())
                            .getUser().getId(), match_status, matchModel.getId(), dp_url, "");
                    call.enqueue(new Callback<JsonArray>() {
                        @Override
                        public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                            try {
                                JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                                JSONObject object = array.getJSONObject(0);

                                String res = object.getString("res");
                                String msg = object.getString("msg");

                                if (res.equals("success")) {
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                    finish();
                                } else if (res.equals("error")) {
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                                progressDialog.dismiss();
                            } catch (JSONException e) {
                                progressDialog.dismiss();
                            }

                        }

                        @Override
                        public void onFailure(Call<JsonArray> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            // Loss is sent at once with no screenshot check, carrying whatever dp_url holds,
            // possibly "".
            if (match_status.equalsIgnoreCase("loss")) {
                progressDialog.show();

                GetDataService dataService = ProductInstance.getRetrofit().create(GetDataService.class);
                Call<JsonArray> call = dataService.sendResult(Keys.readFirstKey(), SharedPrefManager.getInstance(getApplicationContext())
                        .getUser().getId(), match_status, matchModel.getId(), dp_url, "");
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        try {
                            JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                            JSONObject object = array.getJSONObject(0);

                            String res = object.getString("res");
                            String msg = object.getString("msg");

                            if (res.equals("success")) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (res.equals("error")) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            // Unlike the cancel and win replies, a parse error in the loss reply
                            // is shown to the user.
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
        });

        // A code is accepted only when its trimmed text is exactly eight characters: "1234567"
        // gets "Enter Valid Room Code", an empty or all-space field gets "Enter Room Code", and
        // "12345678" is sent.
        send.setOnClickListener(view -> {
            if (TextUtils.isEmpty(send_room_code.getText().toString().trim())) {
                send_room_code.setError("Enter Room Code");
                send_room_code.requestFocus();
            } else if (send_room_code.getText().toString().trim().length() != 8) {
                send_room_code.setError("Enter Valid Room Code");
                send_room_code.requestFocus();
            } else {
                progressDialog.show();

                GetDataService dataService = ProductInstance.getRetrofit().create(GetDataService.class);
                // Sends the code with the user id and match id; later polls serve it back to both
                // players as room_code.
                Call<JsonArray> call = dataService.roomCode(Keys.readFirstKey(), SharedPrefManager.getInstance(getApplicationContext()).getUser().getId(), send_room_code.getText().toString(), matchModel.getId());
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        try {
                            JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                            JSONObject object = array.getJSONObject(0);

                            String res = object.getString("res");
                            String msg = object.getString("msg");

                            if (res.equals("success")) {
                                // The sender is whoever matches first_playerid, compared ignoring
                                // case; that player gets the waiting label, while the other player
                                // gets the receiver label and the copy controls.
                                if (SharedPrefManager.getInstance(getApplicationContext()).getUser().getId().equalsIgnoreCase(matchModel.getFirst_playerid())) {
                                    sender_wait.setVisibility(View.VISIBLE);
                                    sender_start.setVisibility(View.GONE);
                                    receiver_wait.setVisibility(View.GONE);
                                    receiver_start.setVisibility(View.GONE);
                                    Copy.setVisibility(View.GONE);
                                    copy_txt.setVisibility(View.GONE);
                                } else {
                                    sender_wait.setVisibility(View.GONE);
                                    sender_start.setVisibility(View.GONE);
                                    receiver_wait.setVisibility(View.VISIBLE);
                                    receiver_start.setVisibility(View.GONE);
                                    Copy.setVisibility(View.VISIBLE);
                                    copy_txt.setVisibility(View.VISIBLE);
                                }

                                // Switches to the waiting layout at once instead of waiting for
                                // the next poll, which then redraws these labels from the server
                                // state.
                                OK.setVisibility(View.GONE);
                                send_layout.setVisibility(View.GONE);
                                wait_layout.setVisibility(View.VISIBLE);
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            } else if (res.equals("error")) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            progressDialog.dismiss();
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
        });
    }

    /**
     * Shows the Notice HTML in a WebView dialog that only its dismiss text closes, because touches
     * outside are disabled; before showNotice answers, the page loads empty.
     */
    private void showInputDialog() {

        View view = LayoutInflater.from(RoomCodeActivity.this).inflate(R.layout.notice_popup, null);

        AlertDialog.Builder alb = new AlertDialog.Builder(RoomCodeActivity.this);
        alb.setView(view);
        // This local alert shadows the field, so cancelMatch's dismiss never touches the notice
        // dialog.
        AlertDialog alert = alb.create();

        TextView dismiss = view.findViewById(R.id.dismiss);
        WebView webViewq = view.findViewById(R.id.webView1);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        String DefaultencodeData = Notice;
        webViewq.loadData(DefaultencodeData, "text/html", "UTF-8");
        // The spinner stays visible until the WebView reports 100 percent progress.
        webViewq.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        dismiss.setOnClickListener(view1 -> alert.dismiss());

        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Asks the second player to confirm joining: shows codeText, the last code a poll found, above
     * the Confirmagame HTML; "joined" calls JoinConfirmation, which dismisses alert1 only on
     * success, and "not join" simply closes it.
     */
    protected void JoinConfirmationInputDialog() {
        View view = LayoutInflater.from(RoomCodeActivity.this).inflate(R.layout.joined_confirmation, null);

        AlertDialog.Builder alb = new AlertDialog.Builder(RoomCodeActivity.this);
        alb.setView(view);
        alert1 = alb.create();

        NotJoin = view.findViewById(R.id.not_join);
        Joined = view.findViewById(R.id.joined);
        code = view.findViewById(R.id.code);
        code.setText(codeText);

        WebView webView = view.findViewById(R.id.webView1);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        String DefaultencodeData = Confirmagame;

        webView.loadData(DefaultencodeData, "text/html", "UTF-8");
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        Joined.setOnClickListener(view1 -> {
            JoinConfirmation();
        });

        NotJoin.setOnClickListener(view1 -> {
            alert1.dismiss();
        });

        alert1.setCanceledOnTouchOutside(false);
        alert1.show();
    }

    /**
     * Asks for a cancel reason; Yes with empty text marks the field as required, otherwise
     * cancelMatch runs and closes this dialog only if the server reports success.
     */
    protected void cancelInputDialog() {
        View view = LayoutInflater.from(RoomCodeActivity.this).inflate(R.layout.cancel_popup, null);

        AlertDialog.Builder alb = new AlertDialog.Builder(RoomCodeActivity.this);
        alb.setView(view);
        alert = alb.create();

        EditText reason = view.findViewById(R.id.reason);
        No = view.findViewById(R.id.no);
        Yes = view.findViewById(R.id.yes);

        Yes.setOnClickListener(view1 -> {
            if (reason.getText().toString().isEmpty()) {
                reason.setError("Required!");
                reason.requestFocus();
            } else {
                cancelMatch(reason.getText().toString());
            }
        });

        No.setOnClickListener(view1 -> {
            alert.dismiss();
        });

        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Sends the match id, the user's name and LoginActivity.VERSION_CODE; on success the notify
     * card turns grey and stops taking clicks while startProgress runs a 30-second cooldown that
     * restores it. Failures and parse errors only close the dialog.
     */
    public void notifyUser() {
        progressDialog.show();
        GetDataService dataService = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = dataService.notifyUser(Keys.readFirstKey(), matchModel.getId(), SharedPrefManager
                .getInstance(getApplicationContext()).getUser().getUsername(), String.valueOf(LoginActivity.VERSION_CODE));
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    JSONArray jsonArray = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    String res = jsonObject.getString("res");
                    if (res.equals("success")) {
                        Toast.makeText(RoomCodeActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        // The bar shown here is the one startProgress fills and hides again when
                        // the cooldown ends.
                        progressBar.setVisibility(View.VISIBLE);
                        notify.setCardBackgroundColor(getResources().getColor(R.color.gray));
                        notify.setClickable(false);
                        startProgress();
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
     * Fetches the two HTML texts for the dialogs; a non-success reply or a parse error leaves them
     * as they were and shows a message instead.
     */
    public void showNotice() {
        // A local dialog, so the dismiss calls in getRoomCode, which target the field, cannot
        // close it early.
        ProgressDialog progressDialog = new ProgressDialog(RoomCodeActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        GetDataService dataService = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> jsonArrayCall = dataService.latestNotice(Keys.readFirstKey());
        jsonArrayCall.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    JSONArray jsonArray = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject.getString("res").equalsIgnoreCase("success")) {
                        Notice = jsonObject.getString("Notice");
                        Confirmagame = jsonObject.getString("Confirmagame");
                    } else {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Runs the notify cooldown: the bar fills over 30 seconds with a tick every 10 ms, and
     * onFinish hides it and makes the card blue and clickable again.
     */
    public void startProgress() {

        new CountDownTimer(30000, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Fraction elapsed times 100; with 22500 ms left, (30000 - 22500) / 30000 = 0.25,
                // so the bar shows 25.
                progressBar.setProgress((int) (((30000 - millisUntilFinished) / 30000f) * 100.0));
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
                notify.setCardBackgroundColor(getResources().getColor(R.color.blue));
                notify.setClickable(true);
            }
        }.start();
    }

    /**
     * Cancels the match with the given reason. Only a success reply shows the toast, closes the
     * cancel dialog, refreshes MyChallenges and finishes; otherwise the cancel dialog stays open
     * and the outcome is only logged.
     */
    public void cancelMatch(String reason) {
        ProgressDialog progressDialog = new ProgressDialog(RoomCodeActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        GetDataService dataService = ProductInstance.getRetrofit().create(GetDataService.class);

        Call<JsonArray> jsonArrayCall = dataService.cancel(Keys.readFirstKey(), SharedPrefManager.getInstance(getApplicationContext()).getUser().getId(),
                matchModel.getId(), reason);
        jsonArrayCall.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    Log.e("cancel match", response.body().toString());

                    JSONArray jsonArray = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    if (jsonObject.getString("res").equalsIgnoreCase("success")) {

                        Toast.makeText(getApplicationContext(), "Your Match is Canceled", Toast.LENGTH_LONG).show();
                        alert.dismiss();
                        // Calls onRefresh on the listener stored statically in MyChallenges, so
                        // that field must hold a listener when this runs.
                        MyChallenges.refreshLayout.onRefresh();
                        finish();
                    }
                } catch (Exception e) {
                    Log.e("cancel match e", e.getMessage());
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Log.e("cancel match t", t.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Tells the server the second player has joined the room; on success it hides the join button
     * and the waiting label and closes alert1, leaving the next poll to show the start labels once
     * roomcode_status is "true".
     */
    public void JoinConfirmation() {
        ProgressDialog progressDialog = new ProgressDialog(RoomCodeActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        GetDataService dataService = ProductInstance.getRetrofit().create(GetDataService.class);

        Call<JsonArray> jsonArrayCall = dataService.roomcodestatus(Keys.readFirstKey(), SharedPrefManager.getInstance(getApplicationContext()).getUser().getId(),
                matchModel.getId());
        jsonArrayCall.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    JSONArray jsonArray = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    if (jsonObject.getString("res").equalsIgnoreCase("success")) {
                        OK.setVisibility(View.GONE);
                        receiver_wait.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        alert1.dismiss();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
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
     * One poll request. Cancelling any pending timer first keeps at most one poll timer running.
     */
    private void getRoomCode() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.getroomcode(Keys.readFirstKey(), SharedPrefManager.getInstance(getApplicationContext()).getUser().getId()
                , matchModel.getId());
        call.enqueue(new Callback<JsonArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    Log.e("roomcode", response.body().toString());
                    JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject object = array.getJSONObject(0);

                    String res = object.getString("res");
                    String msg = object.getString("msg");
                    // res, msg and chat are all read before the branch, so a reply lacking any of
                    // them throws, shows "Network Error!" and ends the polling.
                    String chat = object.getString("chat");

                    chat_count.setText(chat);

                    if (res.equals("success")) {
                        // Only the first entry of "data" is read; it holds the room code, the
                        // status flag and the opponent's details.
                        JSONObject obj = object.getJSONArray("data").getJSONObject(0);

                        // An empty room_code means no code has been sent yet: the code box shows
                        // the waiting text and OK is hidden for both roles, and the label choice
                        // made here is redone by the roomcode_status block below.
                        if (obj.getString("room_code").equalsIgnoreCase("")) {
                            rec_room_code.setText("Waiting For Room Code...");
                            OK.setVisibility(View.GONE);
                            if (SharedPrefManager.getInstance(getApplicationContext()).getUser().getId().equalsIgnoreCase(matchModel.getFirst_playerid())) {
                                sender_wait.setVisibility(View.VISIBLE);
                                sender_start.setVisibility(View.GONE);
                                receiver_wait.setVisibility(View.GONE);
                                receiver_start.setVisibility(View.GONE);
                            } else {
                                sender_wait.setVisibility(View.GONE);
                                sender_start.setVisibility(View.GONE);
                                receiver_wait.setVisibility(View.GONE);
                                receiver_start.setVisibility(View.GONE);
                            }
                        } else {
                            // Once a code exists it is shown, kept in codeText for the join
                            // dialog, and cancelling is no longer offered; only the second player
                            // gets the OK button, unless the status block below hides it.
                            rec_room_code.setText(obj.getString("room_code"));
                            codeText = obj.getString("room_code");
                            CancelMatch.setVisibility(View.GONE);
                            if (SharedPrefManager.getInstance(getApplicationContext()).getUser().getId().equalsIgnoreCase(matchModel.getFirst_playerid())) {
                                sender_wait.setVisibility(View.VISIBLE);
                                sender_start.setVisibility(View.GONE);
                                receiver_wait.setVisibility(View.GONE);
                                receiver_start.setVisibility(View.GONE);
                                OK.setVisibility(View.GONE);
                            } else {
                                sender_wait.setVisibility(View.GONE);
                                sender_start.setVisibility(View.GONE);
                                receiver_wait.setVisibility(View.VISIBLE);
                                receiver_start.setVisibility(View.GONE);
                                OK.setVisibility(View.VISIBLE);
                            }
                        }

                        // This block runs after the one above and overwrites its labels. Example:
                        // the second player with a code present and status "false" ends with
                        // receiver_wait and OK visible; with status "true" the same player ends
                        // with receiver_start, the result layout and no OK.
                        if (obj.getString("roomcode_status").equalsIgnoreCase("true")) {
                            result_layout.setVisibility(View.VISIBLE);
                            if (SharedPrefManager.getInstance(getApplicationContext()).getUser().getId().equalsIgnoreCase(matchModel.getFirst_playerid())) {
                                sender_wait.setVisibility(View.GONE);
                                sender_start.setVisibility(View.VISIBLE);
                                receiver_wait.setVisibility(View.GONE);
                                receiver_start.setVisibility(View.GONE);
                                OK.setVisibility(View.GONE);
                            } else {
                                sender_wait.setVisibility(View.GONE);
                                sender_start.setVisibility(View.GONE);
                                receiver_wait.setVisibility(View.GONE);
                                receiver_start.setVisibility(View.VISIBLE);
                                OK.setVisibility(View.GONE);
                            }
                        } else {
                            // A status other than "true" shows each role's waiting label and
                            // leaves OK as the room-code block set it; result_layout is not hidden
                            // again here.
                            if (SharedPrefManager.getInstance(getApplicationContext()).getUser().getId().equalsIgnoreCase(matchModel.getFirst_playerid())) {
                                sender_wait.setVisibility(View.VISIBLE);
                                sender_start.setVisibility(View.GONE);
                                receiver_wait.setVisibility(View.GONE);
                                receiver_start.setVisibility(View.GONE);
                            } else {
                                sender_wait.setVisibility(View.GONE);
                                sender_start.setVisibility(View.GONE);
                                receiver_wait.setVisibility(View.VISIBLE);
                                receiver_start.setVisibility(View.GONE);
                            }
                        }

                        // Opponent details refresh on every successful poll, so the call, chat and
                        // profile actions use the latest values.
                        callNum = obj.getString("mobile");
                        whatsNun = obj.getString("whatsapp_number");
                        player2name.setText(obj.getString("name"));
                        image_url = obj.getString("second_player_photo");
                        Picasso.get().load(obj.getString("second_player_photo")).placeholder(R.drawable.user).into(player2);
                        // Puts the character that the HTML entity yields in front of the amount.
                        amt.setText(Html.fromHtml("&#8377") + obj.getString("amount"));
                    } else if (res.equals("error")) {
                        Toast.makeText(getApplicationContext(), msg.toString(), Toast.LENGTH_SHORT).show();
                    }
                    // Closes the shared dialog after every parsed poll, even one that was never
                    // shown.
                    progressDialog.dismiss();
                    // The timer is restarted only after a parsed response, including an "error"
                    // one, while the screen is not destroyed. An exception in parsing, or
                    // onFailure, skips this line, so polling stops until the screen is opened again.
                    if (!isDestroyed()) {
                        getTimer();
                    }
                } catch (Exception err) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getTimer1() {
        counter = 10000;
        new CountDownTimer(counter, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    // Polls the room code again once the timer runs out.
    private void getTimer() {
        // Stored in countDownTimer so that the next poll or onDestroy can cancel it; each cycle is
        // one request followed by ten seconds of waiting.
        counter = 10000;
        countDownTimer = new CountDownTimer(counter, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                int totalSeconds = (int) (millisUntilFinished / 1000);
                int minutes = totalSeconds / 60;
                int seconds = totalSeconds % 60;

            }

            @Override
            public void onFinish() {
                getRoomCode();
            }
        }.start();
    }

    private void openGallery() {
        // Opens a picker on the shared-storage images collection, where the user's screenshots are.
        // The result arrives in onActivityResult with request code PICK_IMAGE.
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The chosen image comes back in onActivityResult under PICK_IMAGE.
        startActivityForResult(gallery, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or another request code is ignored, so dp_url keeps any earlier
        // screenshot.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE) {
            imageUri = data.getData();
            screenshot.setVisibility(View.VISIBLE);
            // The preview is set straight from the URI, before the bitmap is decoded for upload.
            screenshot.setImageURI(imageUri);

            try {
                // If decoding fails, the error is shown and nothing is encoded, so an earlier
                // screenshot stays selected.
                bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imageUri);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            encodeImagetoString();
            // The toast appears as soon as encoding has been started, before dp_url is set.
            Toast.makeText(this, "Image Selected!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 50 and Base64-encodes it on a background thread,
     * then hands the text to dp_url on the main thread in onPostExecute.
     */
    public void encodeImagetoString() {
        class EncodeTask extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... params) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 5;

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                byte[] byte_arr = stream.toByteArray();
                // Flag 0 is Base64.DEFAULT, which breaks the output into lines of 76 characters;
                // the text is sent to the server in that form.
                encodedString = Base64.encodeToString(byte_arr, 0);
                return encodedString;
            }

            @Override
            protected void onPostExecute(String msg) {
                // Runs on the main thread, so the result button's click handler reads dp_url only
                // after it has been fully assigned.
                dp_url = msg;
            }
        }

        // The three nulls fill the Void varargs parameter that doInBackground ignores.
        new EncodeTask().execute(null, null, null);
    }

    /**
     * Cancels the poll timer so that onFinish cannot start another request; a request already in
     * flight still answers, and its isDestroyed check keeps it from starting a new timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("roomcode", "destroy");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
