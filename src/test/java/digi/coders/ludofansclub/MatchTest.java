/*
 * Robolectric tests cover creating a match through the sheet and its input checks, and the split
 * of an entry fee between bonus, deposit and winnings. They also cover the Live and My Challenges
 * lists with their badges and buttons, joining and cancelling, and the room's code, result and
 * screenshot steps. Further tests check behaviour when replies fail or arrive after a screen has
 * closed. State is built with direct API calls (create, join, running). The UI is then driven
 * through open, sheet, room and click, and balances and match rows are read back from Host.server.
 * click waits until no Loading dialog shows, and Host.waitFor runs the main looper until replies
 * land.
 */
package digi.coders.ludofansclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.gson.JsonArray;

import digi.coders.ludofansclub.activity.MainActivity;
import digi.coders.ludofansclub.activity.RoomCodeActivity;
import digi.coders.ludofansclub.activity.WebActivity;
import digi.coders.ludofansclub.fragment.HomeFragment;
import digi.coders.ludofansclub.fragment.LiveChallenges;
import digi.coders.ludofansclub.fragment.MyChallenges;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;

/** Creating a match, the challenge lists, joining and cancelling, the room, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void createMatchThroughTheSheet() throws Exception {
        MainActivity main = open("rahul");
        Dialog sheet = sheet(main);
        // Picks the first game type; without one the sheet refuses to go on.
        row(v(sheet, R.id.recycler_game), 0).performClick();
        click(row(v(sheet, R.id.recycler), 1), R.id.time); // the ₹50 slot
        // Set opens the confirmation that shows the split.
        click(sheet, R.id.set);
        Dialog confirm = dialog();
        // For 50, the bonus part is 10 % of the fee, which is 5 and under the 10 cap. The deposit
        // pays the other 45.
        assertEquals("₹5.0 ₹45.0 ₹0", split(confirm));
        click(confirm, R.id.joinnow);
        assertEquals("Match created successfully", toast());
        RecyclerView mine = list(main, MyChallenges.class);
        Host.waitFor(() -> count(mine) == 1);
        // The creator's own pending match offers only cancel.
        assertEquals("[cancel]", buttons(mine).toString());
        assertEquals("50 1 pending", match(0, "amount") + " " + match(0, "game_modeid") + " " + match(0, "match_status"));
        // Rahul starts with deposit 500, winnings 200 and bonus 50. The fee took 45 and 5, leaving
        // 455 200 45.
        assertEquals("455 200 45", balance("rahul"));
    }

    @Test
    public void sheetRefusesBadInputAndLowBalance() throws Exception {
        Dialog sheet = sheet(open("amit")); // amit has no game-app name and ₹20
        // The checks run in order (game type, name, amount, balance), and each click stops at the
        // first one that fails.
        click(sheet, R.id.set);
        assertEquals("Select Game Type", toast());
        row(v(sheet, R.id.recycler_game), 2).performClick();
        click(sheet, R.id.set);
        assertEquals("Enter Ludo King UserName", error(sheet, R.id.username));
        type(sheet, R.id.username, "AmitLK");
        // Amount rules: not empty, at least 30, a multiple of 10. For example, 45 passes the
        // minimum but 45 mod 10 is 5, so it is refused.
        String[][] refused = {{"", "Enter Amount"}, {"20", "Minimum Play Amount is ₹30"}, {"45", "amount should be multiple of ₹10"}};
        for (String[] r : refused) {
            type(sheet, R.id.amt, r[0]);
            click(sheet, R.id.set);
            // The typed amount is the assert message, so a failure names the input that slipped
            // through.
            assertEquals(r[0], r[1], error(sheet, R.id.amt));
        }
        type(sheet, R.id.amt, "30");
        click(sheet, R.id.set);
        // 30 is valid, but amit holds only 20, so the balance check refuses it and no match
        // reaches the server.
        assertEquals("Low Balance! Recharge Your Wallet First.", toast());
        assertTrue(Host.server.matches().isEmpty());
    }

    @Test
    public void feeSplitBranches() throws Exception {
        // rahul: deposit 500, winnings 200, bonus 50; bonus at most 10 % of the fee and ₹10.
        Dialog sheet = sheet(open("rahul"));
        row(v(sheet, R.id.recycler_game), 0).performClick();
        // For 200, 10 % is 20, capped at 10, and the deposit pays the remaining 190.
        assertEquals("₹10 ₹190.0 ₹0", split(sheet, "200")); // 10 % above the maximum
        // For 600, the bonus is capped at 10, the deposit gives all of its 500, and winnings cover
        // the last 90.
        assertEquals("₹10 ₹500.0 ₹90.0", split(sheet, "600")); // bonus below 10 %, above the maximum
        create("1", "50", "45"); // bonus 50 -> 5
        // For 100, 10 % is 10, but only 5 bonus is left. The deposit, now 495, pays 95.
        assertEquals("₹5.0 ₹95.0 ₹0", split(sheet, "100")); // bonus below 10 % and the maximum
        create("1", "50", "5"); // bonus 5 -> 0, deposit 450
        // With no bonus left, the deposit's 450 goes first and winnings add 150 to reach 600.
        assertEquals("₹0 ₹450.0 ₹150.0", split(sheet, "600"));
        // A deposit of 450 covers 100 alone, so winnings are not touched.
        assertEquals("₹0 ₹100 ₹0", split(sheet, "100"));
    }

    @Test
    public void challengeListsBadgesSliderAndTerms() throws Exception {
        MainActivity main = open("rahul");
        RecyclerView live = list(main, LiveChallenges.class), mine = list(main, MyChallenges.class);
        // Both badges exist and are hidden before any open match.
        Host.waitFor(() -> badge(0) != null && badge(1) != null && !badge(0).isVisible() && !badge(1).isVisible());
        // User 2's match lands in rahul's Live list, and user 1's match in his My Challenges list.
        create("2", "100", "0");
        create("1", "50", "0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the lists poll
        Host.waitFor(() -> count(live) == 1 && count(mine) == 1);
        // Live rows offer play and own rows offer cancel. Each badge counts its own list and shows
        // once that count is above zero.
        assertEquals("[play] [cancel] 1 1 true true", buttons(live) + " " + buttons(mine) + " " + badge(0).getNumber()
                + " " + badge(1).getNumber() + " " + badge(0).isVisible() + " " + badge(1).isVisible());
        create("2", "200", "0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the lists poll
        // A second match by user 2 brings the Live badge to 2.
        Host.waitFor(() -> count(live) == 2 && badge(0).getNumber() == 2);

        ViewPager slider = v(main, R.id.view_pager);
        // The slider is filled from a server reply, so the test waits for its adapter and both
        // slides.
        Host.waitFor(() -> slider.getAdapter() != null && slider.getAdapter().getCount() == 2);
        // Lays the pager out so its slide views exist as children that can be clicked.
        layout(slider);
        for (int i = 0; i < slider.getChildCount(); i++) {
            click(slider.getChildAt(i), R.id.image);
        }
        assertEquals("https://www.gamesite.example/offer", shadowOf(main).getNextStartedActivity().getDataString());
        // Clicking the first slide opened a link; clicking the second started nothing.
        assertNull(shadowOf(main).getNextStartedActivity()); // the second slide is not clickable
        // The slider turns on real time (4 s, then every 5 s): after the last of the 2 slides comes the first.
        Host.waitFor(() -> slider.getCurrentItem() == 1);
        Host.waitFor(() -> slider.getCurrentItem() == 0);

        // Terms open a WebActivity whose title comes from the started intent.
        click(main, R.id.termsOfService);
        Activity web = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Terms Of Service", text(web, R.id.title));
    }

    @Test
    public void buttonsFollowCreatorJoinerAndStatus() throws Exception {
        // Four matches by rahul. Priya joins 2 to 4, 3 and 4 are started, and priya reports a loss
        // in 4.
        for (int i = 1; i <= 4; i++) {
            create("1", "50", "0");
        }
        for (int i = 2; i <= 4; i++) {
            join("" + i);
        }
        running("3");
        running("4");
        call(api().sendResult(key(), "2", "loss", "4", "", ""));
        // Matches 1 to 4: pending, roomdetail, running, resultupload.
        assertEquals("[] [cancel, start, result, result]", lists("rahul"));
        assertEquals("[play] [start, result, result]", lists("priya"));
        // Amit sees play on the open match. Joined matches stay in his Live list with no visible
        // button, shown as empty strings.
        assertEquals("[play, , , ] []", lists("amit"));
        // Amit has no match of his own, so the My Challenges badge stays hidden.
        assertFalse(badge(1).isVisible());
    }

    @Test
    public void joinAndCancel() throws Exception {
        create("1", "50", "0");
        MainActivity main = open("priya");
        RecyclerView live = list(main, LiveChallenges.class);
        Host.waitFor(() -> count(live) == 1);
        click(row(live, 0), R.id.play);
        // Joining first shows a confirmation, so the test waits for a dialog holding joinnow.
        Host.waitFor(() -> dialog() != null && v(dialog(), R.id.joinnow) != null);
        Dialog confirm = dialog();
        // The joiner's split for a 50 match is the same as the creator's: 5 bonus and 45 deposit.
        assertEquals("₹5.0 ₹45.0 ₹0 priya", split(confirm) + " " + text(confirm, R.id.user_id));
        click(confirm, R.id.joinnow);
        Host.waitFor(() -> "Match joined successfully".equals(toast()));
        Intent room = shadowOf(main).getNextStartedActivity();
        // A joiner enters the room with for set to wait.
        assertEquals(RoomCodeActivity.class.getName() + " wait", room.getComponent().getClassName() + " " + room.getStringExtra("for"));
        // The match moves to roomdetail with user 2 as the second player.
        assertEquals("roomdetail 2", match(0, "match_status") + " " + match(0, "second_playerid"));
        // Priya's deposit fell by 45 and her bonus by 5, so she started at 300 0 20.
        assertEquals("255 0 15", balance("priya"));

        create("1", "100", "0");
        RecyclerView mine = list(open("rahul"), MyChallenges.class);
        Host.waitFor(() -> count(mine) == 2);
        // Row 1 is the pending 100 match. The refund returns its 100, so only the first match's 50
        // remains taken from the 500 deposit.
        click(row(mine, 1), R.id.cancel);
        reason("Changed my mind");
        Host.waitFor(() -> count(mine) == 1);
        assertEquals("Match cancelled and entry fee refunded", toast());
        assertEquals("450 200 50", balance("rahul"));
    }

    @Test
    public void roomWithBothPlayers() throws Exception {
        create("1", "50", "0");
        join("1");
        RoomCodeActivity room = room("rahul");
        // An empty code is refused before any request.
        click(room, R.id.send);
        assertEquals("Enter Room Code", error(room, R.id.send_room_code));
        type(room, R.id.send_room_code, "ABCD1234");
        click(room, R.id.send);
        assertEquals("Room code sent", toast());
        // Once the code is sent, the wait layout replaces the send layout.
        assertTrue(shown(room, R.id.wait_layout) && !shown(room, R.id.send_layout));
        click(room, R.id.notify);
        assertEquals("Notification sent to priya", toast());
        assertTrue(shown(room, R.id.progress) && !v(room, R.id.notify).isClickable()); // the cool-down

        // room() signs priya in and reopens the room, where she sees the code and an ok button.
        RoomCodeActivity joiner = room("priya");
        assertTrue(shown(joiner, R.id.ok));
        assertEquals("ABCD1234", text(joiner, R.id.rec_room_code));
        click(joiner, R.id.ok);
        // Confirms in the dialog that she has joined the room, which starts the match.
        click(dialog(), R.id.joined);
        assertEquals("Joining confirmed, the match has started", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the next poll
        Host.waitFor(() -> shown(joiner, R.id.result_layout));

        // Rahul reopens the room and reports a loss. He uploads no screenshot, and his room closes
        // afterwards.
        room = room("rahul");
        assertTrue(shown(room, R.id.result_layout));
        click(room, R.id.lost);
        click(room, R.id.result);
        assertEquals("Result uploaded successfully", toast());
        assertTrue(room.isFinishing());

        RoomCodeActivity winner = room("priya");
        click(winner, R.id.win);
        screenshot(winner);
        // The match completes only when both results are in, so the winner's upload is the one
        // that finishes it.
        click(winner, R.id.result);
        assertEquals("Result uploaded, the match is completed", toast());
        assertEquals("completed", match(0, "match_status"));
        assertEquals("₹ 360", text(open("priya"), R.id.wallet_price)); // 250 + 90 won + 20 bonus
    }

    @Test
    public void roomCodeLengthCancelAndResultNeeds() throws Exception {
        create("1", "50", "0");
        join("1");
        RoomCodeActivity room = room("rahul");
        // Both 7 and 9 characters are refused, so only an 8-character code such as ABCD1234
        // passes.
        for (String wrong : new String[]{"ABCD123", "ABCD12345"}) {
            type(room, R.id.send_room_code, wrong);
            click(room, R.id.send);
            assertEquals(wrong, "Enter Valid Room Code", error(room, R.id.send_room_code));
        }
        click(room, R.id.cancel_match);
        reason("Opponent did not come");
        Host.waitFor(room::isFinishing);
        assertEquals("Your Match is Canceled", toast());
        // Cancelling clears room_id, so the second part of the string is empty.
        assertEquals("cancelled ", match(0, "match_status") + " " + match(0, "room_id"));

        // A second match is created, index 1 on the server, which priya joins and starts with
        // rahul.
        create("1", "50", "0");
        join("2");
        running("2");
        RoomCodeActivity joiner = room("priya");
        click(joiner, R.id.result);
        assertEquals("Select Match Result", toast());
        click(joiner, R.id.win);
        click(joiner, R.id.result);
        assertEquals("Select Screenshot", toast());
        click(joiner, R.id.button); // a picture that can't be read is not taken
        Intent pick = shadowOf(joiner).getNextStartedActivityForResult().intent;
        java.io.File gone = new java.io.File(joiner.getCacheDir(), "gone.png");
        // The returned file does not exist, so reading it fails. The toast names the file and no
        // screenshot is kept.
        shadowOf(joiner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        assertTrue(toast(), toast().contains("gone.png"));
        click(joiner, R.id.result);
        assertEquals("Select Screenshot", toast());
        // Switching to cancel asks for a reason in place of a screenshot.
        click(joiner, R.id.cancel);
        click(joiner, R.id.result);
        assertEquals("Enter Reason", error(joiner, R.id.et_reason));
        // None of the refused submissions reached the server, so priya's status on match 1 is
        // still empty.
        assertEquals("", match(1, "second_player_status"));
    }

    @Test
    public void closedRoomPollsNoMore() throws Exception {
        create("1", "50", "0");
        join("1");
        MainActivity main = open("rahul");
        RecyclerView mine = list(main, MyChallenges.class);
        Host.waitFor(() -> count(mine) > 0);
        click(row(mine, 0), R.id.start);
        RoomCodeActivity room;
        synchronized (Host.server) { // the stand-in answers the first poll only once the room is closed
            room = Robolectric.buildActivity(RoomCodeActivity.class, shadowOf(main).getNextStartedActivity())
                    .setup().pause().stop().destroy().get();
        }
        // The first poll's reply still fills amt on the destroyed activity.
        Host.waitFor(() -> !text(room, R.id.amt).isEmpty());
        // Clearing amt marks the view, so any later poll that wrote to it again would show up.
        type(room, R.id.amt, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // when a next poll would be due
        idle(2000);
        // amt stayed empty, so no poll ran after the room closed.
        assertEquals("", text(room, R.id.amt));
    }

    /** Signs the user in on this device and opens the main screen. */
    static MainActivity open(String user) throws Exception {
        // Each seeded user's password is their name followed by 123.
        Host.signIn(user, user + "123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    static Dialog sheet(MainActivity main) {
        // The set_match button opens the match sheet as the latest dialog.
        click(main, R.id.set_match);
        return dialog();
    }

    /** The split that the confirmation shows for an amount typed in the sheet. */
    static String split(Dialog sheet, String amount) {
        type(sheet, R.id.amt, amount);
        click(sheet, R.id.set);
        Dialog confirm = dialog();
        // Closes the confirmation with exit so the sheet can take the next amount. Its views can
        // still be read after that.
        click(confirm, R.id.exit);
        return split(confirm);
    }

    /** Bonus, deposit and winnings used, as the confirmation shows them. */
    static String split(Dialog confirm) {
        return text(confirm, R.id.use_bonus) + " " + text(confirm, R.id.useadd) + " " + text(confirm, R.id.usewin);
    }

    /** The visible buttons of each row of this user's Live and My Challenges. */
    static String lists(String user) throws Exception {
        MainActivity main = open(user);
        RecyclerView live = list(main, LiveChallenges.class), mine = list(main, MyChallenges.class);
        Host.waitFor(() -> badge(0) != null && badge(1) != null); // both lists have answered
        return buttons(live) + " " + buttons(mine);
    }

    static List<String> buttons(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // count() is 0 for a hidden list, so no rows are laid out for it.
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            // Each row's label joins the names of all its visible buttons; an empty label means
            // none is visible.
            rows.add((shown(row, R.id.play) ? "play" : "") + (shown(row, R.id.start) ? "start" : "")
                    + (shown(row, R.id.cancel) ? "cancel" : "") + (shown(row, R.id.result) ? "result" : ""));
        }
        return rows;
    }

    /** The room that the start or result button of the user's first match in My Challenges opens. */
    static RoomCodeActivity room(String user) throws Exception {
        MainActivity main = open(user);
        RecyclerView mine = list(main, MyChallenges.class);
        Host.waitFor(() -> count(mine) > 0);
        View row = row(mine, 0);
        // Creators get start and joiners get result, depending on the match status. Either one
        // opens the room.
        click(row, shown(row, R.id.start) ? R.id.start : R.id.result);
        RoomCodeActivity room = Robolectric.buildActivity(RoomCodeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Host.waitFor(() -> !text(room, R.id.amt).isEmpty()); // the first poll has landed
        // Waits for the Loading dialog from opening the room to close.
        settle();
        return room;
    }

    /** Picks a screenshot through the gallery intent and waits until it is encoded. */
    static void screenshot(RoomCodeActivity room) {
        click(room, R.id.button);
        Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData()); // the user's pictures
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40x40 PNG made in memory serves as the picked picture.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri image = Uri.parse("content://gallery.example/shot/7");
        // The content resolver answers this uri with the PNG bytes, so the screen can read the
        // picture it was handed.
        shadowOf(room.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(png.toByteArray()));
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The picture is encoded on AsyncTask's pool. Once the pool's completed-task count rises
        // above this value, the encoding has finished.
        long done = pool.getCompletedTaskCount();
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        Host.waitFor(() -> pool.getCompletedTaskCount() > done);
        // Runs what the finished task posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(MainActivity main, Class<?> tab) {
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // Finds the tab fragment of the given class among HomeFragment's child fragments. It
        // throws if that tab is not attached.
        return v(home.getChildFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().get().getView(), R.id.recycler_view);
    }

    static int count(RecyclerView list) {
        // A hidden list counts as empty, even when its adapter still holds rows.
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    static BadgeDrawable badge(int tab) {
        // Reads the tab layout through HomeFragment's static field, so it reflects the most
        // recently created home screen.
        return HomeFragment.tab_layout.getTabAt(tab).getBadge();
    }

    static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void layout(View v) {
        // A height spec of 0 is UNSPECIFIED, so the view takes the full height its content asks
        // for.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    static void settle() {
        Host.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    static <T extends View> T v(Object root, int id) {
        // Anything that is not an Activity or a Dialog is taken to be a View.
        return root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
    }

    /** Clicks a view and waits until no "Loading..." dialog shows. */
    static void click(Object root, int id) {
        v(root, id).performClick();
        settle();
    }

    static void type(Object root, int id, String text) {
        ((TextView) v(root, id)).setText(text);
    }

    static String text(Object root, int id) {
        return ((TextView) v(root, id)).getText().toString();
    }

    static String error(Object root, int id) {
        // String.valueOf turns a missing error into the text null.
        return String.valueOf(((TextView) v(root, id)).getError());
    }

    static boolean shown(Object root, int id) {
        return v(root, id).getVisibility() == View.VISIBLE;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Answers the reason popup: empty first (refused), then with a reason. */
    static void reason(String why) {
        Dialog popup = dialog();
        // An empty reason is refused with Required! before the real one is sent.
        click(popup, R.id.yes);
        assertEquals("Required!", error(popup, R.id.reason));
        type(popup, R.id.reason, why);
        click(popup, R.id.yes);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Deposit, winnings and bonus on the server. */
    static String balance(String user) {
        Map<String, String> u = Host.server.userFields(user);
        // Reads the server's stored fields for the user, not what any screen shows.
        return u.get("wallet") + " " + u.get("winning") + " " + u.get("bonus");
    }

    static GetDataService api() {
        return ProductInstance.getRetrofit().create(GetDataService.class);
    }

    static String key() {
        return Keys.readFirstKey();
    }

    /** A match created on the server by a player who pays the bonus given and the rest from the deposit. */
    static void create(String userId, String amount, String bonus) throws Exception {
        // The deposit part is the amount minus the bonus, with winnings at 0. For example, 50 with
        // bonus 45 pays 5 from the deposit.
        call(api().setMatch(key(), userId, amount, "LK", "4", "1", bonus, "0", "" + (Integer.parseInt(amount) - Integer.parseInt(bonus))));
    }

    /** priya joins a ₹50 match from her deposit. */
    static void join(String matchId) throws Exception {
        call(api().joinMatch(key(), "2", matchId, "PriyaLK", 4, "0", "0", "50"));
    }

    /** rahul sends a room code for the match and priya confirms she joined the room. */
    static void running(String matchId) throws Exception {
        call(api().roomCode(key(), "1", "ABCD1234", matchId));
        // After these two calls the match counts as running.
        call(api().roomcodestatus(key(), "2", matchId));
    }

    static String match(int index, String key) {
        // The index is the match's position in the server's list.
        return Host.server.matches().get(index).get(key);
    }

    static void call(Call<JsonArray> call) throws Exception {
        JsonArray reply = call.execute().body();
        // The whole reply is the assert message, so a refused call prints the server's answer.
        assertEquals(reply.toString(), "success", reply.get(0).getAsJsonObject().get("res").getAsString());
    }

    @Test
    public void usableBonusMustCoverTheFee() throws Exception {
        create("1", "500", "0"); // rahul keeps winnings 200 and bonus 50, of which ₹10 is usable
        // Gives the Live list a 250 match for rahul to try to join.
        create("2", "250", "0");
        MainActivity main = open("rahul");
        Dialog sheet = sheet(main);
        row(v(sheet, R.id.recycler_game), 0).performClick();
        // Rahul then has deposit 0, winnings 200 and usable bonus 10, 210 in all, which is below
        // 250.
        type(sheet, R.id.amt, "250");
        RecyclerView live = list(main, LiveChallenges.class);
        Host.waitFor(() -> count(live) == 1);
        String low = "Low Balance! Recharge Your Wallet First.";
        // Creating and joining both refuse the 250 amount with the same toast.
        assertEquals(low + " " + low, toastAfter(sheet, R.id.set) + " " + toastAfter(row(live, 0), R.id.play));
    }

    @Test
    public void reboundRowShowsTheOpenTable() throws Exception {
        create("1", "50", "0");
        join("1");
        create("1", "50", "0");
        MainActivity main = open("rahul");
        RecyclerView mine = list(main, MyChallenges.class);
        Host.waitFor(() -> count(mine) == 2);
        RecyclerView.Adapter adapter = mine.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(mine, 0);
        adapter.bindViewHolder(holder, 0);
        // Finds which position holds the open table, whatever order the list uses.
        int open = text(holder.itemView, R.id.second_player).isEmpty() ? 0 : 1;
        adapter.bindViewHolder(holder, 1 - open); // the table priya joined
        // The open table is bound into the holder that just showed priya's table, so anything left
        // from that bind would show.
        adapter.bindViewHolder(holder, open);
        String slot = text(holder.itemView, R.id.tv_l2) + "|" + ((ImageView) v(holder.itemView, R.id.level_image2)).getDrawable() + "|";
        shadowOf(main).clearNextStartedActivities();
        v(holder.itemView, R.id.l2).performClick();
        // Expected are empty level text, no level image, and no activity started by tapping the
        // empty second slot.
        assertEquals("|null|null", slot + shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void errorStatusWithoutBodyIsReported() throws Exception {
        create("1", "50", "0");
        create("2", "50", "0");
        Host.signIn("rahul", "rahul123");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        RecyclerView live = list(main, LiveChallenges.class), mine = list(main, MyChallenges.class);
        // Both lists are filled before the server is switched, so rows exist to click.
        Host.waitFor(() -> count(live) == 1 && count(mine) == 1);
        Dialog sheet = sheet(main);
        row(v(sheet, R.id.recycler_game), 0).performClick();
        type(sheet, R.id.amt, "50");
        // From here on every request gets status 500 with no body.
        System.setProperty("api.base.url", Host.failingServer());
        // The app shows the message of the exception it gets when parsing the missing body as a
        // JSON array.
        String none = "Value null of type org.json.JSONObject$1 cannot be converted to JSONArray";
        assertEquals(none, toastAfter(row(live, 0), R.id.play));
        assertEquals(none, toastAfter(sheet, R.id.set));
        click(row(mine, 0), R.id.cancel);
        type(dialog(), R.id.reason, "Changed my mind");
        assertEquals(none, toastAfter(dialog(), R.id.yes));
        screen.pause().resume(); // the balances reload
        idle(1000);
        // The failed cancel left the match pending.
        assertEquals("pending", match(0, "match_status"));
        synchronized (Host.server) { // the reply comes once the screen has closed
            v(sheet, R.id.set).performClick();
            screen.pause().stop().destroy();
        }
        // Gives the late reply time to reach the destroyed screen. The test passes as long as
        // nothing throws.
        idle(1000);
    }

    @Test
    public void leavingTheScreenEndsItsTimers() throws Exception {
        // Counts Timer threads before the screen opens, so only the ones it starts are compared.
        long timers = timers();
        Host.signIn("rahul", "rahul123");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView live = list(screen.get(), LiveChallenges.class), mine = list(screen.get(), MyChallenges.class);
        Host.waitFor(() -> badge(0) != null && badge(1) != null); // both lists have answered
        screen.pause().stop().restart().resume().pause().stop(); // back and away again while both lists reload
        idle(1000);
        create("2", "100", "0");
        create("1", "50", "0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // a poll would be due
        idle(1000);
        // The stopped lists did not poll, so the two new matches never showed up.
        assertEquals("0 0", count(live) + " " + count(mine));
        screen.destroy();
        Host.waitFor(() -> timers() <= timers); // the slider's Timer thread has ended
    }

    /** Clicks a view and answers the toast it leads to, or "none" when a join confirmation opens. */
    static String toastAfter(Object root, int id) {
        // Counts toasts rather than comparing their text, so a repeat of the same text still
        // registers.
        int shown = ShadowToast.shownToastCount();
        Dialog before = dialog();
        click(root, id);
        // Stops on a new toast, or on a new dialog holding joinnow, the join confirmation.
        Host.waitFor(() -> ShadowToast.shownToastCount() > shown || dialog() != before && v(dialog(), R.id.joinnow) != null);
        return ShadowToast.shownToastCount() > shown ? toast() : "none";
    }

    /** Runs the main looper for this long in real time, so replies on their way land. */
    static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Host.waitFor keeps running the looper until the time has passed, so replies land
        // meanwhile.
        Host.waitFor(() -> System.currentTimeMillis() > end);
    }

    static long timers() {
        // java.util.Timer names its threads Timer- followed by a number unless it is given a name.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }
}
