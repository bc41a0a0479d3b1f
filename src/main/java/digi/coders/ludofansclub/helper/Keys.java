/*
 * Exposes a string returned by the native method mykey from native-lib.
 */
package digi.coders.ludofansclub.helper;

public class Keys {
    public static String readFirstKey() {
        return mykey();
    }

    static {
        System.loadLibrary("native-lib");
    }

    private static native String mykey();

}
