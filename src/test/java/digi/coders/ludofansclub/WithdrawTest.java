/*
 * Exercises WithdrawActivity as rahul, whose winnings start at 200, using WalletTest's view
 * helpers. Tests pick a payment method in the radio grid with method, fill fields with type, press
 * withdraw and read field errors, toasts or the server's stored winnings, which fall from 200 to
 * 100 when a 100 withdrawal is accepted and stay at 200 when the server answers with an error.
 * IFSC codes go through the ifsc helper, which waits for the field's helper text to show the bank
 * found or a refusal.
 */
package digi.coders.ludofansclub;

import static digi.coders.ludofansclub.WalletTest.click;
import static digi.coders.ludofansclub.WalletTest.error;
import static digi.coders.ludofansclub.WalletTest.open;
import static digi.coders.ludofansclub.WalletTest.row;
import static digi.coders.ludofansclub.WalletTest.shown;
import static digi.coders.ludofansclub.WalletTest.text;
import static digi.coders.ludofansclub.WalletTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import digi.coders.ludofansclub.activity.WithdrawActivity;
import digi.coders.ludofansclub.activity.WithdrawalFullView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** WithdrawActivity as rahul (winnings 200) against the stand-in and its IFSC lookup. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    /**
     * The helper text expected once SBIN0000001 is looked up, and also the Bank part of the
     * account details in the full view.
     */
    static final String SBI = "State Bank of India , Main Road, Kolkata";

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
    public void bankWithdrawalIsSentListedAndOpensItsFullView() {
        WithdrawActivity w = open(WithdrawActivity.class);
        Host.waitFor(() -> shown(w, R.id.no));
        String[] hints = {"Enter PAYTM Number", "Enter GPay Number", "Enter PhonePe Number", "Enter UPI"};
        // Positions 0 to 3 each use the single number-or-UPI field with their own hint, and
        // position 4 swaps it for the bank details layout.
        for (int i = 0; i < hints.length; i++) {
            method(w, i);
            assertTrue(shown(w, R.id.textInputLayout) && !shown(w, R.id.bankdetails_layout));
            assertEquals(hints[i], String.valueOf(((TextView) w.findViewById(R.id.paytm_upi)).getHint()));
        }
        method(w, 4);
        assertTrue(shown(w, R.id.bankdetails_layout) && !shown(w, R.id.textInputLayout));
        // An unknown code puts the refusal in the helper text, while a known one puts the bank's
        // name and address there.
        ifsc(w, "ABCD0000000", "Enter Valid Ifsc Code");
        ifsc(w, "SBIN0000001", SBI);
        type(w, R.id.amount_of_chips, "100");
        type(w, R.id.ac_no, "12345678");
        type(w, R.id.con_ac_no, "12345678");
        type(w, R.id.ac_holder_name, "Rahul Verma");
        click(w, R.id.withdraw);

        View row = row(w, R.id.recycler, 0);
        assertEquals("Withdrawal request submitted", ShadowToast.getTextOfLatestToast());
        assertEquals("₹ 100 PENDING", text(row, R.id.amt) + " " + text(row, R.id.status));
        // Winnings drop from 200 to 100 once the 100 withdrawal is accepted.
        assertEquals("100", Host.server.userFields("rahul").get("winning"));
        row.performClick();
        assertEquals(WithdrawalFullView.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        WithdrawalFullView full = open(WithdrawalFullView.class);
        assertEquals("Payment Method : BankTransfer", text(full.getWindow().getDecorView(), R.id.payment_method));
        // The account details join the account number, IFSC code, holder name and looked-up bank
        // in that order.
        assertEquals("Account Details : AccountNo=12345678, IFSC Code=SBIN0000001, Name=Rahul Verma, Bank=" + SBI,
                text(full.getWindow().getDecorView(), R.id.upi_number));
        click(full, R.id.copy);
        // The row shows the id after a "Txn Id: #" prefix, and the copy button must put exactly
        // that id on the clipboard.
        String id = text(row, R.id.txt_id).replace("Txn Id: #", "");
        assertEquals(id, ((ClipboardManager) full.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        method(w, 3); // a second withdrawal in the same visit gets an id of its own
        type(w, R.id.amount_of_chips, "100");
        type(w, R.id.paytm_upi, "rahul@upi");
        click(w, R.id.withdraw);
        View other = row(w, R.id.recycler, 1);
        assertNotEquals(text(other, R.id.txt_id), text(row(w, R.id.recycler, 0), R.id.txt_id));
    }

    @Test
    public void amountRulesAndMethodAreCheckedBeforeSending() throws Exception {
        WithdrawActivity w = open(WithdrawActivity.class);
        // Each pair is a typed amount and the error it should raise: empty, below 1, 150 not a
        // multiple of 100, and 5100 over the 5000 cap, all refused before any method is chosen.
        String[][] refusals = {{"", "Enter Amount"}, {"0.5", "Minimum Withdrawal Amount is  ₹1"},
                {"150", "amount should be multiple of ₹100"}, {"5100", "Maximum Withdrawal Amount is 5 Thousand"}};
        for (String[] refusal : refusals) {
            type(w, R.id.amount_of_chips, refusal[0]);
            click(w, R.id.withdraw);
            assertEquals(refusal[1], error(w, R.id.amount_of_chips));
        }
        type(w, R.id.amount_of_chips, "100");
        click(w, R.id.withdraw);
        // Once the amount is valid, a missing payment method is reported by toast rather than as a
        // field error.
        assertEquals("Select Payment Method", ShadowToast.getTextOfLatestToast());
        method(w, 0);
        click(w, R.id.withdraw);
        assertEquals("Required", error(w, R.id.paytm_upi));
        type(w, R.id.paytm_upi, "9876500001");
        // Set only after the earlier clicks, so the failing address affects just this request,
        // after which winnings must still be 200.
        System.setProperty("api.base.url", Host.failingServer()); // the server answers with an error status
        click(w, R.id.withdraw);
        // The latest dialog closing marks the end of the failed request.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("200", Host.server.userFields("rahul").get("winning"));
    }

    @Test
    public void bankTransferNeedsMatchingAccountKnownIfscAndPlainName() {
        // Each refused call presses withdraw and expects the error on one field, so the steps
        // follow the activity's order of checks: account number, its confirmation, whether the two
        // match, IFSC present, IFSC found, holder name present, then the name's form, where "Rahul
        // 2" is refused.
        WithdrawActivity w = open(WithdrawActivity.class);
        method(w, 4);
        type(w, R.id.amount_of_chips, "200");
        refused(w, R.id.ac_no, "Enter Account Number");
        type(w, R.id.ac_no, "12345678");
        refused(w, R.id.con_ac_no, "Enter Confirm Account Number");
        type(w, R.id.con_ac_no, "12345679");
        refused(w, R.id.con_ac_no, "Account and Confirm Account should be same");
        type(w, R.id.con_ac_no, "12345678");
        refused(w, R.id.et_ifsc, "Enter IFSC Code");
        ifsc(w, "ABCD0000000", "Enter Valid Ifsc Code");
        refused(w, R.id.et_ifsc, "Enter Valid IFSC Code");
        ifsc(w, "SBIN0000001", SBI);
        refused(w, R.id.ac_holder_name, "Enter Account Holder Name");
        type(w, R.id.ac_holder_name, "Rahul 2");
        refused(w, R.id.ac_holder_name, "Enter Valid Name");
    }

    /** Picks the grid's method at this position (RadioAdapter → onRefresh). */
    private static void method(WithdrawActivity w, int position) {
        row(w, R.id.radiobuttonview, position).performClick();
    }

    private static void ifsc(WithdrawActivity w, String code, String helper) {
        type(w, R.id.et_ifsc, code);
        TextInputLayout layout = w.findViewById(R.id.ifsc_layout);
        // String.valueOf turns a null helper text into "null", so the wait can compare without
        // throwing before the lookup answers.
        Host.waitFor(() -> helper.equals(String.valueOf(layout.getHelperText())));
    }

    private static void refused(WithdrawActivity w, int field, String message) {
        click(w, R.id.withdraw);
        assertEquals(message, error(w, field));
    }
}
