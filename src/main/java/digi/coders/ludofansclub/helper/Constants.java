package digi.coders.ludofansclub.helper;

/**
 * Values shared between screens. GameTypeId is the game chosen in HomeFragment's sheet, type the
 * withdrawal method chosen in WithdrawActivity, Enter is "enter" right after sign-in (MainActivity
 * then sends the push token), Send is set after chips were sent, androidDeviceId is this device's
 * id bound at sign-in, and userPattern is what an account holder's name must match.
 */
public class Constants {
    public static String GameTypeId = "";
    public static int type;
    public static String Enter = "";
    public static String Send = "";
    public static String androidDeviceId;
    public static String userPattern = "^[a-zA-Z ]+$";
}
