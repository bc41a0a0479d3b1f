/*
 * A Robolectric test that builds a push message from a Bundle and hands it straight to
 * MyFirebaseMessagingService.onMessageReceived, then checks each effect: a posted notification, an
 * alarm sound started through MediaPlayer, the message saved in MyDatabaseHandler, one MyWorker
 * job enqueued, and MainActivity's badge shown. A second message with another title and no
 * match_id checks which of those effects depend on the message.
 */
package digi.coders.ludofansclub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;

import digi.coders.ludofansclub.activity.MainActivity;
import digi.coders.ludofansclub.helper.MyDatabaseHandler;
import digi.coders.ludofansclub.helper.MyFirebaseMessagingService;
import digi.coders.ludofansclub.helper.MyWorker;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A pushed message, handed to the app's messaging service as the push service would. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Starts the host before the test; tearDown stops it even if the test fails.
     */
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void pushedMatchNoticeIsPostedRingsIsSavedAndItsDataIsEnqueued() throws Exception {
        Host.signIn("rahul", "rahul123");
        // The create listener records the shadow of every MediaPlayer the app makes, so the list's
        // size counts the sounds created.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        Bundle push = new Bundle();
        push.putString("from", "000000000000");
        push.putString("gcm.n.e", "1");
        // The title and body set here are what the notification and database asserts read back.
        push.putString("gcm.n.title", "LFC Match Notification");
        push.putString("gcm.n.body", "priya joined your match");
        // match_id is the data entry; the second message drops it.
        push.putString("match_id", "7");
        // The service is built and called directly, so no real push service is involved.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification posted, with the pushed title and body.
        assertEquals(1, posted.size());
        assertEquals("LFC Match Notification", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("priya joined your match", shadowOf(posted.get(0)).getContentText().toString());

        assertEquals(1, players.size());
        assertEquals(R.raw.alarm, players.get(0).getSourceResId());
        // The player uses the alarm resource and has been started, not only prepared.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        assertEquals("priya joined your match",
                new MyDatabaseHandler(RuntimeEnvironment.getApplication()).fetchAllNotification().get(0).getMessageBody());
        // Jobs are counted by the tag that equals MyWorker's class name.
        assertEquals(1, WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosByTag(MyWorker.class.getName()).get().size());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.badge).getVisibility());

        // Another title, without data: saved, but no ring and no work.
        push.putString("gcm.n.title", "Chips Received");
        push.remove("match_id");
        service.onMessageReceived(new RemoteMessage(push));
        // Still one player: no new sound was created.
        assertEquals(1, players.size());
        // Both messages are saved.
        assertEquals(2, new MyDatabaseHandler(RuntimeEnvironment.getApplication()).fetchAllNotification().size());
        // Still one job: the second message enqueued nothing.
        assertEquals(1, WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosByTag(MyWorker.class.getName()).get().size());
    }
}
