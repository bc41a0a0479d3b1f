/*
 * Keeps the profile as seventeen String fields, each with a getter and none with a setter, so
 * after construction the values change only through reflection as Gson uses it. Gson matches each
 * JSON key to the field named in its SerializedName annotation and sets that field reflectively,
 * while the full constructor assigns the same fields by position.
 */
package digi.coders.ludofansclub.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user. Gson fills it from the user object of Login.php / UserFullDetails.php (keys as
 * in the SerializedName annotations), and SharedPrefManager rebuilds it with the 17-argument
 * constructor. Every value is kept as text.
 */
public class UserDetail {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("username")
    private String username;
    @SerializedName("email")
    private String email;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("password")
    private String password;
    @SerializedName("wallet")
    private String wallet;
    @SerializedName("ludokinguser_name")
    private String ludokinguser_name;
    @SerializedName("photo")
    private String photo;
    @SerializedName("win_amount")
    private String win_amount;
    @SerializedName("add_money")
    private String add_money;
    @SerializedName("withdrawal_money")
    private String withdrawal_money;
    @SerializedName("level")
    private String level;
    /**
     * Here and on the next annotation the JSON key differs from the field name; without these
     * annotations Gson would look for levelName and levelImage instead.
     */
    @SerializedName("level_name")
    private String levelName;
    @SerializedName("level_image")
    private String levelImage;
    @SerializedName("refer_code")
    private String refer_code;
    @SerializedName("total")
    private String total;

    /**
     * Gson uses this constructor to create the object before it sets the fields.
     */
    public UserDetail() {
    }

    /**
     * All arguments are Strings assigned in declaration order, so swapping two at a call site
     * compiles and silently puts values in the wrong fields. Callers must keep this exact order,
     * which ends with refer_code and total.
     */
    public UserDetail(String id, String name, String username, String email, String mobile, String password, String wallet, String ludokinguser_name, String photo, String win_amount, String add_money, String withdrawal_money, String level, String levelName, String levelImage, String refer_code, String total) {
        this.id = id;
        this.name = name;
        this.username = username;
        this.email = email;
        this.mobile = mobile;
        this.password = password;
        this.wallet = wallet;
        this.ludokinguser_name = ludokinguser_name;
        this.photo = photo;
        this.win_amount = win_amount;
        this.add_money = add_money;
        this.withdrawal_money = withdrawal_money;
        this.level = level;
        this.levelName = levelName;
        this.levelImage = levelImage;
        this.refer_code = refer_code;
        this.total = total;
    }

    /**
     * Getters return the stored text as is; a key absent from the JSON leaves its field null.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getWallet() {
        return wallet;
    }

    public String getLudokinguser_name() {
        return ludokinguser_name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getWin_amount() {
        return win_amount;
    }

    public String getAdd_money() {
        return add_money;
    }

    public String getWithdrawal_money() {
        return withdrawal_money;
    }

    public String getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getLevelImage() {
        return levelImage;
    }

    public String getRefer_code() {
        return refer_code;
    }

    public String getTotal() {
        return total;
    }
}
