/*
 * Supplies the two DraftFragment pages for the previous-work pager, in-progress projects on page 0
 * and finished ones on page 1. It records the fragment the pager makes primary so that
 * PreviousWorkActivity can call into it. Each fragment receives its flag as an argument under
 * PreviousWorkActivity.FRAGMENT_ARG_KEY.
 */
package com.valrovik.app.previousproject;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import androidx.annotation.NonNull;

public class PreviousWorkPagerAdapter extends FragmentPagerAdapter {
    private Fragment currentFragment;

    public PreviousWorkPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 also get a finished-projects fragment, but getCount limits
        // the pager to 0 and 1.
        switch (position) {
            case 0:
                return createProjectListFragment(true);
            case 1:
                return createProjectListFragment(false);
            default:
                return createProjectListFragment(false);
        }
    }

    /**
     * @param isInProgress
     *            :Use this to determine you query is in progress or finished
     *            projects
     */
    public static final DraftFragment createProjectListFragment(
            boolean isInProgress) {
        DraftFragment fragment = new DraftFragment();
        // The 2 is only a capacity hint; a single entry is stored.
        Bundle args = new Bundle(2);
        args.putBoolean(PreviousWorkActivity.FRAGMENT_ARG_KEY, isInProgress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same order as getItem; the default branch is not reached while
        // getCount returns 2.
        switch (position) {
            case 0:
                return "Not Finished Projects";
            case 1:
                return "Finished Projects";
            default:
                return "SIKTIR";
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Records the object the pager makes primary. It is null until the pager first calls this
     * method, and the activity casts whatever is recorded to DraftFragment.
     */
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (getCurrentFragment() != object) {
            currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
