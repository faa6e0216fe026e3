/*
 * Gives a ViewPager its tab fragments, each a NewImages photo list: position 0 orders by popular
 * and position 1 by latest, with titles in the same order.
 */
package com.mivorio.dev298725.app452200;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    // string array to hold the tab names
    private String[] tabTitles = new String[]{"Popular","Latest"};
    private int N_tabs = 0;
    ViewPagerAdapter(FragmentManager fm, int N_tabs) {
        // With this behaviour, only the visible tab's fragment is moved to the resumed state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.N_tabs = N_tabs;
    }

    // return the title of the page depending on its position

    @Override
    public CharSequence getPageTitle(int position) {
        // Only positions 0 and 1 have titles.
        return tabTitles[position];
    }

    @Override
    public long getItemId(int item) {

return super.getItemId(item);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
                case 0:
                    NewImages nativeFragment = new NewImages(false);
                return  nativeFragment;
            case 1:
                NewImages nativeFragment2 = new NewImages(true);
                return  nativeFragment2;

        }
        // Positions past 1 get no fragment, so the tab count passed in should not exceed 2.
        return null;
    }

    // returns the number of tabs
    @Override
    public int getCount() {
        return N_tabs;
    }
}
