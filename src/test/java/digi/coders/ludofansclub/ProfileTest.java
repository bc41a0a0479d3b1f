/*
 * Robolectric tests that drive the profile screens against the server started through Host: the
 * match counts shown after one settled match, the photo crop-and-upload round trip, editing the
 * profile and changing the password, form refusals, and the refer-and-earn screen. Each test signs
 * in through Host first, then compares what the app shows and stores with what the server holds.
 * The static helpers read the user SharedPrefManager keeps, read and type into views, and run
 * GetDataService calls synchronously with a success check. settleMatch chains those calls so that
 * one finished match exists before ProfileActivity is opened.
 */
package digi.coders.ludofansclub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import digi.coders.ludofansclub.activity.*;
import digi.coders.ludofansclub.helper.*;
import digi.coders.ludofansclub.model.UserDetail;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The profile (photo, UpdateProfile, ChangePassword) and refer and earn. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * The user the app last stored on the device; tests compare it with the server's fields to
     * prove a reply was written back locally as well.
     */
    static UserDetail stored() {
        return SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).getUser();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the activity has no view with that id.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Runs the request on the calling thread and checks that the first element's res is "success",
     * with the whole reply as the failure message. If the body is null, as Retrofit returns for an
     * unsuccessful response, reply.toString() throws NullPointerException before the check.
     */
    static JsonArray call(retrofit2.Call<JsonArray> call) throws Exception {
        JsonArray reply = call.execute().body();
        assertEquals(reply.toString(), "success", reply.get(0).getAsJsonObject().get("res").getAsString());
        return reply;
    }

    /** rahul beats priya in a match of this game mode (entry 50, prize 90): the wins the boards read. */
    static void settleMatch(String mode) throws Exception {
        // The calls run in match order. The first creates the match and returns the id that every
        // later call needs, so the creation must come first.
        GetDataService s = ProductInstance.getRetrofit().create(GetDataService.class);
        // The first key from Keys is passed as the first argument of every call below.
        String key = Keys.readFirstKey();
        // The new match's id is read from the first reply at [0].data[0].id.
        String id = call(s.setMatch(key, "1", "50", "RahulLK", "4", mode, "0", "0", "50"))
                .get(0).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        // The second user joins the same match id.
        call(s.joinMatch(key, "2", id, "PriyaLK", 4, "0", "0", "50"));
        // The first user sets the room code; the second user's room-code status call follows it.
        call(s.roomCode(key, "1", "AB12CD34", id));
        call(s.roomcodestatus(key, "2", id));
        // Both players report a result for the same match: a win with a screenshot string from the
        // first user, then a loss with empty strings from the second.
        call(s.sendResult(key, "1", "win", id, "aGVsbG8=", ""));
        call(s.sendResult(key, "2", "loss", id, "", ""));
    }

    /**
     * One settled match, then the profile numbers, then two photo uploads: one that reaches the
     * server and one whose file cannot be read.
     */
    @Test
    public void profileShowsStatsAndUploadsCroppedPhoto() throws Exception {
        Host.signIn("rahul", "rahul123");
        // Settling the match before the profile opens is what makes played 1, win 1 and loss 0 the
        // expected values.
        settleMatch("1");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The counts arrive in an asynchronous reply, so the test waits on played first; the later
        // asserts read the same filled-in screen.
        Host.waitFor(() -> text(profile, R.id.played).equals("1"));
        assertEquals("1", text(profile, R.id.win));
        assertEquals("0", text(profile, R.id.loss));
        assertEquals("₹500", text(profile, R.id.deposited));
        assertEquals("₹90", text(profile, R.id.winnings));

        // The photo button: the crop screen asks the gallery, the picked image comes back cropped.
        profile.findViewById(R.id.image_btn).performClick();
        // The crop request intent is kept because it is handed back later as the request whose
        // result the profile receives.
        Intent cropIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The crop screen is built from the profile's own intent, and it in turn starts a pick
        // request for result.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        // A real 40×20 PNG is written to the cache directory, so the crop screen has a readable
        // image to return.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the crop screen's pick request with the file's URI, as a gallery would.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The server's photo before the upload, read so that a change can be detected.
        String before = Host.server.userFields("rahul").get("photo");
        // The crop screen's own result intent is delivered to the profile under the original crop
        // request.
        shadowOf(profile).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // Both sides must agree: the server photo has changed, and the stored user carries the
        // same value.
        Host.waitFor(() -> !Host.server.userFields("rahul").get("photo").equals(before)
                && stored().getPhoto().equals(Host.server.userFields("rahul").get("photo")));

        // A crop that can't be read back uploads nothing, not the earlier photo, and says why.
        String uploaded = Host.server.userFields("rahul").get("photo");
        // Clears earlier toasts, so the wait below is satisfied only by a toast from this failed
        // upload.
        ShadowToast.reset();
        // This file is never written, so the URI handed back points at nothing readable.
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png");
        shadowOf(profile).receiveResult(cropIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server still holds the photo from the first upload.
        assertEquals(uploaded, Host.server.userFields("rahul").get("photo"));
    }

    /**
     * Edits name and game username, then changes the password, checking the server, the stored
     * user and the screens each time.
     */
    @Test
    public void updateProfileAndChangePassword() throws Exception {
        Host.signIn("rahul", "rahul123");
        // The controller is kept so the profile can be stopped while UpdateProfile runs and then
        // brought back through restart, start and resume.
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class).setup();
        profile.get().findViewById(R.id.edit_profile).performClick();
        // UpdateProfile gets exactly the intent the profile started.
        Intent edit = shadowOf(profile.get()).getNextStartedActivity();
        profile.pause().stop();
        UpdateProfile update = Robolectric.buildActivity(UpdateProfile.class, edit).setup().get();
        // The form opens filled with the signed-in user's current details.
        assertEquals("Rahul Verma", text(update, R.id.name));
        assertEquals("RahulLK", text(update, R.id.ludokinguser_name));
        assertEquals("rahul@mail.example", text(update, R.id.email));
        type(update, R.id.name, "Rahul V");
        type(update, R.id.ludokinguser_name, "RV_King");
        update.findViewById(R.id.save).performClick();
        // The screen finishing is the sign that the save reply has arrived.
        Host.waitFor(update::isFinishing);
        assertEquals("Rahul V", Host.server.userFields("rahul").get("name"));
        assertEquals("RV_King", stored().getLudokinguser_name());
        // Returning to the profile must show the edited values without rebuilding the activity.
        profile.restart().start().resume();
        assertEquals("Rahul V", text(profile.get(), R.id.name));
        // endsWith, because the label puts text before the game username.
        assertTrue(text(profile.get(), R.id.ludoking_username).endsWith("RV_King"));

        ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        type(change, R.id.old_pass, "rahul123");
        type(change, R.id.new_pass, "fresh456");
        type(change, R.id.con_pass, "fresh456");
        change.findViewById(R.id.change).performClick();
        // As with the profile form, finishing marks the reply.
        Host.waitFor(change::isFinishing);
        assertEquals("fresh456", Host.server.userFields("rahul").get("password"));
        assertEquals("fresh456", stored().getPassword());
        // What MainActivity.checkDetails sends: the stored user still signs in.
        GetDataService s = ProductInstance.getRetrofit().create(GetDataService.class);
        // The call helper asserts success, so the stored username and new password are accepted by
        // the server.
        call(s.checkUser(Keys.readFirstKey(), stored().getUsername(), stored().getPassword()));
    }

    /**
     * Each refusal sets an error on the field and leaves the screen open, with no request made.
     */
    @Test
    public void profileAndPasswordRefusals() throws Exception {
        Host.signIn("rahul", "rahul123");
        UpdateProfile update = Robolectric.buildActivity(UpdateProfile.class).setup().get();
        // A name of only spaces counts as empty.
        type(update, R.id.name, "  ");
        update.findViewById(R.id.save).performClick();
        assertNotNull(((EditText) update.findViewById(R.id.name)).getError());
        assertFalse(update.isFinishing());

        // Validation runs in field order: each click stops at the first field that fails, so
        // filling one field per click moves the error to the next.
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        EditText old = change.findViewById(R.id.old_pass), neu = change.findViewById(R.id.new_pass),
                con = change.findViewById(R.id.con_pass);
        View button = change.findViewById(R.id.change);
        button.performClick();
        assertNotNull(old.getError());
        old.setText("rahul123");
        button.performClick();
        assertNotNull(neu.getError());
        neu.setText("fresh456");
        button.performClick();
        assertNotNull(con.getError());
        // Confirmation differs from the new password by one character.
        con.setText("fresh457");
        // Clears the earlier "empty" error, so the assert below proves that the mismatch set a new
        // one.
        con.setError(null);
        button.performClick();
        assertNotNull(con.getError());
        assertFalse(change.isFinishing());
    }

    /**
     * Shows the referral code, shares it, lists referrals, covers a user with none, and covers a
     * reply that arrives after the screen is gone.
     */
    @Test
    public void referCodeShareAndReferrals() throws Exception {
        Host.signIn("rahul", "rahul123");
        ReferAndEarnActivity refer = Robolectric.buildActivity(ReferAndEarnActivity.class).setup().get();
        // Waits until the code view is part of the screen before its text is read.
        Host.waitFor(() -> refer.findViewById(R.id.refer_code) != null);
        assertEquals("9876500001", text(refer, R.id.refer_code));
        refer.findViewById(R.id.share).performClick();
        // The started intent carries the actual send intent under EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(refer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text holds the code between asterisks.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("*9876500001*"));

        ((ViewPager) refer.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView list = refer.findViewById(R.id.recycler);
        // The list is filled asynchronously; exactly one row is expected.
        Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("Priya Singh", OtherScreensTest.row(list, 0, R.id.name));
        assertEquals("priya", OtherScreensTest.row(list, 0, R.id.username));

        // A user with no referrals: the "no" label is shown and the list never gets an adapter.
        Host.signIn("amit", "amit123");
        ReferAndEarnActivity none = Robolectric.buildActivity(ReferAndEarnActivity.class).setup().get();
        TextView no = none.findViewById(R.id.no);
        Host.waitFor(() -> no.getVisibility() == View.VISIBLE);
        assertNull(((RecyclerView) none.findViewById(R.id.recycler)).getAdapter());

        // Requests from the next screen go to a server that fails.
        System.setProperty("api.base.url", Host.failingServer());
        synchronized (Host.server) { // the error reply comes once the user has left the screen
            // The screen is paused, stopped and destroyed inside the block.
            Robolectric.buildActivity(ReferAndEarnActivity.class).setup().pause().stop().destroy();
        }
        // Runs the looper long enough for the failed reply to be handled against the destroyed
        // screen; the test fails if that handling throws.
        MatchTest.idle(1000);
    }
}
