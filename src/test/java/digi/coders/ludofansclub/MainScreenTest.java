/*
 * Opens the main screen with a user stored on the device and no server to answer. It checks that
 * the screen starts on HomeFragment with two tabs. It then checks that the bottom navigation's
 * play and more items swap in HowToPlayFragment and WalletFragment.
 */
package digi.coders.ludofansclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import digi.coders.ludofansclub.activity.MainActivity;
import digi.coders.ludofansclub.fragment.HomeFragment;
import digi.coders.ludofansclub.fragment.HowToPlayFragment;
import digi.coders.ludofansclub.fragment.WalletFragment;
import digi.coders.ludofansclub.helper.SharedPrefManager;
import digi.coders.ludofansclub.model.UserDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With a stored user the main screen opens and its bottom navigation switches screens. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void mainScreenOpensAndSwitchesFragments() throws Exception {
        Host.start();
        // Nothing answers on this port, so the screen and its navigation are shown to work without
        // any reply.
        System.setProperty("api.base.url", "http://127.0.0.1:9/"); // no server: every request fails
        // The user is stored straight into shared preferences, because Host.signIn would need a
        // server.
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).userLogin(new UserDetail("1", "Asha", "asha",
                "a@b.c", "9000000001", "pw", "50", "asha_k", "http://127.0.0.1:9/p.jpg", "0", "0", "0", "1", "Rookie", "", "REF1", "50"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the fragment commit posted to the main looper before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(activity) instanceof HomeFragment);
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount());

        BottomNavigationView nav = activity.findViewById(R.id.bottomNavigationView);
        // Selecting the item the way a tap would runs the navigation listener, and the next idle
        // commits the new fragment.
        nav.setSelectedItemId(R.id.nav_play);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(activity) instanceof HowToPlayFragment);
        nav.setSelectedItemId(R.id.nav_more);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(activity) instanceof WalletFragment);
        Host.stop();
    }

    private static Object fragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }
}
