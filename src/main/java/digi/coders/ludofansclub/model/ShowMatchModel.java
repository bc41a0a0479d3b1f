/*
 * Holds one match record as sixteen strings: ids, names and photos for a first and a second
 * player, plus amount, room id, two usernames, status, type, prize pool and the create and join
 * values. The constructor fills every field in one fixed order, and each field then has one plain
 * getter and setter. Nothing is checked, converted or derived, so empty or null inputs are stored
 * exactly as given.
 */
package digi.coders.ludofansclub.model;

public class ShowMatchModel {
    /**
     * These fields have no access modifier, so any class in this package can read or change them
     * directly without going through the setters. Amounts and ids are kept as text, and no number
     * parsing happens in this class.
     */
    String id, first_playerid, second_playerid, amount, room_id, ludoking_username1, ludoking_username2, match_status, match_type, create, join, first_playername, second_playername, first_player_photo, second_player_photo, prizepool;

    /**
     * Every parameter is a String and they are positional, so the compiler cannot catch two
     * swapped arguments. A call must follow exactly this order: for example, amount is the fourth
     * argument and prizepool the sixteenth.
     */
    public ShowMatchModel(String id, String first_playerid, String second_playerid, String amount, String room_id, String ludoking_username1, String ludoking_username2, String match_status, String match_type, String create, String join, String first_playername, String second_playername, String first_player_photo, String second_player_photo, String prizepool) {
        this.id = id;
        this.first_playerid = first_playerid;
        this.second_playerid = second_playerid;
        this.amount = amount;
        this.room_id = room_id;
        this.ludoking_username1 = ludoking_username1;
        this.ludoking_username2 = ludoking_username2;
        this.match_status = match_status;
        this.match_type = match_type;
        this.create = create;
        this.join = join;
        this.first_playername = first_playername;
        this.second_playername = second_playername;
        this.first_player_photo = first_player_photo;
        this.second_player_photo = second_player_photo;
        this.prizepool = prizepool;
    }

    public String getId() {
        return id;
    }

    /**
     * Each setter replaces only its own field, leaves the others untouched and does not check its
     * argument.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getFirst_playerid() {
        return first_playerid;
    }

    public void setFirst_playerid(String first_playerid) {
        this.first_playerid = first_playerid;
    }

    public String getSecond_playerid() {
        return second_playerid;
    }

    public void setSecond_playerid(String second_playerid) {
        this.second_playerid = second_playerid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getLudoking_username1() {
        return ludoking_username1;
    }

    public void setLudoking_username1(String ludoking_username1) {
        this.ludoking_username1 = ludoking_username1;
    }

    public String getLudoking_username2() {
        return ludoking_username2;
    }

    public void setLudoking_username2(String ludoking_username2) {
        this.ludoking_username2 = ludoking_username2;
    }

    public String getMatch_status() {
        return match_status;
    }

    public void setMatch_status(String match_status) {
        this.match_status = match_status;
    }

    public String getMatch_type() {
        return match_type;
    }

    public void setMatch_type(String match_type) {
        this.match_type = match_type;
    }

    public String getCreate() {
        return create;
    }

    public void setCreate(String create) {
        this.create = create;
    }

    public String getJoin() {
        return join;
    }

    public void setJoin(String join) {
        this.join = join;
    }

    /**
     * The first_ and second_ fields form two parallel sets. Swapping the players means calling
     * each pair of setters, since no method moves them together.
     */
    public String getFirst_playername() {
        return first_playername;
    }

    public void setFirst_playername(String first_playername) {
        this.first_playername = first_playername;
    }

    public String getSecond_playername() {
        return second_playername;
    }

    public void setSecond_playername(String second_playername) {
        this.second_playername = second_playername;
    }

    public String getFirst_player_photo() {
        return first_player_photo;
    }

    public void setFirst_player_photo(String first_player_photo) {
        this.first_player_photo = first_player_photo;
    }

    public String getSecond_player_photo() {
        return second_player_photo;
    }

    public void setSecond_player_photo(String second_player_photo) {
        this.second_player_photo = second_player_photo;
    }

    /**
     * The prize pool is stored apart from amount and is never computed from it. After setAmount,
     * prizepool keeps its old value unless setPrizepool is also called.
     */
    public String getPrizepool() {
        return prizepool;
    }

    public void setPrizepool(String prizepool) {
        this.prizepool = prizepool;
    }
}
