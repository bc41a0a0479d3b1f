/*
 * Robolectric tests of the session: signing in through LoginActivity, its form refusals, skipping
 * the form when already signed in, the update screen, the OTP password reset, sign-out, forced
 * sign-out when the account is gone or signed in elsewhere, and the online flag kept through
 * MainActivity and StickyService. Server replies come asynchronously, so tests wait through
 * Host.waitFor until an effect is visible instead of asserting at once. The helpers at the end
 * type into the login form, capture the next started activity, find a showing dialog by type, and
 * flatten a dialog's views for searching.
 */
package digi.coders.ludofansclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.chaos.view.PinView;
import com.crowdfire.cfalertdialog.CFAlertDialog;

import digi.coders.ludofansclub.activity.ForgotActivity;
import digi.coders.ludofansclub.activity.LoginActivity;
import digi.coders.ludofansclub.activity.MainActivity;
import digi.coders.ludofansclub.activity.ProfileActivity;
import digi.coders.ludofansclub.activity.UpdateActivity;
import digi.coders.ludofansclub.helper.Constants;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.SharedPrefManager;
import digi.coders.ludofansclub.helper.StickyService;
import digi.coders.ludofansclub.model.UserDetail;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, update notice, password reset, sign-out and the session checks, online status. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Starts the host before each test; tearDown stops it even if the test fails.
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
    public void signingInEndsOnMainActivityWithTheUserStored() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // signIn returns the intent LoginActivity started once the reply arrived.
        Intent main = signIn(login, "rahul", "rahul123");

        assertEquals(MainActivity.class.getName(), name(main));
        assertEquals("rahul", prefs().getUser().getUsername());
        // The server recorded the device id the app took from Constants.
        assertEquals(Constants.androidDeviceId, Host.server.userFields("rahul").get("system_id"));
        // The stored sign-in is kept out of device backups.
        assertEquals(0, RuntimeEnvironment.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);
        // MainActivity asks for the push token once; there is no push service here, so the failure branch logs.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // The failure must come with a throwable attached, not just the message text.
        Host.waitFor(() -> ShadowLog.getLogsForTag("newfirebase").stream()
                .anyMatch(l -> l.msg.contains("token failed") && l.throwable != null));
        assertEquals("", Constants.Enter);
    }

    @Test
    public void loginFormRefusesEmptyFieldsAndShowsTheServersMsg() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText username = login.findViewById(R.id.username);
        EditText password = login.findViewById(R.id.password);
        // Both fields are empty, so only the username gets an error; the next click moves it to
        // the password.
        login.findViewById(R.id.login).performClick();
        assertNotNull(username.getError());
        username.setText("rahul");
        login.findViewById(R.id.login).performClick();
        assertNotNull(password.getError());
        assertNull(ShadowDialog.getLatestDialog()); // no request: login() shows its progress first

        password.setText("wrong");
        login.findViewById(R.id.login).performClick();
        // The server's message is shown as a toast, nothing is stored, and no screen opens.
        Host.waitFor(() -> "Incorrect password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs().isLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signedInUserSkipsTheForm() throws Exception {
        Host.signIn("priya", "priya123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen finishes at once and its form is never shown; it starts MainActivity
        // instead.
        assertTrue(login.isFinishing());
        assertNull(login.findViewById(R.id.username));
        assertEquals(MainActivity.class.getName(), name(shadowOf(login).getNextStartedActivity()));
    }

    @Test
    public void newerServerVersionOpensUpdateActivity() {
        // The server reports a version that LoginActivity treats as newer, so it opens
        // UpdateActivity.
        Host.server.setLatestVersion("1.0.5");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent update = waitStarted(login);
        assertEquals(UpdateActivity.class.getName(), name(update));
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        assertEquals("Update Version : 1.0.5", text(screen, R.id.update_version));
        // Without the update's data there is no link; no app opens an empty address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Built without the update intent, so the screen has no version data.
        UpdateActivity bare = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // Cleared so that the assert proves the click itself produced a toast.
        ShadowToast.reset();
        bare.findViewById(R.id.download).performClick();
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void passwordResetThenSignInWithTheNewPassword() {
        ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class).setup().get();
        ((EditText) forgot.findViewById(R.id.mobile)).setText("9876500002");
        forgot.findViewById(R.id.proceedBtn).performClick();
        Host.waitFor(() -> forgot.findViewById(R.id.pageLayout2).getVisibility() == View.VISIBLE);

        // The OTP the server issued for that mobile number.
        String otp = Host.server.otp("9876500002");
        PinView pin = forgot.findViewById(R.id.otpPinInput);
        // A wrong code is chosen that surely differs from the real one: if the real OTP is 111111
        // the test types 222222, otherwise 111111.
        pin.setText(otp.equals("111111") ? "222222" : "111111");
        forgot.findViewById(R.id.verifyOTPBtn).performClick();
        Host.waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        pin.setText(otp);
        forgot.findViewById(R.id.verifyOTPBtn).performClick();
        Host.waitFor(() -> forgot.findViewById(R.id.pageLayout3).getVisibility() == View.VISIBLE);

        ((EditText) forgot.findViewById(R.id.new_pass)).setText("fresh456");
        ((EditText) forgot.findViewById(R.id.con_pass)).setText("fresh456");
        forgot.findViewById(R.id.resetPasswordBtn).performClick();
        // ProgressDialog is itself an AlertDialog, so the wait lasts until the latest alert dialog
        // is the result dialog that replaces the progress dialog.
        Host.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Password Reset Successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The reset password now signs in.
        assertEquals(MainActivity.class.getName(), name(signIn(login, "priya", "fresh456")));
    }

    @Test
    public void signOutAndForcedSignOutReturnToLogin() throws Exception {
        Host.signIn("rahul", "rahul123");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // its reply stores the user again
        // Logout opens a confirmation dialog; its exit button signs out and opens the login
        // screen.
        profile.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertFalse(prefs().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), name(shadowOf(profile).getNextStartedActivity()));

        // An account the server no longer has: checkDetails shows the account-deleted dialog.
        prefs().userLogin(new UserDetail("9", "Gone", "gone", "", "9000000009", "pw", "0", "", null, "0", "0", "0",
                "1", "", "", "", "0"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> shown(CFAlertDialog.class) != null);
        Dialog deleted = shown(CFAlertDialog.class);
        // The message is found by walking every view of the dialog for a TextView with exactly
        // this text.
        assertTrue(views(deleted).stream().anyMatch(v -> v instanceof TextView
                && ((TextView) v).getText().toString().equals("Your Account has been deleted")));
        // views is breadth-first, so this clicks the shallowest Button in the dialog.
        views(deleted).stream().filter(v -> v instanceof Button).findFirst().get().performClick();
        assertFalse(prefs().isLoggedIn());
        assertTrue(main.isFinishing());
    }

    @Test
    public void anotherDeviceSigningInShowsAlreadyDialog() throws Exception {
        UserDetail me = Host.signIn("rahul", "rahul123");
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        // Tells the server that the user signed in from another device id.
        service.CheckUserLogin(Keys.readFirstKey(), "login", me.getId(), "other-device").execute();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user's details reply stores the user again: let it land first.
        Host.waitFor(() -> shown(AlertDialog.class) != null && text(main, R.id.played).contains("Played"));
        AlertDialog already = shown(AlertDialog.class);
        assertTrue(((TextView) already.findViewById(android.R.id.message)).getText().toString().contains("other device"));
        // The positive button signs out; sign-out finishes asynchronously, hence the wait rather
        // than an assert.
        already.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> !prefs().isLoggedIn());
        assertTrue(main.isFinishing());
    }

    @Test
    public void onlineAndOfflineReachTheServer() throws Exception {
        Host.signIn("rahul", "rahul123");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.waitFor(() -> "true".equals(Host.server.userFields("rahul").get("online")));
        controller.pause().resume(); // back on the home screen, its live label asks again
        // live is a static view on MainActivity, read after the resume above.
        Host.waitFor(() -> "Live  1".equals(MainActivity.live.getText().toString()));

        // Finds the StickyService start the app requested, so the service gets the same intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .filter(i -> i.getComponent().getClassName().equals(StickyService.class.getName())).findFirst().get();
        // Runs onCreate, then onStartCommand with flags 0 and start id 1.
        StickyService service = Robolectric.buildService(StickyService.class, started).create().startCommand(0, 1).get();
        // A removed task with a null intent must still reach the server and clear the flag.
        service.onTaskRemoved(null);
        Host.waitFor(() -> "false".equals(Host.server.userFields("rahul").get("online")));
    }

    // ---------------------------------------------------------------- helpers

    static SharedPrefManager prefs() {
        // The app-wide instance for the Robolectric application.
        return SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Types into the login form, clicks sign in and answers the screen it opens. */
    static Intent signIn(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // Waits for the reply, which opens the next screen.
        login.findViewById(R.id.login).performClick();
        return waitStarted(login);
    }

    static Intent waitStarted(Activity activity) {
        // A one-element array lets the lambda keep what it read: getNextStartedActivity removes
        // the intent it returns, so it cannot be read a second time.
        Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static String name(Intent intent) {
        // Throws NullPointerException for an intent with no component.
        return intent.getComponent().getClassName();
    }

    static <T extends Dialog> T shown(Class<T> type) {
        // The first dialog of that type that is still showing, in the order ShadowDialog recorded
        // them, or null if there is none.
        return ShadowDialog.getShownDialogs().stream().filter(d -> type.isInstance(d) && d.isShowing())
                .map(type::cast).findFirst().orElse(null);
    }

    static String text(Activity activity, int id) {
        // Throws if the view is missing or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog's views, flattened. */
    static List<View> views(Dialog dialog) {
        // Breadth-first: the list grows while it is walked, and the index loop reads the new size
        // each turn. For example, a decor view with two children adds them at indexes 1 and 2, and
        // their own children come after.
        List<View> all = new ArrayList<>(List.of(dialog.getWindow().getDecorView()));
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) all.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    all.add(group.getChildAt(j));
                }
            }
        }
        return all;
    }
}
