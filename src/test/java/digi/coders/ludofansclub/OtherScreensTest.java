/*
 * Robolectric tests for several secondary screens of the app, each run against a local host that
 * is started with rahul signed in before every test and stopped after it. Several tests first call
 * ProfileTest.settleMatch("1") so that the lists have a result for match 1. Each test then builds
 * an activity and uses Host.waitFor to wait for lists that load asynchronously. It checks rendered
 * rows, toasts, started intents or badge visibility. Some tests also change global state: the
 * api.base.url system property and the static MainActivity.howtouploadresult.
 */
package digi.coders.ludofansclub;

import static digi.coders.ludofansclub.ProfileTest.settleMatch;
import static digi.coders.ludofansclub.ProfileTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;

import digi.coders.ludofansclub.activity.*;
import digi.coders.ludofansclub.helper.*;
import digi.coders.ludofansclub.model.NotificationBadgeModel;

import java.util.Calendar;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Top players, leaderboard, notifications, contact admin, agent, how-to, web pages. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * Runs before each test, so every test begins with the host running and rahul signed in.
     */
    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.signIn("rahul", "rahul123");
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * Reads the text of a TextView inside a RecyclerView row. position is an index among the
     * currently attached child views, not an adapter position, so an index past the laid-out rows
     * gives a null child and a NullPointerException.
     */
    static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void topPlayersByMonth() throws Exception {
        settleMatch("1");
        TopPlayers top = Robolectric.buildActivity(TopPlayers.class).setup().get();
        RecyclerView list = top.findViewById(R.id.recycler);
        // The list fills asynchronously; one row is expected because only rahul has a result after
        // match 1.
        Host.waitFor(() -> list.getChildCount() == 1);
        assertEquals("rahul", row(list, 0, R.id.name));
        assertEquals("₹ 90", row(list, 0, R.id.amount));

        // The calendar's first child is a strip of six month cells. Index 0 is five months before
        // now and index 5 is the current month, as the title checks below confirm.
        ViewGroup strip = (ViewGroup) ((ViewGroup) top.findViewById(R.id.calendarView)).getChildAt(0);
        assertEquals(6, strip.getChildCount());
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.MONTH, -5);
        strip.getChildAt(0).performClick();
        // An empty month shows up as a cleared adapter plus the visible "no" view rather than as
        // zero rows.
        Host.waitFor(() -> list.getAdapter() == null);
        assertEquals("Top Players of " + DateFormat.format("MMM-yyyy", earliest), text(top, R.id.month));
        assertEquals(View.VISIBLE, top.findViewById(R.id.no).getVisibility());
        strip.getChildAt(5).performClick();
        Host.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Top Players of " + DateFormat.format("MMM-yyyy", Calendar.getInstance()), text(top, R.id.month));
        // Any request after this point goes to a server that answers with an error.
        System.setProperty("api.base.url", Host.failingServer()); // the server answers with an error status
        strip.getChildAt(0).performClick();
        // An error response is shown the same way as an empty month: no adapter and the "no" view
        // visible.
        Host.waitFor(() -> list.getAdapter() == null);
        assertEquals(View.VISIBLE, top.findViewById(R.id.no).getVisibility());
    }

    @Test
    public void leaderboardByGame() throws Exception {
        settleMatch("1");
        LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
        RecyclerView games = board.findViewById(R.id.recycler_cat), list = board.findViewById(R.id.recycler);
        Host.waitFor(() -> list.getChildCount() == 1);
        // Three game categories are listed; the board starts on a game where rahul has a result.
        assertEquals(3, games.getChildCount());
        assertEquals("rahul", row(list, 0, R.id.name));
        assertEquals("₹ 90", row(list, 0, R.id.amount));
        // Selecting the second game gives an empty board, shown by a cleared adapter.
        games.getChildAt(1).performClick();
        Host.waitFor(() -> list.getAdapter() == null);
        assertEquals(View.VISIBLE, board.findViewById(R.id.no).getVisibility());
    }

    @Test
    public void notificationsListAndClearTheBadge() throws Exception {
        settleMatch("1");
        // Writes a notification straight into the local database so the badge is already visible
        // when the main screen first opens.
        new MyDatabaseHandler(RuntimeEnvironment.getApplication()).saveNotificationData(new NotificationBadgeModel("Room Code", "AB12CD34"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View badge = main.get().findViewById(R.id.badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        main.get().findViewById(R.id.notification).performClick();
        // Keeps the intent the notification button started, then pauses and stops main so it can
        // later be brought back as if returning from that screen.
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        NotificationActivity notes = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        RecyclerView list = notes.findViewById(R.id.recycler);
        Host.waitFor(() -> list.getChildCount() > 0);
        assertEquals("Match Result", row(list, 0, R.id.title));
        assertTrue(row(list, 0, R.id.msg).startsWith("You won match #1"));
        notes.finish();
        // After returning from the notification list the badge is gone, so viewing the list
        // cleared the stored count.
        main.restart().start().resume();
        assertEquals(View.GONE, badge.getVisibility());
        Bundle push = new Bundle(); // a new push is saved while the main screen is paused
        // With "gcm.n.e" set, the title and body keys form a notification payload that
        // RemoteMessage reads.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Chips Received");
        push.putString("gcm.n.body", "priya sent you 50 chips");
        main.pause();
        // Delivers the message straight to a service instance created by Robolectric, without
        // going through Firebase.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        // Resuming makes the main screen show the badge again for the push saved while it was
        // paused.
        main.resume();
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void contactAdminSendsAndListsQueries() throws Exception {
        ContactAdminActivity contact = Robolectric.buildActivity(ContactAdminActivity.class).setup().get();
        EditText subject = contact.findViewById(R.id.subject), query = contact.findViewById(R.id.query);
        RecyclerView list = contact.findViewById(R.id.recycler);
        // Submitting empty sets an error on subject first; query is checked only once subject has
        // text.
        contact.findViewById(R.id.submit).performClick();
        assertNotNull(subject.getError());
        subject.setText("Wallet");
        contact.findViewById(R.id.submit).performClick();
        assertNotNull(query.getError());
        for (String s : new String[]{"Deposit", "Withdrawal"}) {
            subject.setText(s);
            query.setText(s + " is late");
            contact.findViewById(R.id.submit).performClick();
            // Waits until the form is cleared and the list is filled, so the second submit does
            // not overlap the first.
            Host.waitFor(() -> subject.getText().length() == 0 && list.getChildCount() > 0);
        }
        // Two queries were sent, so the latest toast names ticket #2.
        assertEquals("Your query has been submitted, ticket #2", ShadowToast.getTextOfLatestToast());
        Host.waitFor(() -> list.getChildCount() == 2);
        // Rows come newest first: row 0 is the Withdrawal query and row 1 is Deposit.
        assertEquals("Subject : Withdrawal", row(list, 0, R.id.subject));
        assertEquals("Query : Deposit is late", row(list, 1, R.id.query));
    }

    @Test
    public void agentRequestGoesToAdmin() throws Exception {
        AgentActivity agent = Robolectric.buildActivity(AgentActivity.class).setup().get();
        EditText message = agent.findViewById(R.id.message);
        agent.findViewById(R.id.submit).performClick();
        assertNotNull(message.getError());
        message.setText("I run a gaming cafe");
        agent.findViewById(R.id.submit).performClick();
        Host.waitFor(() -> message.getText().length() == 0);
        assertEquals("Your request to become an agent has been sent to the admin", ShadowToast.getTextOfLatestToast());
        // Reads the stored queries back through the API with the first key and id "1", to check
        // the request was saved under the subject Become Agent.
        GetDataService s = ProductInstance.getRetrofit().create(GetDataService.class);
        assertTrue(ProfileTest.call(s.allQuery(Keys.readFirstKey(), "1")).toString().contains("\"subject\":\"Become Agent\""));
    }

    @Test
    public void howToPlayRowsOpenTheLinks() throws Exception {
        // Clearing the static lets the wait below see a value loaded by this MainActivity rather
        // than a leftover from an earlier test.
        MainActivity.howtouploadresult = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> MainActivity.howtouploadresult != null);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav_play);
        // Waits until the play tab's view is inflated and its rows can be found.
        Host.waitFor(() -> main.findViewById(R.id.upload_result) != null);
        int[] rows = {R.id.how_to_play, R.id.create_match, R.id.play_match, R.id.add_money, R.id.withdraw,
                R.id.send_room_code, R.id.get_room_code, R.id.play_game, R.id.upload_result};
        String[] links = "how-to-play create-match play-match add-money withdraw send-room-code get-room-code play-game upload-result".split(" ");
        // Drops intents started during setup so each getNextStartedActivity call returns the one
        // from that click.
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://video.example/" + links[i], view.getDataString());
        }
    }

    @Test
    public void webActivityShowsTitleAndLoadsLink() {
        // The extras "tittle" and "link" supply the page title and the URL the WebView loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("tittle", "About Us").putExtra("link", "https://www.gamehub.example/About.php");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("About Us", text(web, R.id.title));
        assertEquals("https://www.gamehub.example/About.php", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // The back button finishes the activity.
        web.findViewById(R.id.back).performClick();
        assertTrue(web.isFinishing());
    }
}
