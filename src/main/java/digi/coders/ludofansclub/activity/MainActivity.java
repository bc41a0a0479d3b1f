/*
 * Main screen shown after login. It hosts a fragment container driven by a bottom navigation bar,
 * plus a side drawer whose entries switch fragments or open other activities. During onCreate it
 * binds views and starts several independent Retrofit calls: profile refresh, account check, link
 * and help-text fetch, latest notice and online status. Their callbacks later fill views or open
 * dialogs. The user stored in SharedPrefManager is the common source of username, id, photo and
 * balance, and userFullDetails overwrites it. onResume rechecks the device session and redraws the
 * balance and the notification badge each time the screen returns.
 */
package digi.coders.ludofansclub.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.fragment.HomeFragment;
import digi.coders.ludofansclub.fragment.HowToPlayFragment;
import digi.coders.ludofansclub.fragment.WalletFragment;
import digi.coders.ludofansclub.helper.Constants;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.MyDatabaseHandler;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.SharedPrefManager;
import digi.coders.ludofansclub.helper.StickyService;
import digi.coders.ludofansclub.model.UserDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every server call below follows one pattern. It builds the service from ProductInstance's
 * Retrofit instance, passes Keys.readFirstKey() first, and expects a JSON array whose first object
 * carries a "res" field.
 */
public class MainActivity extends AppCompatActivity {

    ImageView menu_button, user_image;
    /**
     * Public static, so code outside this activity can reach the view; it always refers to the
     * view of the most recently created instance.
     */
    public static TextView live;
    DrawerLayout drawer;
    LinearLayout home;
    TextView name, wallet_price, Notification, played;
    LinearLayout kyc, top_players, pendingWithdraw, add, ludoKingName;
    LinearLayout wallet, history, leaderboard;
    LinearLayout shareApp, profile;
    CircleImageView userImage;

    TextView version;
    LinearLayout contactAdmin;
    LinearLayout terms, privacy, become_agent, about;
    LinearLayout share;
    ImageView facebook, youtube, telegram, website, badge, whataApp, call, green_circle, notification;
    /**
     * These start empty and are overwritten by links() on success. Each one decides whether its
     * contact icon is hidden or gets a click listener.
     */
    String Telegram = "", YoutubeLink = "", FacebookLink = "", WhatsappLink = "", Website = "", mobile = "", email = "";
    androidx.appcompat.app.AlertDialog ludoKingNameDialog;
    AlertDialog alertDialog;

    /**
     * Help texts filled only by a successful links() response. They stay null until then, so any
     * reader must cope with null.
     */
    public static String HowToPlay, howtocreatematch, howtoplaymatch, howtoaddmoney
            , howtocreatewithdrawal, howtosendroomcode, howtogetroomcode
            , howtoplayludoking, howtouploadresult;

    /**
     * Static handle to the latest MainActivity, assigned at the start of onCreate.
     */
    public static Activity activity;
    ProgressDialog dialog;
    ProgressBar progressBar;

    /**
     * Each tap builds a fresh fragment and replaces the container. Returning true for every id,
     * unknown ones included, lets the bar mark the tapped item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.nav_home:
                            exchangeFragment(new HomeFragment());
                            break;
                        case R.id.nav_play:
                            exchangeFragment(new HowToPlayFragment());
                            break;
                        case R.id.nav_more:
                            exchangeFragment(new WalletFragment());
                            break;
                    }
                    return true;
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Set before any request is queued, so the static handle is current by the time callbacks
        // run.
        activity = this;
        // Shared progress dialog, used only by setLudoKingName; the other requests create their
        // own ProgressDialog.
        dialog = new ProgressDialog(this);
        final BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(navListener);

        //id initialization..............
        played = findViewById(R.id.played);
        wallet_price = findViewById(R.id.wallet_price);
        drawer = findViewById(R.id.drawer_layout);
        menu_button = findViewById(R.id.menu_button);
        home = findViewById(R.id.home);
        name = findViewById(R.id.name);
        kyc = findViewById(R.id.kyc);
        profile = findViewById(R.id.profile);
        userImage = findViewById(R.id.userImage);
        user_image = findViewById(R.id.user_image);
        version = findViewById(R.id.version);
        history = findViewById(R.id.history);
        contactAdmin = findViewById(R.id.contact_admin);
        pendingWithdraw = findViewById(R.id.pending_withdraw);
        share = findViewById(R.id.share);
        about = findViewById(R.id.about);
        terms = findViewById(R.id.terms);
        privacy = findViewById(R.id.privacy);
        badge = findViewById(R.id.badge);
        notification = findViewById(R.id.notification);
        top_players = findViewById(R.id.top_players);
        shareApp = findViewById(R.id.shareApp);
        wallet = findViewById(R.id.wallet);
        add = findViewById(R.id.add);
        leaderboard = findViewById(R.id.leaderboard);
        become_agent = findViewById(R.id.become_agent);
        live = findViewById(R.id.live);
        green_circle = findViewById(R.id.green_circle);
        // Queued before the social icons are bound further down. That is fine, because its
        // callback touches only the played text and the stored user.
        userFullDetails();

        // Blinking indicator: alpha goes from 0 to 1 over 250 ms after a 50 ms delay, then
        // reverses, forever. One full on-off cycle therefore takes about 500 ms.
        Animation mAnimation = new AlphaAnimation(0, 1);
        mAnimation.setDuration(250);
        mAnimation.setStartOffset(50);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setRepeatCount(Animation.INFINITE);
        green_circle.startAnimation(mAnimation);


        facebook = findViewById(R.id.facebook);
        youtube = findViewById(R.id.youTube);
        telegram = findViewById(R.id.telegram);
        website = findViewById(R.id.website);
        whataApp = findViewById(R.id.whatsApp);
        call = findViewById(R.id.call);
        ludoKingName = findViewById(R.id.ludo_king_name);
        // Each tap builds a new dialog prefilled with the stored in-game name. It is kept in
        // ludoKingNameDialog so that setLudoKingName can dismiss it after a successful save.
        ludoKingName.setOnClickListener(view -> {
            drawer.closeDrawers();

            ludoKingNameDialog = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this).create();
            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
            View reportShow = inflater.inflate(R.layout.ludo_king_name, null);
            ludoKingNameDialog.setView(reportShow);
            EditText ludokingusername = reportShow.findViewById(R.id.name);
            ludokingusername.setText(SharedPrefManager.getInstance(MainActivity.this).getUser().getLudokinguser_name());
            Button editProfile = reportShow.findViewById(R.id.submit);
            editProfile.setOnClickListener(v -> {
                String name = ludokingusername.getText().toString();
                // An empty name shows an inline error and sends no request; the dialog stays open.
                if (name.isEmpty()) {
                    ludokingusername.setError("Enter Ludo King Name");
                } else {
                    setLudoKingName(name);
                }
            });
            ludoKingNameDialog.show();
        });
        // These two requests run in parallel with userFullDetails; none of them waits for another.
        checkDetails();
        links();

        notification.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), NotificationActivity.class));
        });

        top_players.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), TopPlayers.class));
            drawer.closeDrawers();
        });

        pendingWithdraw.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), PendingWithdraw.class));
            drawer.closeDrawers();
        });


        wallet.setOnClickListener(view -> {
            exchangeFragment(new WalletFragment());
            // Keeps the bottom bar highlight in step with the fragment opened from the drawer.
            bottomNavigationView.setSelectedItemId(R.id.nav_more);
            drawer.closeDrawers();
        });

        add.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), AddMoneyActivity.class));
            drawer.closeDrawers();
        });

        leaderboard.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), LeaderBoardActivity.class));
            drawer.closeDrawers();
        });

        become_agent.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), AgentActivity.class));
            drawer.closeDrawers();
        });

        // Constants.Enter works as a one-shot flag. It is cleared before the token upload, so a
        // later onCreate uploads again only if something sets it back to "enter".
        if (Constants.Enter.equalsIgnoreCase("enter")) {
            Constants.Enter = "";
            sendFirebaseNotification();
        }

        name.setText(SharedPrefManager.getInstance(getApplicationContext())
                .getUser().getName());

        // Shows the version name and code held as statics on LoginActivity, for example "Version:
        // 1.2, 12".
        version.setText("Version: " + LoginActivity.VERSION_NAME + ", " + LoginActivity.VERSION_CODE);

        // The drawer avatar and the header image both load the stored photo URL and show the
        // default user drawable while loading.
        Picasso.get()
                .load(SharedPrefManager.getInstance(getApplicationContext())
                        .getUser().getPhoto())
                .placeholder(R.drawable.user).into(userImage);

        Picasso.get()
                .load(SharedPrefManager.getInstance(getApplicationContext())
                        .getUser().getPhoto())
                .placeholder(R.drawable.user).into(user_image);

        // WebActivity receives the page address under "link" and the heading under "tittle"; these
        // key strings must match what WebActivity reads.
        about.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, WebActivity.class);
            intent.putExtra("link", "https://www.gamesite.example/About.php");
            intent.putExtra("tittle", "About Us");
            startActivity(intent);
            drawer.closeDrawers();
        });

        terms.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, WebActivity.class);
            intent.putExtra("link", "https://www.gamesite.example/Terms.php");
            intent.putExtra("tittle", "Terms and Conditions");
            startActivity(intent);
            drawer.closeDrawers();
        });

        privacy.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, WebActivity.class);
            intent.putExtra("link", "https://www.gamesite.example/Privacy.php");
            intent.putExtra("tittle", "Privacy Policy");
            startActivity(intent);
            drawer.closeDrawers();
        });

        contactAdmin.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), ContactAdminActivity.class));
            drawer.closeDrawer(GravityCompat.START);
        });

        // Opens the system share sheet with a referral message rather than another screen.
        shareApp.setOnClickListener((view -> {
            showChooser();
        }));

        share.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), ReferAndEarnActivity.class));
            drawer.closeDrawer(GravityCompat.START);
        });

        // The avatar and the profile drawer entry both open ProfileActivity; neither closes the
        // drawer.
        userImage.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
        });

        profile.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
        });

        history.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), MatchHistory.class));
            drawer.closeDrawer(GravityCompat.START);
        });

        menu_button.setOnClickListener(view -> {
            drawer.openDrawer(GravityCompat.START);
        });

        // Home is the initial fragment. Tapping home later builds a new HomeFragment each time
        // instead of reusing the old one.
        exchangeFragment(new HomeFragment());
        home.setOnClickListener(view -> exchangeFragment(new HomeFragment()));
        showNotice();
        // Reports status "online" for the stored user as soon as the screen is created.
        checkOnline(MainActivity.this, "online");
        // Starts StickyService on every onCreate of this activity.
        startService(new Intent(this, StickyService.class));

    }

    /**
     * The share text embeds the stored mobile number as the referral code. A null chooser title
     * leaves the system default heading.
     */
    public void showChooser() {
        String shareBody = "Hey join me on Ludo Fans Club. It's a secure app & amazing platform to make money online. Believe me this is awesome. Enter my refer code *" + SharedPrefManager.getInstance(getApplicationContext())
                .getUser().getMobile() + "* to earn minimum ₹5. Download App now http://gamesite.example?action=downloadapp";
        Intent myIntent = new Intent();
        myIntent.setAction(Intent.ACTION_SEND);
        myIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        myIntent.setType("text/plain");
        startActivity(Intent.createChooser(myIntent, null));
    }

    /**
     * Refreshes the stored user by username. On success, the first element of "data" is mapped to
     * UserDetail with Gson and saved through userLogin, replacing the cached user. The played
     * counter is set from "totalmatchtotal" in that same object. A missing key throws
     * JSONException, which is shown as a toast.
     */
    private void userFullDetails() {
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.userFullDeails(Keys.readFirstKey(),
                SharedPrefManager.getInstance(getApplicationContext()).getUser().getUsername());

        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    Log.e("user full", String.valueOf(response.body()));
                    // The Gson JsonArray body is serialised back to text and reparsed with
                    // org.json. A null body becomes the text "null", which JSONArray rejects with
                    // a JSONException that ends up in the toast.
                    JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject object = array.getJSONObject(0);
                    String res = object.getString("res");
                    String msg = object.getString("msg");

                    // The comparison is case-sensitive here. Any "res" other than exactly
                    // "success" or "error" is silently ignored.
                    if (res.equals("success")) {

                        JSONArray jsonArray = object.getJSONArray("data");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        UserDetail userDetail = new Gson().fromJson(jsonObject.toString(), UserDetail.class);
                        // For example, totalmatchtotal "12" produces the text "12 Matches Played".
                        played.setText(jsonObject.getString("totalmatchtotal") + " Matches Played");

                        // The wallet balance text is not updated here; onResume reads the new
                        // total from the stored user next time the screen resumes.
                        SharedPrefManager.getInstance(getApplicationContext()).userLogin(userDetail);

                    } else if (res.equals("error")) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException ex) {
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Saves the in-game name for the stored username. On success it closes the name dialog and
     * calls userFullDetails, so the cached user, and the prefill next time, reflect the new name.
     * On a network failure only the progress dialog closes; the name dialog stays open with no
     * message.
     */
    public void setLudoKingName(final String userName) {
        dialog.show();
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.ludokingusername(Keys.readFirstKey(), SharedPrefManager.getInstance(getApplicationContext()).getUser().getUsername(),
                userName);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject jsonObject = array.getJSONObject(0);
                    if (jsonObject.getString("res").equalsIgnoreCase("success")) {
                        ludoKingNameDialog.dismiss();
                        userFullDetails();
                    } else {
                        Toast.makeText(MainActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(MainActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Runs after both the success and the error branch, so the progress dialog never
                // stays up once a response arrives.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the notice in a non-cancellable dialog that only the dismiss text can close. The same
     * HTML is rendered twice: once in a WebView and once as spanned text in txt_notification.
     */
    private void showInputDialog(String notice, String Title) {
        View view = LayoutInflater.from(this).inflate(R.layout.confirmation, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(view);
        alertDialog = alertDialogBuilder.create();
        TextView title = view.findViewById(R.id.title);
        title.setText(Title);
        TextView dismiss = view.findViewById(R.id.dismiss);
        WebView webView = view.findViewById(R.id.webView1);
        // The progressBar field is reassigned on every call, so it always points at the bar of the
        // newest notice dialog.
        progressBar = view.findViewById(R.id.progressBar);
        webView.loadData(notice, "text/html", "UTF-8");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The spinner is hidden only when the WebView reports 100 percent, meaning the
                // page has fully loaded.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // The Notification field likewise holds the text view of the most recent notice dialog.
        Notification = view.findViewById(R.id.txt_notification);
        Notification.setText(Html.fromHtml(notice));
        dismiss.setOnClickListener(view1 -> alertDialog.dismiss());
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Fetches contact links and help texts behind its own loading dialog. On success it first
     * reads every key into the static and instance fields, then sets up each contact icon. An icon
     * is hidden when its value is empty; otherwise it gets a listener that opens the value with
     * ACTION_VIEW.
     */
    public void links() {
        ProgressDialog pd = new ProgressDialog(MainActivity.this);
        pd.setMessage("Loading...");
        pd.show();

        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.links(Keys.readFirstKey());

        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                try {
                    // Because all keys are read before any icon is handled, one missing key throws
                    // before any visibility changes. The icons then stay visible with no listener.
                    JSONArray array = new JSONArray(new Gson().toJson(response.body()));

                    JSONObject object = array.getJSONObject(0);

                    String res = object.getString("res");
                    if (res.equalsIgnoreCase("success")) {
                        JSONObject data = object.getJSONObject("data");

                        HowToPlay = data.getString("how_to_play");
                        FacebookLink = data.getString("facebook_link");
                        YoutubeLink = data.getString("youtube_link");
                        WhatsappLink = data.getString("whatsapp_link");
                        Website = data.getString("website_link");
                        Telegram = data.getString("telegram_link");
                        mobile = data.getString("mobile");
                        email = data.getString("email");

                        howtocreatematch = data.getString("howtocreatematch");
                        howtoplaymatch = data.getString("howtoplaymatch");
                        howtoaddmoney = data.getString("howtoaddmoney");
                        howtocreatewithdrawal = data.getString("howtocreatewithdrawal");
                        howtosendroomcode = data.getString("howtosendroomcode");
                        howtogetroomcode = data.getString("howtogetroomcode");
                        howtoplayludoking = data.getString("howtoplayludoking");
                        howtouploadresult = data.getString("howtouploadresult");

                        // The Facebook and YouTube icons also close the drawer when tapped; the
                        // Telegram, website, WhatsApp and call icons leave it open.
                        if (FacebookLink.isEmpty()) {
                            facebook.setVisibility(View.GONE);
                        } else {
                            facebook.setOnClickListener(view -> {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FacebookLink)));
                                drawer.closeDrawers();
                            });
                        }

                        if (YoutubeLink.isEmpty()) {
                            youtube.setVisibility(View.GONE);
                        } else {
                            youtube.setOnClickListener(view -> {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(YoutubeLink)));
                                drawer.closeDrawers();
                            });
                        }

                        if (Telegram.isEmpty()) {
                            telegram.setVisibility(View.GONE);
                        } else {
                            telegram.setOnClickListener(view -> {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Telegram)));
                            });
                        }


                        if (Website.isEmpty()) {
                            website.setVisibility(View.GONE);
                        } else {
                            website.setOnClickListener(view -> {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Website)));
                            });
                        }

                        if (WhatsappLink.isEmpty()) {
                            whataApp.setVisibility(View.GONE);
                        } else {
                            whataApp.setOnClickListener(view -> {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WhatsappLink)));
                            });
                        }

                        if (mobile.isEmpty()) {
                            // The qualified name is needed because the callback parameter named
                            // call, the Retrofit Call, hides the ImageView field of the same name.
                            MainActivity.this.call.setVisibility(View.GONE);
                        } else {
                            MainActivity.this.call.setOnClickListener(view -> {
                                // ACTION_DIAL opens the dialer with the number filled in but
                                // places no call, so no call permission is needed.
                                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
                            });
                        }

                    }

                } catch (Exception ex) {
                    Log.e("links e", ex.getMessage());
                }
                // Runs on both success and handled failure, so the loading dialog always closes
                // once a response arrives.
                pd.dismiss();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                pd.dismiss();
            }
        });
    }

    /**
     * Checks that the stored user id is still bound to Constants.androidDeviceId. Any "res" other
     * than "success", compared ignoring case, opens the session-reset dialog. Because onResume
     * calls this, the check repeats every time the screen comes back to the foreground.
     */
    public void validuser() {
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.validuser(Keys.readFirstKey(), "validuser",
                SharedPrefManager.getInstance(getApplicationContext()).getUser().getId(), Constants.androidDeviceId);

        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject object = array.getJSONObject(0);
                    String res = object.getString("res");

                    if (!res.equalsIgnoreCase("success")) {
                        AlreadyDialog();
                    }
                } catch (Exception ex) {
                    Toast.makeText(MainActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Loads the latest notice behind its own loading dialog. The notice dialog opens only when
     * "res" is "success" and the top-level "noticeclosestatus" is true; other results are only
     * logged.
     */
    public void showNotice() {
        ProgressDialog pd = new ProgressDialog(MainActivity.this);
        pd.setMessage("Loading...");
        pd.show();
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.latestNotice(Keys.readFirstKey());

        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject object = array.getJSONObject(0);
                    if (object.getString("res").equalsIgnoreCase("success")) {
                        JSONObject data = object.getJSONObject("data");
                        // This flag is read from the outer object, not from "data", while the
                        // notice text and title come from "data".
                        boolean show = object.getBoolean("noticeclosestatus");
                        if (show) {
                            showInputDialog(data.getString("notice"), data.getString("title"));
                        }
                    } else {
                        Log.e("latest notice ee", object.getString("msg"));
                    }
                } catch (Exception ex) {
                    Log.e("latest noticee", ex.getMessage());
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
     * Offers a single Proceed action that clears the stored session, opens LoginActivity and
     * finishes this activity. Both the builder and the dialog are non-cancellable, so back presses
     * and outside touches do not close it.
     */
    public void AlreadyDialog() {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("You have already logged in on other device, Do you want to reset the login session" +
                " and proceed to login on this device?");
        builder.setTitle("Alert Message");
        builder.setCancelable(false);

        builder.setPositiveButton("Proceed", (dialog, which) -> {
            SharedPrefManager.getInstance(getApplicationContext()).logout();
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        });

        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        // Button colours are set after show(), because the dialog creates its buttons only when it
        // is shown.
        alertDialog.show();
        alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));

    }

    /**
     * Confirms the stored account still exists by sending the stored username and password.
     * "success" does nothing. "error" opens a non-cancellable dialog whose only button logs out
     * and returns to login.
     */
    private void checkDetails() {
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.checkUser(Keys.readFirstKey(), SharedPrefManager.getInstance(getApplicationContext()).getUser().getUsername(), SharedPrefManager.getInstance(getApplicationContext()).getUser().getPassword());

        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject jsonObject = array.getJSONObject(0);
                    String res = jsonObject.getString("res");

                    // An empty branch: a valid account needs no action.
                    if (res.equals("success")) {

                    } else if (res.equals("error")) {
                        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(MainActivity.this);
                        builder.setMessage("Your Account has been deleted");
                        builder.setCancelable(false);
                        builder.setTextColor(Color.parseColor("#000000"));
                        builder.setTitle("Check Account");

                        // The spaces around the label widen the button text; white text on a deep
                        // orange background.
                        builder.addButton("   Go to login  ", Color.parseColor("#ffffff"), Color.parseColor("#D84315"),
                                CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                    SharedPrefManager.getInstance(getApplicationContext()).logout();
                                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                    finish();
                                });
                        builder.show();

                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Asks Firebase Messaging for the current registration token, which arrives asynchronously. A
     * failed task is only logged; a successful one is handed to sendToken.
     */
    private void sendFirebaseNotification() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task1 -> {
            if (!task1.isSuccessful()) {
                Log.w("newfirebase", "Fetching FCM registration token failed", task1.getException());
                return;
            }
            // Get new FCM registration token
            String token = task1.getResult();
            Log.d("newfirebase", getString(R.string.msg_token_fmt, token));
            sendToken(token);
        });

    }

    /**
     * Static and driven by the passed Context, so it can run without a MainActivity instance. It
     * sends the status, the stored user id and the version code as a string. The reply is only
     * logged.
     */
    public static void checkOnline(final Context context, final String status) {
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.checkOnline(Keys.readFirstKey(), status, SharedPrefManager.getInstance(context).getUser().getId(), String.valueOf(LoginActivity.VERSION_CODE));

        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    // A null body throws here; the catch turns that into a toast with the
                    // exception message.
                    Log.e("checkonline", response.body().toString());

                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uploads the token for the stored username. The reply is parsed only as far as its first
     * element and is not acted on. Parse errors and network failures are both left silent.
     */
    public void sendToken(String token) {
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        Call<JsonArray> call = service.Token(Keys.readFirstKey(), SharedPrefManager.getInstance(getApplicationContext()).getUser().getUsername(),
                token);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    JSONArray array = new JSONArray(new Gson().toJson(response.body()));
                    array.getJSONObject(0);
                } catch (Exception ex) {
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {

            }
        });

    }

    /**
     * Replaces whatever fragment is in R.id.fragment and commits asynchronously. It also closes
     * the drawer if it is open, so drawer actions that switch fragments hide it.
     */
    public void exchangeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Cleared 2000 ms after the first back press by the handler posted in onBackPressed.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * A first back press returns to HomeFragment and shows a hint instead of leaving. A second
     * press within two seconds falls through to the default back behaviour. For example, presses
     * at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s are both treated as first presses.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        exchangeFragment(new HomeFragment());
        Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
        // The Handler is bound to the calling main thread's looper, so the flag is reset on the UI
        // thread.
        new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
    }

    /**
     * Runs on every return to the foreground. It rechecks the device session and redraws the
     * balance from the stored user. It then shows the badge only when the local notification table
     * has rows, for example 0 rows hides it and 3 rows shows it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        validuser();
        // Reads the total from the cached user, so a balance refreshed by userFullDetails appears
        // here on the next resume.
        wallet_price.setText("₹ " + SharedPrefManager.getInstance(getApplicationContext()).getUser().getTotal());
        MyDatabaseHandler helper = new MyDatabaseHandler(getApplicationContext());

        if (helper.fetchAllNotification().size() == 0) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads both avatar images from the stored photo URL, so a photo changed in the stored user
     * while away is shown on return.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Picasso.get()
                .load(SharedPrefManager.getInstance(getApplicationContext())
                        .getUser().getPhoto())
                .placeholder(R.drawable.user).into(userImage);

        Picasso.get()
                .load(SharedPrefManager.getInstance(getApplicationContext())
                        .getUser().getPhoto())
                .placeholder(R.drawable.user).into(user_image);
    }
}
