/*
 * Holds one transaction entry as eight private strings: id, amount, current balance, type, reason,
 * data, room code and player status. The constructor sets them all once, and each can then be read
 * or replaced through its own getter and setter.
 */
package digi.coders.ludofansclub.model;

public class TransactionModel {
    /**
     * Unlike the match model, these fields are private, so other classes reach them only through
     * the accessors. current_bal is stored as given and is never recomputed from txt_amt.
     */
    private String txt_id, txt_amt, current_bal, type, reason, data, roomcode,player_status;

    /**
     * All parameters are positional Strings. txt_amt is second and current_bal third, so swapping
     * them still compiles but stores the amount as the balance.
     */
    public TransactionModel(String txt_id, String txt_amt, String current_bal, String type, String reason, String data, String roomcode, String player_status) {
        this.txt_id = txt_id;
        this.txt_amt = txt_amt;
        this.current_bal = current_bal;
        this.type = type;
        this.reason = reason;
        this.data = data;
        this.roomcode = roomcode;
        this.player_status = player_status;
    }

    public String getTxt_id() {
        return txt_id;
    }

    public void setTxt_id(String txt_id) {
        this.txt_id = txt_id;
    }

    public String getTxt_amt() {
        return txt_amt;
    }

    public void setTxt_amt(String txt_amt) {
        this.txt_amt = txt_amt;
    }

    public String getCurrent_bal() {
        return current_bal;
    }

    public void setCurrent_bal(String current_bal) {
        this.current_bal = current_bal;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getRoomcode() {
        return roomcode;
    }

    public void setRoomcode(String roomcode) {
        this.roomcode = roomcode;
    }

    public String getPlayer_status() {
        return player_status;
    }

    /**
     * As with every setter here, null or empty values are accepted without any check.
     */
    public void setPlayer_status(String player_status) {
        this.player_status = player_status;
    }
}
