package com.mivorio.dev298725.app452200;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.pixabay.PixabayServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        PixabayServer.start();
    }

    @Test
    public void startShowsTitleTabsAndDrawerToggle() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpapers", ((TextView) activity.findViewById(R.id.mytitle_id)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.myViewPager);
        assertEquals("Popular", pager.getAdapter().getPageTitle(0));
        assertEquals("Latest", pager.getAdapter().getPageTitle(1));
        assertNotNull(activity.getSupportActionBar());
    }
}
