/*
 * Drives the app's wallet screens in Robolectric as rahul, whose deposit, winnings and bonus start
 * at 500, 200 and 50, with Host.start and Host.stop around each test. Each test builds activities
 * with open, acts through click and type, and reads the UI back with text, shown, error and row,
 * which WithdrawTest imports as well. Server state is read through Host.server to prove what a
 * request changed or left alone. Because open resets toasts, a toast assertion only sees toasts
 * raised after that screen was opened.
 */
package digi.coders.ludofansclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import digi.coders.ludofansclub.activity.AddMoneyActivity;
import digi.coders.ludofansclub.activity.MainActivity;
import digi.coders.ludofansclub.activity.PendingWithdraw;
import digi.coders.ludofansclub.activity.TransferChips;
import digi.coders.ludofansclub.activity.WithdrawActivity;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The wallet, adding money, pending withdrawals and chip transfers as rahul (deposit 500, winnings 200, bonus 50), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Every test starts from the same server state signed in as rahul, and the balances asserted
     * below (750 in total, priya at 300) rely on that.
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

    @Test
    public void walletShowsBalancesAndOpensItsScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View wallet = wallet(main);
        // The total 750 is the 500 deposit plus 200 winnings plus 50 bonus, and the no view is the
        // one shown while a list is empty, so rahul has no transactions yet.
        Host.waitFor(() -> text(wallet, R.id.total).equals("₹ 750") && shown(wallet, R.id.no));
        assertEquals("₹ 500 ₹ 200 ₹ 50", text(wallet, R.id.deposit) + " " + text(wallet, R.id.winning) + " " + text(wallet, R.id.bonus));
        int[] buttons = {R.id.add_money, R.id.withdraw, R.id.transfer};
        Class<?>[] screens = {AddMoneyActivity.class, WithdrawActivity.class, TransferChips.class};
        // Buttons and screens are paired by index, and each click is checked before the next
        // because getNextStartedActivity consumes the intent it returns.
        for (int i = 0; i < buttons.length; i++) {
            wallet.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void addMoneySendsAmountAndScreenshotAsPendingDeposit() throws Exception {
        AddMoneyActivity add = open(AddMoneyActivity.class);
        click(add, R.id.submit);
        // The amount is checked before the screenshot, so submitting with neither flags only the
        // amount.
        assertEquals("Enter Amount", error(add, R.id.amount));
        type(add, R.id.amount, "100");
        click(add, R.id.submit);
        assertEquals("Select Screenshot", ShadowToast.getTextOfLatestToast());
        click(add, R.id.choose);
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the gallery pick with a real PNG Uri so the activity has an image to read and
        // send.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image(add)));
        click(add, R.id.submit);
        Host.waitFor(add::isFinishing);
        assertEquals("Deposit request received; the amount will be added after verification", ShadowToast.getTextOfLatestToast());

        View wallet = wallet(Robolectric.buildActivity(MainActivity.class).setup().get());
        View row = row(wallet, R.id.recycler, 0);
        // The deposit is listed as a pending credit, and the server wallet stays at 500 because a
        // pending deposit is not added to it.
        assertEquals("₹ 100 PENDING Type : CREDIT", text(row, R.id.amt) + " " + text(row, R.id.status) + " " + text(row, R.id.type));
        assertEquals("500", Host.server.userFields("rahul").get("wallet"));
        // A single row shows the deposit was sent once.
        assertEquals(1, ((RecyclerView) wallet.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void pendingWithdrawListsPendingWithdrawals() throws Exception {
        PendingWithdraw none = open(PendingWithdraw.class);
        // With no withdrawals yet, the empty-list view is shown.
        Host.waitFor(() -> shown(none, R.id.no));
        // Retrofit's execute() is synchronous, so the withdrawal exists on the server before the
        // next screen loads its list.
        service().withdraw(Keys.readFirstKey(), "1", "100", "W42", "UPI", "rahul@upi").execute();
        // A new activity is opened because the first one loaded its list before the withdrawal
        // existed.
        PendingWithdraw list = open(PendingWithdraw.class);
        View row = row(list, R.id.recycler, 0);
        assertEquals("Txn Id- #W42 ₹ 100 rahul@upi", text(row, R.id.txt_id) + " " + text(row, R.id.balance) + " " + text(row, R.id.upi_id));
        assertFalse(shown(list, R.id.no));
        click(list, R.id.back);
        assertTrue(list.isFinishing());
    }

    @Test
    public void transferIsSentListedAndClaimedWithItsPassCode() throws Exception {
        TransferChips send = open(TransferChips.class);
        type(send, R.id.username, "priya");
        type(send, R.id.amt, "50");
        click(send, R.id.sendamt);
        Host.waitFor(send::isFinishing);
        // The first recorded transfer is the one just sent; its pass code is read from the server
        // record for the list row and the claim.
        Map<String, String> sent = Host.server.transfers().get(0);
        assertEquals("rahul priya 50 pending", sent.get("from") + " " + sent.get("to") + " " + sent.get("amount") + " " + sent.get("status"));

        View row = row(open(TransferChips.class).getWindow().getDecorView(), R.id.recycler_view, 0);
        assertEquals("To : priya Pass Code : " + sent.get("pass_code"), text(row, R.id.username) + " " + text(row, R.id.pass_code));

        // As priya, the receive tab finds the transfer from rahul, and claiming 50 takes her
        // wallet from 300 to 350.
        Host.signIn("priya", "priya123");
        TransferChips receive = claim(sent.get("pass_code"));
        Host.waitFor(receive::isFinishing);
        assertEquals("₹50 added to your wallet", ShadowToast.getTextOfLatestToast());
        assertEquals("350", Host.server.userFields("priya").get("wallet"));
    }

    @Test
    public void transferRefusesSmallAmountsUnknownUsersAndWrongPassCodes() throws Exception {
        TransferChips send = open(TransferChips.class);
        type(send, R.id.username, "priya");
        // 0.5 is refused as below the minimum of 1, while a lone "." is reported as a missing
        // amount instead.
        type(send, R.id.amt, "0.5");
        click(send, R.id.sendamt);
        assertEquals("Minimum Send Amount is Rs. 1", error(send, R.id.amt));
        type(send, R.id.amt, ".");
        click(send, R.id.sendamt);
        assertEquals("Enter Amount", error(send, R.id.amt));
        type(send, R.id.username, "nobody");
        type(send, R.id.amt, "10");
        click(send, R.id.sendamt);
        // An unknown username gives a toast, and no transfer is recorded.
        Host.waitFor(() -> "No user with username nobody".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Host.server.transfers().isEmpty());

        // The refused attempts left no transfers, so get(0) below is this 10-chip transfer to
        // priya.
        service().sendChips(Keys.readFirstKey(), "1", "priya", "10").execute();
        Host.signIn("priya", "priya123");
        // Prefixing 1 gives a code that cannot equal the real one, so the claim is refused, the
        // screen stays open and priya keeps 300.
        TransferChips receive = claim("1" + Host.server.transfers().get(0).get("pass_code"));
        Host.waitFor(() -> "Wrong pass code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(receive.isFinishing());
        assertEquals("300", Host.server.userFields("priya").get("wallet"));
    }

    /** The receiver's tab: finds the transfer and claims it with this pass code. */
    private static TransferChips claim(String passCode) {
        TransferChips receive = open(TransferChips.class);
        click(receive, R.id.receive);
        // The receive layout shows once the pending transfer is found, and its friend line names
        // the sender, so this helper fits only transfers from rahul.
        Host.waitFor(() -> shown(receive, R.id.rec_layout));
        assertEquals("Friend: rahul", text(receive.getWindow().getDecorView(), R.id.friend));
        type(receive, R.id.passcode, passCode);
        click(receive, R.id.check);
        return receive;
    }

    /**
     * Selects the nav_more tab, waits until the fragment in R.id.fragment has created its view,
     * and returns that view as the wallet.
     */
    private static View wallet(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav_more);
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment).getView() != null);
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
    }

    /** A screenshot in the gallery's place: an image file the content resolver can open. */
    private static Uri image(Context context) throws Exception {
        File file = new File(context.getCacheDir(), "payment.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * A Retrofit client built from the app's own ProductInstance setup, for requests the tests
     * send directly.
     */
    static GetDataService service() {
        return ProductInstance.getRetrofit().create(GetDataService.class);
    }

    static <T extends Activity> T open(Class<T> screen) {
        // Resetting first makes getTextOfLatestToast report only toasts from this screen on;
        // setup() takes the activity through create, start and resume.
        ShadowToast.reset();
        return Robolectric.buildActivity(screen).setup().get();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        // Null when the field has no error, so comparing it with an expected message fails the
        // assertion instead of throwing.
        return e == null ? null : e.toString();
    }

    static boolean shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View row(Activity a, int recyclerId, int position) {
        return row(a.getWindow().getDecorView(), recyclerId, position);
    }

    /** The list's row at this position, once the reply has filled the list. */
    static View row(View root, int recyclerId, int position) {
        RecyclerView list = root.findViewById(recyclerId);
        // findViewHolderForAdapterPosition stays null until the adapter has the data and the list
        // has laid out that row, so the row is fetched only after it exists.
        Host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
