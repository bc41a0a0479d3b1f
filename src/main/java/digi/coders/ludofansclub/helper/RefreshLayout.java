package digi.coders.ludofansclub.helper;

/**
 * Callback with one onRefresh method that takes no arguments.
 */
public interface RefreshLayout {
    void onRefresh();
}
