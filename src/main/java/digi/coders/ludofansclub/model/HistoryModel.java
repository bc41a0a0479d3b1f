/*
 * Holds one match-history response as Gson maps it: a result string, a message and a list of Data
 * records. Each Data record describes one match between a first and a second player and carries
 * its own list of Transaction records. @SerializedName binds every field to a fixed JSON key, so a
 * field or getter can be renamed without changing what is read, but editing a key string changes
 * the mapping. Every value, including amounts, ids and times, is held as a String and returned as
 * stored, and no method parses, checks or combines fields.
 */
package digi.coders.ludofansclub.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Declares no constructor, so the implicit no-argument one is what Gson or hand-written code uses
 * to create an instance before the setters fill it.
 */
public class HistoryModel {
    /**
     * The explicit null means that when a response has no "data" key this stays null rather than
     * empty, so callers must null-check before iterating.
     */
    @Expose
    @SerializedName("data")
    private List<Data> data = null;
    /**
     * Kept as raw text, so any test on it has to use equals rather than ==, which compares
     * references and can fail for equal text.
     */
    @Expose
    @SerializedName("res")
    private String res;
    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Returns the list held in the field itself, not a copy, so adding to or removing from the
     * returned list changes this model.
     */
    public List<Data> getData() {
        return data;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show through getData.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing HistoryModel, and code
     * outside that class must create one through an outer instance, as in model.new Data().
     */
    public class Data {

        /**
         * A string id sorts by text, not by number: "10" comes before "9" because '1' is less than
         * '9', so numeric ordering needs Integer.parseInt first.
         */
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("room_id")
        private String room_id;
        /**
         * Declaration order does not matter to Gson, which matches by key name, so second_playerid
         * being declared before first_playerid has no effect on parsing.
         */
        @Expose
        @SerializedName("second_playerid")
        private String second_playerid;
        @Expose
        @SerializedName("first_playerid")
        private String first_playerid;
        /**
         * Stored as text, so arithmetic needs parsing: "50" gives 50 through Integer.parseInt,
         * while "50.5" makes parseInt throw NumberFormatException and needs Double.parseDouble.
         */
        @Expose
        @SerializedName("amount")
        private String amount;
        /**
         * Null when the key is absent or null in the response, and possibly an empty list, so both
         * cases need handling before reading elements.
         */
        @Expose
        @SerializedName("transaction")
        private List<Transaction> transaction;
        /**
         * join and create are kept as plain strings with no conversion, so their meaning depends
         * entirely on the values the response sends.
         */
        @Expose
        @SerializedName("join")
        private String join;
        @Expose
        @SerializedName("create")
        private String create;
        @Expose
        @SerializedName("cancel_reason")
        private String cancel_reason;
        @Expose
        @SerializedName("match_type")
        private String match_type;
        /**
         * The date and time fields here are raw text; nothing in this class parses them, so any
         * comparison or arithmetic on them needs parsing with the format the response uses.
         */
        @Expose
        @SerializedName("date")
        private String date;
        @Expose
        @SerializedName("join_time")
        private String join_time;
        @Expose
        @SerializedName("roomcode_sendtime")
        private String roomcode_sendtime;
        /**
         * roomcode_status, status, match_status, player_status and the two per-player status
         * fields map to separate keys and are never reconciled with one another here.
         */
        @Expose
        @SerializedName("roomcode_status")
        private String roomcode_status;
        @Expose
        @SerializedName("status")
        private String status;
        @Expose
        @SerializedName("match_status")
        private String match_status;
        @Expose
        @SerializedName("ludoking_username2")
        private String ludoking_username2;
        @Expose
        @SerializedName("ludoking_username1")
        private String ludoking_username1;
        @Expose
        @SerializedName("prof_2")
        private String prof_2;
        @Expose
        @SerializedName("prof_1")
        private String prof_1;
        /**
         * The player fields come in first/second pairs; a change to one side's key or type usually
         * has to be mirrored on the other.
         */
        @Expose
        @SerializedName("second_playerlevelName")
        private String second_playerlevelName;
        @Expose
        @SerializedName("second_playerlevel")
        private String second_playerlevel;
        @Expose
        @SerializedName("second_playername")
        private String second_playername;
        @Expose
        @SerializedName("first_playerlevelName")
        private String first_playerlevelName;
        @Expose
        @SerializedName("first_playername")
        private String first_playername;
        @Expose
        @SerializedName("first_playerlevel")
        private String first_playerlevel;
        @Expose
        @SerializedName("first_playerlevelImage")
        private String first_playerlevelImage;
        @Expose
        @SerializedName("second_playerlevelImage")
        private String second_playerlevelImage;

        /**
         * The level colour and level image fields are plain strings; nothing here converts them to
         * a colour value or loads an image.
         */
        @Expose
        @SerializedName("second_playerlevelColor")
        private String second_playerlevelColor;

        @Expose
        @SerializedName("first_playerlevelColor")
        private String first_playerlevelColor;

        /**
         * Read as text like the rest, so comparisons against expected values have to use equals.
         */
        @Expose
        @SerializedName("declared_type")
        private String declared_type;

        /**
         * The proof, status and upload-time fields exist once per player; each pair is filled
         * independently and may be null on one side only.
         */
        @Expose
        @SerializedName("second_player_proof")
        private String second_player_proof;
        @Expose
        @SerializedName("first_player_proof")
        private String first_player_proof;
        @Expose
        @SerializedName("second_player_status")
        private String second_player_status;
        @Expose
        @SerializedName("second_player_upload_time")
        private String second_player_upload_time;
        @Expose
        @SerializedName("first_player_status")
        private String first_player_status;
        @Expose
        @SerializedName("first_player_upload_time")
        private String first_player_upload_time;
        /**
         * A single field, unlike the per-player status pair above, so it does not say which player
         * it applies to.
         */
        @Expose
        @SerializedName("player_status")
        private String player_status;

        @Expose
        @SerializedName("second_player_photo")
        private String second_player_photo;
        @Expose
        @SerializedName("first_player_photo")
        private String first_player_photo;
        /**
         * Held separately from amount and never derived from it here; both arrive as text from the
         * response.
         */
        @Expose
        @SerializedName("prizepool")
        private String prizepool;
        @Expose
        @SerializedName("game_icon")
        private String game_icon;
        @Expose
        @SerializedName("game_mode")
        private String game_mode;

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

        public String getDeclared_type() {
            return declared_type;
        }

        public void setDeclared_type(String declared_type) {
            this.declared_type = declared_type;
        }

        public String getFirst_player_upload_time() {
            return first_player_upload_time;
        }

        public void setFirst_player_upload_time(String first_player_upload_time) {
            this.first_player_upload_time = first_player_upload_time;
        }

        public String getSecond_player_upload_time() {
            return second_player_upload_time;
        }

        public void setSecond_player_upload_time(String second_player_upload_time) {
            this.second_player_upload_time = second_player_upload_time;
        }

        public String getFirst_player_status() {
            return first_player_status;
        }

        public void setFirst_player_status(String first_player_status) {
            this.first_player_status = first_player_status;
        }

        public String getSecond_player_status() {
            return second_player_status;
        }

        public void setSecond_player_status(String second_player_status) {
            this.second_player_status = second_player_status;
        }

        public String getFirst_player_proof() {
            return first_player_proof;
        }

        public void setFirst_player_proof(String first_player_proof) {
            this.first_player_proof = first_player_proof;
        }

        public String getSecond_player_proof() {
            return second_player_proof;
        }

        public void setSecond_player_proof(String second_player_proof) {
            this.second_player_proof = second_player_proof;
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

        public String getPrizepool() {
            return prizepool;
        }

        public void setPrizepool(String prizepool) {
            this.prizepool = prizepool;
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

        public String getProf_1() {
            return prof_1;
        }

        public void setProf_1(String prof_1) {
            this.prof_1 = prof_1;
        }

        public String getProf_2() {
            return prof_2;
        }

        public void setProf_2(String prof_2) {
            this.prof_2 = prof_2;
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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRoomcode_status() {
            return roomcode_status;
        }

        public void setRoomcode_status(String roomcode_status) {
            this.roomcode_status = roomcode_status;
        }

        public String getRoomcode_sendtime() {
            return roomcode_sendtime;
        }

        public void setRoomcode_sendtime(String roomcode_sendtime) {
            this.roomcode_sendtime = roomcode_sendtime;
        }

        public String getJoin_time() {
            return join_time;
        }

        public void setJoin_time(String join_time) {
            this.join_time = join_time;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getMatch_type() {
            return match_type;
        }

        public void setMatch_type(String match_type) {
            this.match_type = match_type;
        }

        public String getCancel_reason() {
            return cancel_reason;
        }

        public void setCancel_reason(String cancel_reason) {
            this.cancel_reason = cancel_reason;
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

        public String getFirst_playerlevel() {
            return first_playerlevel;
        }

        public void setFirst_playerlevel(String first_playerlevel) {
            this.first_playerlevel = first_playerlevel;
        }

        public String getFirst_playername() {
            return first_playername;
        }

        public void setFirst_playername(String first_playername) {
            this.first_playername = first_playername;
        }

        public String getFirst_playerlevelName() {
            return first_playerlevelName;
        }

        public void setFirst_playerlevelName(String first_playerlevelName) {
            this.first_playerlevelName = first_playerlevelName;
        }

        public String getFirst_playerlevelImage() {
            return first_playerlevelImage;
        }

        public void setFirst_playerlevelImage(String first_playerlevelImage) {
            this.first_playerlevelImage = first_playerlevelImage;
        }

        public String getSecond_playername() {
            return second_playername;
        }

        public void setSecond_playername(String second_playername) {
            this.second_playername = second_playername;
        }

        public String getSecond_playerlevel() {
            return second_playerlevel;
        }

        public void setSecond_playerlevel(String second_playerlevel) {
            this.second_playerlevel = second_playerlevel;
        }

        public String getSecond_playerlevelName() {
            return second_playerlevelName;
        }

        public void setSecond_playerlevelName(String second_playerlevelName) {
            this.second_playerlevelName = second_playerlevelName;
        }

        public String getSecond_playerlevelImage() {
            return second_playerlevelImage;
        }

        public void setSecond_playerlevelImage(String second_playerlevelImage) {
            this.second_playerlevelImage = second_playerlevelImage;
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

        public String getPlayer_status() {
            return player_status;
        }

        public void setPlayer_status(String player_status) {
            this.player_status = player_status;
        }

        /**
         * Returns the stored list itself, so changes to it alter this record; it may be null when
         * the response had no transaction key.
         */
        public List<Transaction> getTransaction() {
            return transaction;
        }

        public void setTransaction(List<Transaction> transaction) {
            this.transaction = transaction;
        }

        /**
         * Nested as an inner class of Data, so creating one by hand needs a Data instance first,
         * as in data.new Transaction().
         */
        public class Transaction {

            /**
             * Kept separate from the enclosing record's id, and nothing here checks that the two
             * agree.
             */
            @Expose
            @SerializedName("match_id")
            private String match_id;
            /**
             * Shares the JSON key "date" with Data's date, but the fields belong to different
             * classes, so the two values never clash.
             */
            @Expose
            @SerializedName("date")
            private String date;
            @Expose
            @SerializedName("screen_shot")
            private String screen_shot;
            @Expose
            @SerializedName("paytm_no")
            private String paytm_no;
            /**
             * Same key name as Data's status but read from each transaction object, so the two can
             * differ for one match.
             */
            @Expose
            @SerializedName("status")
            private String status;
            @Expose
            @SerializedName("msg")
            private String msg;
            @Expose
            @SerializedName("payment_type")
            private String payment_type;
            @Expose
            @SerializedName("type")
            private String type;
            /**
             * A string like Data's amount, so totals over the transaction list need each value
             * parsed before adding.
             */
            @Expose
            @SerializedName("amount")
            private String amount;
            @Expose
            @SerializedName("txt_data")
            private String txt_data;
            /**
             * user_id, txt_id and id are three distinct string identifiers; they are stored as
             * sent and never cross-checked.
             */
            @Expose
            @SerializedName("user_id")
            private String user_id;
            @Expose
            @SerializedName("txt_id")
            private String txt_id;
            @Expose
            @SerializedName("id")
            private String id;
            /**
             * Filled only when a transaction object includes a "username" key; otherwise it stays
             * null.
             */
            @Expose
            @SerializedName("username")
            private String username;

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTxt_id() {
                return txt_id;
            }

            public void setTxt_id(String txt_id) {
                this.txt_id = txt_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getTxt_data() {
                return txt_data;
            }

            public void setTxt_data(String txt_data) {
                this.txt_data = txt_data;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getPayment_type() {
                return payment_type;
            }

            public void setPayment_type(String payment_type) {
                this.payment_type = payment_type;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getPaytm_no() {
                return paytm_no;
            }

            public void setPaytm_no(String paytm_no) {
                this.paytm_no = paytm_no;
            }

            public String getScreen_shot() {
                return screen_shot;
            }

            public void setScreen_shot(String screen_shot) {
                this.screen_shot = screen_shot;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getMatch_id() {
                return match_id;
            }

            public void setMatch_id(String match_id) {
                this.match_id = match_id;
            }

        }
    }

}
