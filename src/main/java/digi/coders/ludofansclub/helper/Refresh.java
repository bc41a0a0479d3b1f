package digi.coders.ludofansclub.helper;

/**
 * Callback whose onRefresh hands the implementer one string, cat.
 */
public interface Refresh {
    void onRefresh(String cat);
}
