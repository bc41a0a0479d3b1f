package digi.coders.ludofansclub.model;

/**
 * One pending withdrawal from PendingWithdrawal.php, filled by Gson from the keys txt_id, amount,
 * type, upiid and date (the same names the withdrawal history uses).
 */
public class WithPendingMod {
    private String txt_id;
    private String amount;
    private String type;
    private String upiid;
    private String date;

    public WithPendingMod() {
    }

    public String getTxt_id() {
        return txt_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getUpiid() {
        return upiid;
    }

    public String getDate() {
        return date;
    }
}
