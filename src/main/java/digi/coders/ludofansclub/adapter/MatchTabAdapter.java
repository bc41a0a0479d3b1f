/*
 * Hands two ready-made fragments to a FragmentPagerAdapter as tab pages: position 0 gives the
 * first fragment and position 1 the second.
 */
package digi.coders.ludofansclub.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MatchTabAdapter extends FragmentPagerAdapter {

    private Context myContext;
    int totalTabs;
    Fragment fragment1,fragment2;

    public MatchTabAdapter(Context context, FragmentManager fm, int totalTabs, Fragment fragment1,Fragment fragment2) {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;
        this.fragment1 = fragment1;
        this.fragment2 = fragment2;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount reports totalTabs as given, but every position other than 0 or 1 returns null,
        // so only counts up to 2 map to real pages.
        switch (position){
            case 0:
                return fragment1;
            case 1:
                return fragment2;
            default:
                return null;
        }
    }
    @Override
    public int getCount() {
        return totalTabs;
    }
}
