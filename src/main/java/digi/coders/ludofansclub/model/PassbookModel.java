/*
 * Holds one wallet passbook entry, an id, title, description, amount, date, time and type, all as
 * strings set through a seven-argument constructor and changed through setters. The fields have no
 * access modifier, so code in the same package can read or write them directly, bypassing the
 * getters and setters.
 */
package digi.coders.ludofansclub.model;

public class PassbookModel {

    /**
     * The capitalised field names differ from the lower-case constructor parameters, so the
     * assignments below need no this. prefix.
     */
    String WalletId;
    String WalletTitle;
    String WalletDecription;
    String WalletAmount;

    String Date;
    String Time;

    String Type;


    /**
     * All seven parameters are String, so swapping date and time, or amount and description,
     * compiles without error and is stored as given.
     */
    public PassbookModel(String walletId, String walletTitle, String walletDecription, String walletAmount,String date,String time,String type) {
        WalletId = walletId;
        WalletTitle = walletTitle;
        WalletDecription = walletDecription;
        WalletAmount = walletAmount;
        Date = date;
        Time = time;
        Type = type;
    }

    public String getWalletId() {
        return WalletId;
    }

    public void setWalletId(String walletId) {
        WalletId = walletId;
    }

    public String getWalletTitle() {
        return WalletTitle;
    }

    public void setWalletTitle(String walletTitle) {
        WalletTitle = walletTitle;
    }

    public String getWalletDecription() {
        return WalletDecription;
    }

    public void setWalletDecription(String walletDecription) {
        WalletDecription = walletDecription;
    }

    /**
     * The amount is returned as stored text, so any sum over entries needs each value parsed
     * first.
     */
    public String getWalletAmount() {
        return WalletAmount;
    }

    public void setWalletAmount(String walletAmount) {
        WalletAmount = walletAmount;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
