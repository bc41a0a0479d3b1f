/*
 * Holds the display data for one match between two players in plain private fields, with no JSON
 * annotations, so instances are built by hand through the constructor. Its keys partly mirror
 * HistoryModel.Data but differ in places, such as first_photo against first_player_photo, so
 * copying between the two has to map each field explicitly.
 */
package digi.coders.ludofansclub.model;

/**
 * Declaring a constructor removes the implicit no-argument one, so every instance must be created
 * with all 21 values, null being allowed for any of them.
 */
public class MatchModel {

    /**
     * All fields are String, so amounts, levels and ids need parsing before any arithmetic or
     * numeric comparison.
     */
    private String id;
    private String first_playerid;
    private String second_playerid;
    private String first_playername;
    private String second_playername;
    private String amount;
    private String match_status;
    private String room_id;
    private String join;
    private String first_photo;
    private String second_photo;
    private String first_playerlevel;
    private String second_playerlevel;
    private String match_type;
    private String first_playerlevelImage;
    private String second_playerlevelImage;
    private String prizepool;
    private String first_playerlevelColor;
    private String second_playerlevelColor;
    private String game_mode;
    private String game_icon;

    /**
     * All 21 parameters are String, so the compiler cannot catch swapped arguments; passing the
     * second player's name before the first's would show the players reversed without any error.
     */
    public MatchModel(String id, String first_playerid, String second_playerid, String first_playername, String second_playername, String amount, String match_status, String room_id, String join, String first_photo,
                      String second_photo,String first_playerlevel,String second_playerlevel,String match_type,String first_playerlevelImage,
                      String second_playerlevelImage,String prizepool,String first_playerlevelColor,String second_playerlevelColor,String game_mode,String game_icon) {
        // Assignments follow the parameter order, which also matches the field declaration order,
        // so a new field is easiest to keep right by appending it to both and updating every call
        // site.
        this.id = id;
        this.first_playerid = first_playerid;
        this.second_playerid = second_playerid;
        this.first_playername = first_playername;
        this.second_playername = second_playername;
        this.amount = amount;
        this.match_status = match_status;
        this.room_id = room_id;
        this.join = join;
        this.first_photo = first_photo;
        this.second_photo = second_photo;
        this.first_playerlevel = first_playerlevel;
        this.second_playerlevel = second_playerlevel;
        this.match_type = match_type;
        this.first_playerlevelImage = first_playerlevelImage;
        this.second_playerlevelImage = second_playerlevelImage;
        this.prizepool = prizepool;
        this.first_playerlevelColor = first_playerlevelColor;
        this.second_playerlevelColor = second_playerlevelColor;
        this.game_mode = game_mode;
        this.game_icon = game_icon;
    }

    /**
     * Getters return the stored value unchanged, and setters overwrite it with no validation, so
     * an instance can be changed after construction.
     */
    public String getGame_mode() {
        return game_mode;
    }

    public void setGame_mode(String game_mode) {
        this.game_mode = game_mode;
    }

    public String getGame_icon() {
        return game_icon;
    }

    public void setGame_icon(String game_icon) {
        this.game_icon = game_icon;
    }

    public String getFirst_playerlevelColor() {
        return first_playerlevelColor;
    }

    public void setFirst_playerlevelColor(String first_playerlevelColor) {
        this.first_playerlevelColor = first_playerlevelColor;
    }

    public String getSecond_playerlevelColor() {
        return second_playerlevelColor;
    }

    public void setSecond_playerlevelColor(String second_playerlevelColor) {
        this.second_playerlevelColor = second_playerlevelColor;
    }

    /**
     * Held independently of amount; nothing here computes one from the other.
     */
    public String getPrizepool() {
        return prizepool;
    }

    public void setPrizepool(String prizepool) {
        this.prizepool = prizepool;
    }

    public String getFirst_playerlevelImage() {
        return first_playerlevelImage;
    }

    public void setFirst_playerlevelImage(String first_playerlevelImage) {
        this.first_playerlevelImage = first_playerlevelImage;
    }

    public String getSecond_playerlevelImage() {
        return second_playerlevelImage;
    }

    public void setSecond_playerlevelImage(String second_playerlevelImage) {
        this.second_playerlevelImage = second_playerlevelImage;
    }

    public String getMatch_type() {
        return match_type;
    }

    public void setMatch_type(String match_type) {
        this.match_type = match_type;
    }

    /**
     * Named first_photo and second_photo here, unlike the first_player_photo keys in
     * HistoryModel.Data, so copied values must be mapped by hand.
     */
    public String getFirst_photo() {
        return first_photo;
    }

    public void setFirst_photo(String first_photo) {
        this.first_photo = first_photo;
    }

    public String getSecond_photo() {
        return second_photo;
    }

    public void setSecond_photo(String second_photo) {
        this.second_photo = second_photo;
    }

    public String getFirst_playerlevel() {
        return first_playerlevel;
    }

    public void setFirst_playerlevel(String first_playerlevel) {
        this.first_playerlevel = first_playerlevel;
    }

    public String getSecond_playerlevel() {
        return second_playerlevel;
    }

    public void setSecond_playerlevel(String second_playerlevel) {
        this.second_playerlevel = second_playerlevel;
    }

    public String getId() {
        return id;
    }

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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMatch_status() {
        return match_status;
    }

    public void setMatch_status(String match_status) {
        this.match_status = match_status;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getJoin() {
        return join;
    }

    public void setJoin(String join) {
        this.join = join;
    }


}
