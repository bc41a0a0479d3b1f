/*
 * Robolectric tests for the signed-in main screen's drawer, the game-name dialog, chat between two
 * players, the opponent's profile and match history. Each runs against a fresh local server that
 * Host starts from the seed file. A test makes its matches and results through synchronous
 * Retrofit calls (newMatch, finish) and stores a user with Host.signIn. It then builds an activity
 * and calls Host.waitFor, which runs the main looper until the replies have reached the views. The
 * helpers read views, dialogs and started intents through Robolectric's shadows, and row() lays
 * out a list before reading one of its items.
 */
package digi.coders.ludofansclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import digi.coders.ludofansclub.activity.*;
import digi.coders.ludofansclub.adapter.HistoryAdapter;
import digi.coders.ludofansclub.fragment.HomeFragment;
import digi.coders.ludofansclub.fragment.WalletFragment;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.SharedPrefManager;
import digi.coders.ludofansclub.model.HistoryModel;
import digi.coders.ludofansclub.model.MatchModel;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's drawer, the game-app user name, chat, the opponent's profile and match history. */
@RunWith(RobolectricTestRunner.class)
public class DrawerChatAndHistoryTest {

    /** A 1x1 PNG, the winner's screenshot. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * Host.start seeds a new server for every test, so matches, chats and photos written by one
     * test are gone in the next.
     */
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * Stops the server, and the failing one if a test opened it, so the next test's start gets a
     * fresh port.
     */
    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void mainScreenDrawerNoticeLinksAndItems() throws Exception {
        // Gives user 1 a photo before sign-in, so the drawer's userImage has something to download
        // and loaded() can turn true.
        ok(api().updateProfilePhoto(Keys.readFirstKey(), "1", PNG));
        Host.signIn("rahul", "rahul123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for two separate replies, the match count and the photo. Checking either one alone
        // would let the asserts below race the other.
        Host.waitFor(() -> text(main, R.id.played).equals("0 Matches Played") && loaded(main, R.id.userImage));
        // The Loading dialog may still be up after those replies, so the drawer is read only once
        // it has closed.
        settle();
        assertEquals("Rahul Verma", text(main, R.id.name));
        assertEquals("₹ 750", text(main, R.id.wallet_price));
        assertEquals("Version: 1.0.4, 4", text(main, R.id.version));
        // The notice is shown here with no setup, which the seeded server allows; the next test
        // turns it off.
        assertEquals("Welcome", ((TextView) notice().findViewById(R.id.title)).getText().toString());

        // links and opens are parallel arrays: clicking links[i] must start an intent whose data
        // is opens[i]. For example, index 5 (call) opens tel:9876500000.
        int[] links = {R.id.facebook, R.id.youTube, R.id.telegram, R.id.website, R.id.whatsApp, R.id.call};
        String[] opens = {"https://social.example/club", "https://video.example/club", "https://msg.example/club",
                "https://www.gamesite.example/", "https://chat.example/club", "tel:9876500000"};
        for (int i = 0; i < links.length; i++) {
            assertEquals(View.VISIBLE, main.findViewById(links[i]).getVisibility());
            assertEquals(opens[i], started(main, links[i]).getDataString());
        }
        // Share starts a chooser, so the real share intent sits in EXTRA_INTENT and its text must
        // hold the number between asterisks.
        Intent share = started(main, R.id.shareApp).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("*9876500001*"));

        // Another parallel pair. profile and userImage both lead to ProfileActivity, so the twelve
        // ids map to eleven distinct screens.
        int[] items = {R.id.top_players, R.id.pending_withdraw, R.id.add, R.id.leaderboard, R.id.become_agent,
                R.id.about, R.id.contact_admin, R.id.share, R.id.profile, R.id.userImage, R.id.history, R.id.notification};
        Class<?>[] screens = {TopPlayers.class, PendingWithdraw.class, AddMoneyActivity.class, LeaderBoardActivity.class,
                AgentActivity.class, WebActivity.class, ContactAdminActivity.class, ReferAndEarnActivity.class,
                ProfileActivity.class, ProfileActivity.class, MatchHistory.class, NotificationActivity.class};
        for (int i = 0; i < items.length; i++) {
            // started() removes the intent it returns, so each click is checked against exactly
            // one intent. A click that starts nothing gives null and fails with a
            // NullPointerException.
            assertEquals(screens[i].getName(), started(main, items[i]).getComponent().getClassName());
        }
        // Terms and privacy are told apart only by their extras: link for terms and tittle for
        // privacy.
        assertEquals("https://www.gamesite.example/Terms.php", started(main, R.id.terms).getStringExtra("link"));
        assertEquals("Privacy Policy", started(main, R.id.privacy).getStringExtra("tittle"));
        // The fragment in R.id.fragment is swapped through a fragment transaction, so the test
        // waits on the looper instead of checking right after the click.
        main.findViewById(R.id.wallet).performClick();
        Host.waitFor(() -> fragment(main) instanceof WalletFragment);
        main.findViewById(R.id.home).performClick();
        Host.waitFor(() -> fragment(main) instanceof HomeFragment);
    }

    @Test
    public void noticeStaysHiddenWhenTheServerSaysSo() throws Exception {
        // Set before the main screen is built, so the first notice request already gets the hidden
        // setting.
        Host.server.setNoticeShown(false);
        Host.signIn("rahul", "rahul123");
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // notice() finds no shown dialog holding a title view, so it answers null.
        assertNull(notice());
    }

    @Test
    public void mainScreenStandsWhenTheServerAnswersWithAnErrorStatus() throws Exception {
        Host.signIn("rahul", "rahul123");
        // Sign-in has already run against the working server, so a user is stored. Only the
        // screen's own requests go to the base URL that answers status 500 with no body.
        System.setProperty("api.base.url", Host.failingServer());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals("Rahul Verma", text(main, R.id.name)); // the stored user stays
    }

    @Test
    public void gameUserNameRefusesEmptyAndSaves() throws Exception {
        Host.signIn("rahul", "rahul123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Opens the dialog for editing the game-app user name.
        main.findViewById(R.id.ludo_king_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.name);
        // The field starts with the name stored at sign-in.
        assertEquals("RahulLK", name.getText().toString());
        name.setText("");
        dialog.findViewById(R.id.submit).performClick();
        // An empty name is refused on the device. The field shows an error and the server's
        // ludokinguser_name keeps its old value.
        assertEquals("Enter Ludo King Name", name.getError().toString());
        assertEquals("RahulLK", Host.server.userFields("rahul").get("ludokinguser_name"));

        name.setText("RahulKing");
        dialog.findViewById(R.id.submit).performClick();
        // Waiting on the stored user shows that the reply was handled; the server value and the
        // closed dialog are checked after that.
        Host.waitFor(() -> "RahulKing".equals(user().getLudokinguser_name()));
        assertEquals("RahulKing", Host.server.userFields("rahul").get("ludokinguser_name"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void chatBetweenTheTwoPlayers() throws Exception {
        // After newMatch, rahul (id 1) has created the match and priya (id 2) has joined it, so
        // each can open its room and chat.
        String id = newMatch();
        // Gives user 2 a photo, so the chat header image that rahul sees can load.
        ok(api().updateProfilePhoto(Keys.readFirstKey(), "2", PNG));
        Host.signIn("rahul", "rahul123");
        ChatActivity rahul = openChat("priya");
        // rows() answers -1 while no adapter is set, so 0 here means the empty chat has loaded.
        Host.waitFor(() -> rows(rahul) == 0 && loaded(rahul, R.id.image));
        EditText message = rahul.findViewById(R.id.message);
        // Sending with an empty field is refused with an error and posts nothing.
        rahul.findViewById(R.id.send).performClick();
        assertEquals("Enter Message", message.getError().toString());
        message.setText("Room code soon");
        rahul.findViewById(R.id.send).performClick();
        Host.waitFor(() -> rows(rahul) == 1);
        // A successful send clears the input field.
        assertEquals("", message.getText().toString());

        // Switches the stored user within the same test. Priya's chat must load rahul's message
        // from the server, so it starts at one row.
        Host.signIn("priya", "priya123");
        ChatActivity priya = openChat("rahul");
        Host.waitFor(() -> rows(priya) == 1);
        ((EditText) priya.findViewById(R.id.message)).setText("Ok");
        priya.findViewById(R.id.send).performClick();
        Host.waitFor(() -> rows(priya) == 2);
        // Row 0 holds the oldest message, the one rahul sent first.
        assertEquals("Room code soon", text(row(priya.findViewById(R.id.recycler), 0), R.id.msg));

        // Reads the chat straight from the API. line() renders each message as sender>receiver
        // text, so rahul's message to priya reads 1>2 Room code soon.
        JsonArray chat = api().showChat("show", id).execute().body().get(0).getAsJsonObject().getAsJsonArray("data");
        assertEquals("1>2 Room code soon", line(chat.get(0).getAsJsonObject()));
        assertEquals("2>1 Ok", line(chat.get(1).getAsJsonObject()));
    }

    @Test
    public void opponentProfileShowsThePlayer() throws Exception {
        // The finished match gives priya one game played, one win and no loss, which the 1 1 0
        // check reads in that order.
        finish(newMatch());
        ok(api().updateProfilePhoto(Keys.readFirstKey(), "2", PNG));
        Host.signIn("rahul", "rahul123");
        OpponentProfile profile = Robolectric.buildActivity(OpponentProfile.class,
                new Intent().putExtra("username", "priya")).setup().get();
        // Waits for both the profile text and the photo, since they arrive separately.
        Host.waitFor(() -> text(profile, R.id.name).equals("Priya Singh") && loaded(profile, R.id.pro_image));
        assertEquals("Beginner", text(profile, R.id.level));
        assertEquals("1 1 0", text(profile, R.id.played) + " " + text(profile, R.id.win) + " " + text(profile, R.id.loss));
        // Back finishes the activity rather than starting another one.
        profile.findViewById(R.id.back).performClick();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void matchHistoryListsRowsOpensTransactionsAndSaysWhenNone() throws Exception {
        // A completed match with priya as the winner is the one history row she should see.
        finish(newMatch());
        Host.signIn("priya", "priya123");
        MatchHistory history = Robolectric.buildActivity(MatchHistory.class).setup().get();
        Calendar today = Calendar.getInstance();
        // The from date defaults to the first of the current month and the to date to today, both
        // as yyyy-MM-dd. %<t reuses the same Calendar argument.
        assertEquals(String.format("%tY-%<tm-01", today), text(history, R.id.from));
        assertEquals(String.format("%tY-%<tm-%<td", today), text(history, R.id.to));
        Host.waitFor(() -> rows(history) == 1);
        View first = row(history.findViewById(R.id.recycler), 0);
        assertEquals("Classic Table #1", text(first, R.id.id));
        // Clicking a row starts HistoryFullView. Robolectric does not start it on its own, so the
        // captured intent is used to build it.
        first.performClick();
        Intent full = shadowOf(history).getNextStartedActivity();
        HistoryFullView view = Robolectric.buildActivity(HistoryFullView.class, full).setup().get();
        assertEquals("Table Full Details #1", text(view, R.id.title));
        RecyclerView txns = view.findViewById(R.id.recycler);
        // The two transactions of match 1 appear in this order: the entry fee first, then the
        // winning.
        assertEquals("Entry fee of match #1 Winning of match #1",
                text(row(txns, 0), R.id.msg) + " " + text(row(txns, 1), R.id.msg));

        // DatePickerDialog months count from zero, so 0 is January and the range is 2020-01-01 to
        // 2020-01-31, which holds no match from this test.
        pick(history, R.id.from, 2020, 0, 1);
        pick(history, R.id.to, 2020, 0, 31);
        assertEquals("2020-01-01 2020-01-31", text(history, R.id.from) + " " + text(history, R.id.to));
        history.findViewById(R.id.search).performClick();
        Host.waitFor(() -> history.findViewById(R.id.no).getVisibility() == View.VISIBLE);
        // When there are no rows, the list is left without an adapter and the no-data view is
        // shown instead.
        assertNull(((RecyclerView) history.findViewById(R.id.recycler)).getAdapter());
    }

    // ---------------------------------------------------------------- helpers

    private static GetDataService api() {
        return ProductInstance.getRetrofit().create(GetDataService.class);
    }

    /**
     * Runs the call on the test thread and takes the first object of the reply array. The assert
     * message is that whole object, so a failure prints what the server answered.
     */
    private static JsonObject ok(retrofit2.Call<JsonArray> call) throws Exception {
        JsonObject o = call.execute().body().get(0).getAsJsonObject();
        assertEquals(o.toString(), "success", o.get("res").getAsString());
        return o;
    }

    /** Rahul creates a 50 match (fee split: bonus 5, deposit 45) and priya joins it; answers its id. */
    private static String newMatch() throws Exception {
        // The 50 fee is paid as bonus 5, deposit 45 and 0 in between. The new match's id comes
        // from data[0].id.
        String id = ok(api().setMatch(Keys.readFirstKey(), "1", "50", "RahulLK", "4", "1", "5", "0", "45"))
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        // Priya joins with the same 5 and 45 split as the creator.
        ok(api().joinMatch(Keys.readFirstKey(), "2", id, "PriyaLK", 4, "5", "0", "45"));
        return id;
    }

    /** Plays the match out: room code, priya joins the room, priya wins and rahul loses. */
    private static void finish(String id) throws Exception {
        // Each step must be answered with success (checked by ok()): room code, room joined, then
        // both results. The winner sends the screenshot and the loser sends none.
        ok(api().roomCode(Keys.readFirstKey(), "1", "AB12CD34", id));
        ok(api().roomcodestatus(Keys.readFirstKey(), "2", id));
        ok(api().sendResult(Keys.readFirstKey(), "2", "win", id, PNG, ""));
        ok(api().sendResult(Keys.readFirstKey(), "1", "loss", id, "", ""));
    }

    /** The signed-in player opens the room of their running match (as My Challenges does) and taps chat. */
    private static ChatActivity openChat(String opponent) throws Exception {
        // data is an array of arrays, so [0][0] is the signed-in player's first running match.
        JsonObject o = ok(api().ongoingMatch(Keys.readFirstKey(), user().getId(), "4"))
                .getAsJsonArray("data").get(0).getAsJsonArray().get(0).getAsJsonObject();
        // keys lists the 21 MatchModel constructor arguments in order. A key missing from the
        // reply makes o.get answer null, and getAsString then throws.
        String[] keys = {"id", "first_playerid", "second_playerid", "first_playername", "second_playername", "amount",
                "match_status", "room_id", "join", "first_player_photo", "second_player_photo", "first_playerlevel",
                "second_playerlevel", "match_type", "first_playerlevelImage", "second_playerlevelImage", "prizepool",
                "first_playerlevelColor", "second_playerlevelColor", "game_mode", "game_icon"};
        Object[] values = Arrays.stream(keys).map(k -> o.get(k).getAsString()).toArray();
        // The constructor is looked up by reflection with 21 String parameters, one for each key.
        Class<?>[] types = new Class<?>[keys.length];
        Arrays.fill(types, String.class);
        // Set before the room is built, so the match is in place when RoomCodeActivity starts.
        RoomCodeActivity.matchModel = MatchModel.class.getConstructor(types).newInstance(values);
        RoomCodeActivity room = Robolectric.buildActivity(RoomCodeActivity.class,
                new Intent().putExtra("for", user().getId().equals("1") ? "start" : "wait")).setup().get();
        // The room shows the opponent once its first reply has landed.
        Host.waitFor(() -> text(room, R.id.player2name).equals(opponent));
        Intent chat = started(room, R.id.chat);
        // The chat intent must carry the opponent's name, the match id and an id of 2.
        assertEquals(Arrays.asList(opponent, o.get("id").getAsString(), "2"), Arrays.asList(chat.getStringExtra("name"),
                chat.getStringExtra("match_id"), chat.getStringExtra("id")));
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertEquals(opponent, text(screen, R.id.name));
        return screen;
    }

    /**
     * Whether Picasso has put a downloaded photo (not the placeholder) into the image view. Picasso
     * hands results over after a short delay, so the clock moves on while a test waits for this.
     */
    private static boolean loaded(Activity activity, int id) {
        // Each check moves the clock on by 50 ms, so Picasso's delayed hand-off gets a chance to
        // run between checks inside Host.waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The drawable is compared by its class's simple name, without a reference to the class
        // itself.
        return ((ImageView) activity.findViewById(id)).getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    private static String line(JsonObject m) {
        return m.get("sender_id").getAsString() + ">" + m.get("receiver_id").getAsString() + " " + m.get("msg").getAsString();
    }

    private static digi.coders.ludofansclub.model.UserDetail user() {
        // Reads the user last stored by signIn, or updated by the app, from the current
        // Application's shared preferences.
        return SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).getUser();
    }

    /** Clicks a view and answers the activity it started. */
    private static Intent started(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so a second call for the same
        // click answers null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps a date label, picks the date in the DatePickerDialog and confirms it. */
    private static void pick(Activity activity, int label, int year, int month, int day) {
        activity.findViewById(label).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate followed by the positive button hands the date to the screen's listener, and
        // idle runs whatever that listener posts.
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rows(Activity activity) {
        RecyclerView.Adapter<?> a = ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter();
        // The -1 separates a list with no adapter yet from an empty one.
        return a == null ? -1 : a.getItemCount();
    }

    private static Object fragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The shown notice popup (the dialog holding its title), or null. */
    private static Dialog notice() {
        // Searches every shown dialog, not only the latest, because other dialogs may open after
        // the notice.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.title) != null).findFirst().orElse(null);
    }

    /** Runs the looper until no "Loading..." dialog is showing. */
    private static void settle() {
        // isShowing is checked as well, because the shown-dialog list also keeps dialogs that have
        // been dismissed.
        Host.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** The item view at a position of a list, laid out first. */
    private static View row(RecyclerView list, int position) {
        // The list gets 1080 px of width and at most 4000 px of height. Without a layout pass it
        // has no view holders and findViewHolderForAdapterPosition answers null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Binds a row that has a second player, then reuses the same holder for a row without one. The
     * second player's name must be cleared, not left over from the first bind.
     */
    @Test
    public void historyRowReboundToATableWithoutSecondPlayer() throws Exception {
        // Gson reads this single-quoted JSON leniently. The trailing %s adds the second player's
        // keys, or nothing for the open table.
        String row = "{'id':'%s','amount':'50','prizepool':'90','first_playername':'rahul','first_playerlevel':'2',"
                + "'first_playerlevelColor':'#2196F3','second_playerlevelColor':'#9E9E9E','game_mode':'Classic'%s}";
        HistoryModel model = new Gson().fromJson("{'data':[" + String.format(row, "1", ",'second_playername':'priya','second_playerlevel':'1'")
                + "," + String.format(row, "2", "") + "]}", HistoryModel.class);
        HistoryAdapter adapter = new HistoryAdapter(RuntimeEnvironment.getApplication(), model.getData());
        // The holder is created against a plain FrameLayout parent, so no RecyclerView or layout
        // pass is needed.
        HistoryAdapter.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals("", text(holder.itemView, R.id.second_player));
    }
}
