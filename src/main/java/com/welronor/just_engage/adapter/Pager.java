/*
 * Supplies the two leaderboard tabs to a pager: tab 0 is an IndividualLeaderBoardFragment and tab
 * 1 is a TeamLeaderBoardFragment. Both receive the same event and department ids as arguments. As
 * a FragmentStatePagerAdapter, it may drop and rebuild tab fragments, and because the ids travel
 * in the arguments Bundle they come back with the rebuilt fragment.
 */
package com.welronor.just_engage.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welronor.just_engage.fragments.IndividualLeaderBoardFragment;
import com.welronor.just_engage.fragments.TeamLeaderBoardFragment;

public class Pager extends FragmentStatePagerAdapter {
    int tabCount;
    String eventID,deptID;

    //Constructor to the class
    public Pager(FragmentManager fm, int tabCount, String eventID,String deptID) {
        super(fm);
        this.tabCount = tabCount;
        this.deptID = deptID;
        this.eventID = eventID;

    }

    /**
     * A new Bundle and a new fragment are built on each call. Any position other than 0 or 1
     * returns null, so only two distinct tabs exist.
     */
    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs
        switch (position) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putString("eventID", eventID);
                bundle.putString("deptID", deptID);
                IndividualLeaderBoardFragment individualLeaderBoardFragment = new IndividualLeaderBoardFragment();
                individualLeaderBoardFragment.setArguments(bundle);
                return individualLeaderBoardFragment;
            case 1:
                Bundle bundle1 = new Bundle();
                bundle1.putString("eventID", eventID);
                bundle1.putString("deptID", deptID);
                TeamLeaderBoardFragment teamLeaderBoardFragment = new TeamLeaderBoardFragment();
                teamLeaderBoardFragment.setArguments(bundle1);
                return teamLeaderBoardFragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        //tabCount knows number of tabs to be displayed
        return tabCount;
    }
}
