/*
 * Shows two tabs, "REFER NOW" and "MY REFERRAL", over a ViewPager whose pages come from
 * MatchTabAdapter with ReferFragment and ReferralFragment in that order. Listeners link swipes and
 * tab taps both ways.
 */
package digi.coders.ludofansclub.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.adapter.MatchTabAdapter;
import digi.coders.ludofansclub.fragment.ReferFragment;
import digi.coders.ludofansclub.fragment.ReferralFragment;

public class ReferAndEarnActivity extends AppCompatActivity {


    /**
     * Static, so every instance shares it and each onCreate replaces it with the latest activity's
     * tab bar.
     */
    public static TabLayout tab_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);

        findViewById(R.id.back).setOnClickListener(v -> finish());

        ViewPager viewPager = findViewById(R.id.viewpager);
        tab_layout = findViewById(R.id.tab_layout);
        tab_layout.addTab(tab_layout.newTab().setText("REFER NOW"));
        tab_layout.addTab(tab_layout.newTab().setText("MY REFERRAL"));
        tab_layout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The tab count, 2, is read after both tabs are added, so pages and tabs match one to one
        // in the order given.
        MatchTabAdapter viewPagerAdapter = new MatchTabAdapter(this, getSupportFragmentManager(), tab_layout.getTabCount(), new ReferFragment(), new ReferralFragment());
        viewPager.setAdapter(viewPagerAdapter);

        // A swipe selects the matching tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab tap moves the pager to the same position.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

}
