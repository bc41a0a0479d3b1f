/*
 * Stores the logged-in user's profile in one private SharedPreferences file and rebuilds it on
 * demand. userLogin writes each UserDetail field under its own key, and getUser reads them back
 * into a new UserDetail. isLoggedIn treats a stored mobile as the sign of a session, and logout
 * clears the whole file. The notification on/off flag lives in the same file, so logout resets it
 * too. All access goes through a lazily created static instance that keeps the first Context it
 * receives.
 */
package digi.coders.ludofansclub.helper;

import android.content.Context;
import android.content.SharedPreferences;

import digi.coders.ludofansclub.model.UserDetail;

public class SharedPrefManager {

    private static final String SHARED_PREF_NAME = "ludofansbattle";


    /**
     * These key strings are what sits on disk; renaming one makes values saved under the old
     * string unreadable until userLogin writes them again.
     */
    private static final String KEY_ID = "key_id";
    private static final String KEY_NAME = "key_name";
    private static final String KEY_USERNAME = "key_username";
    private static final String KEY_EMAIL = "key_email";
    private static final String KEY_MOBILE = "key_mobile";
    private static final String KEY_PASSWORD = "key_password";
    private static final String KEY_WALLET = "key_wallet";
    private static final String KEY_ludoking = "key_ludobattleuser_name";
    private static final String KEY_PHOTO = "key_photo";
    private static final String KEY_WIN_AMOUNT = "key_winamount";
    private static final String KEY_ADD_MONEY = "key_addmoney";
    private static final String KEY_WITHDRAW_MONEY = "key_withdrawmoney";
    private static final String KEY_LEVEL = "key_level";
    private static final String KEY_LEVEL_IMAGE = "key_level_image";
    private static final String KEY_LEVEL_NAME = "key_level_name";
    private static final String KEY_REFER_CODE = "key_refer_code";
    private static final String KEY_TOTAL = "keytotal";

    private static SharedPrefManager mInstance;
    /**
     * Set only by the first getInstance call; contexts passed to later calls are ignored.
     */
    private static Context mCtx;

    private SharedPrefManager(Context context) {
        mCtx = context;
    }

    /**
     * synchronized so two threads cannot both see mInstance as null and build two instances.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }


    /**
     * Writing null with putString removes that key, so any UserDetail field that is null reads
     * back as null from getUser.
     */
    public void userLogin(UserDetail userDetail) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_ID, userDetail.getId());
        editor.putString(KEY_NAME, userDetail.getName());
        editor.putString(KEY_USERNAME, userDetail.getUsername());
        editor.putString(KEY_EMAIL, userDetail.getEmail());
        editor.putString(KEY_MOBILE, userDetail.getMobile());
        editor.putString(KEY_PASSWORD, userDetail.getPassword());
        editor.putString(KEY_WALLET, userDetail.getWallet());
        editor.putString(KEY_ludoking, userDetail.getLudokinguser_name());
        editor.putString(KEY_PHOTO, userDetail.getPhoto());
        editor.putString(KEY_WIN_AMOUNT, userDetail.getWin_amount());
        editor.putString(KEY_ADD_MONEY, userDetail.getAdd_money());
        editor.putString(KEY_WITHDRAW_MONEY, userDetail.getWithdrawal_money());
        editor.putString(KEY_LEVEL, userDetail.getLevel());
        editor.putString(KEY_LEVEL_NAME, userDetail.getLevelName());
        editor.putString(KEY_LEVEL_IMAGE, userDetail.getLevelImage());
        editor.putString(KEY_REFER_CODE, userDetail.getRefer_code());
        editor.putString(KEY_TOTAL, userDetail.getTotal());
        // apply makes the new values visible to getUser immediately but writes them to disk in the
        // background.
        editor.apply();
    }


    public boolean isLoggedIn() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Only the mobile key is checked: a profile saved with a null mobile counts as logged out
        // even though its other keys are present.
        return sharedPreferences.getString(KEY_MOBILE, null) != null;
    }

    public UserDetail getUser() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // The arguments are positional, so their order must match the UserDetail constructor, with
        // level name before level image; any key never written yields null.
        return new UserDetail(
                sharedPreferences.getString(KEY_ID, null),
                sharedPreferences.getString(KEY_NAME, null),
                sharedPreferences.getString(KEY_USERNAME, null),
                sharedPreferences.getString(KEY_EMAIL, null),
                sharedPreferences.getString(KEY_MOBILE, null),
                sharedPreferences.getString(KEY_PASSWORD, null),
                sharedPreferences.getString(KEY_WALLET, null),
                sharedPreferences.getString(KEY_ludoking, null),
                sharedPreferences.getString(KEY_PHOTO, null),
                sharedPreferences.getString(KEY_WIN_AMOUNT, null),
                sharedPreferences.getString(KEY_ADD_MONEY, null),
                sharedPreferences.getString(KEY_WITHDRAW_MONEY, null),
                sharedPreferences.getString(KEY_LEVEL, null),
                sharedPreferences.getString(KEY_LEVEL_NAME, null),
                sharedPreferences.getString(KEY_LEVEL_IMAGE, null),
                sharedPreferences.getString(KEY_REFER_CODE, null),
                sharedPreferences.getString(KEY_TOTAL, null)

        );
    }

    public void logout() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every key in the file, including the notification flag, not only the
        // profile.
        editor.clear();
        editor.apply();
    }

    public void setNotification(boolean notification) {
        SharedPreferences.Editor sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
        sharedPreferences.putBoolean("notification", notification);
        sharedPreferences.apply();
    }

    public boolean getNotification() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Returns false when the flag was never set or after logout cleared it.
        return sharedPreferences.getBoolean("notification", false);
    }


}
