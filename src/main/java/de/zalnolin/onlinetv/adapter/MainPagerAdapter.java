/*
 * Backs the start screen's ViewPager with one page, a new ChannelListFragment that shows the
 * channels ChannelsWorker already holds.
 */
package de.zalnolin.onlinetv.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.zalnolin.onlinetv.fragment.ChannelListFragment;

/**
 * The start screen's pager: one page, the channel list.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // The position is ignored. With a count of 1, the pager only asks for position 0.
        return new ChannelListFragment();
    }

    @Override
    public int getCount() {
        return 1;
    }
}
