/*
 * Holds one past withdrawal as plain strings. The constructor sets them once and the getters read
 * them back. Nothing is parsed or checked, so values such as amount, status and the dates stay as
 * the text they arrived as.
 */
package digi.coders.ludofansclub.model;

/**
 * One past withdrawal, built by WithdrawActivity from the keys id, user_id, txt_id, amount, type,
 * upiid, status, date, reject_reason, txn_ref_no, remark, photo and payment_date, in that order.
 */
public class WidHisModel {
    /**
     * No field is final, but the class has no setters, so each value stays as the constructor left
     * it.
     */
    private String id, user_id, txtid, amount, type, upiid, status, date, reject_reason, txnrefno, remark, photo, payment_date;

    /**
     * All thirteen parameters are positional Strings, so two swapped arguments still compile.
     * Callers must pass them in field order, the same order as the keys in the class comment.
     */
    public WidHisModel(String id, String user_id, String txtid, String amount, String type, String upiid, String status, String date, String reject_reason, String txnrefno, String remark, String photo, String payment_date) {
        this.id = id;
        this.user_id = user_id;
        this.txtid = txtid;
        this.amount = amount;
        this.type = type;
        this.upiid = upiid;
        this.status = status;
        this.date = date;
        this.reject_reason = reject_reason;
        this.txnrefno = txnrefno;
        this.remark = remark;
        this.photo = photo;
        this.payment_date = payment_date;
    }

    public String getTxtid() {
        return txtid;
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

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public String getTxnrefno() {
        return txnrefno;
    }

    public String getRemark() {
        return remark;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPayment_date() {
        return payment_date;
    }
}
