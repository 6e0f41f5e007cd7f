/*
 * Shows one event's leaderboard as two swipeable tabs. The event and department IDs come from the
 * launching intent and are handed to adapter.Pager, which builds the pages. The tab strip and the
 * pager are linked both ways, so a swipe and a tab tap each move the other.
 */
package com.welronor.just_engage.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welronor.just_engage.R;
import com.welronor.just_engage.adapter.Pager;

/**
 * Hosts the two leaderboard tabs (individual and team) of one event through adapter.Pager.
 */
public class LeaderBoardActivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    String eventID, departmentID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Leaderboard");

        eventID = getIntent().getStringExtra("eventID");
        departmentID = getIntent().getStringExtra("departmentID");

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.pager);

        // The tabs are added before the Pager is built, so getTabCount gives it 2, and their order
        // fixes positions 0 and 1.
        tabLayout.addTab(tabLayout.newTab().setText("Individual"));
        tabLayout.addTab(tabLayout.newTab().setText("Team"));

        Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount(), eventID, departmentID);
        viewPager.setAdapter(adapter);
        // Swiping to a page selects the matching tab; the tab listener below handles the reverse
        // direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only selection moves the pager; unselect and reselect do nothing.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
