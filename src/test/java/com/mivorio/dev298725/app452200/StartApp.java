/*
 * Starts MainActivity on a 360×640 dp xhdpi screen with native graphics and waits up to 20 seconds
 * for the Popular grid to load. It prints the title, the tab names and the types of the first
 * rows, then saves a PNG of the window. Nothing is asserted; the output is meant to be read.
 */
package com.mivorio.dev298725.app452200;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stub.pixabay.PixabayServer;

/**
 * The README's start command: runs MainActivity under Robolectric with the Pixabay stand-in serving,
 * lets the first page load, prints what the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        PixabayServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.myViewPager);
        RecyclerView grid = null;
        // Each pass drains the main looper and then looks for the first fragment's grid. More than
        // two rows means the first page of results has arrived, and the 100 ms sleeps give the
        // network threads time.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
            grid = page == null ? null : page.findViewById(R.id.recycler_id);
            if (grid != null && grid.getAdapter().getItemCount() > 2) break;
        }
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.mytitle_id)).getText());
        System.out.println("Tabs: " + pager.getAdapter().getPageTitle(0) + " | " + pager.getAdapter().getPageTitle(1)
                + " (showing " + pager.getAdapter().getPageTitle(pager.getCurrentItem()) + ")");
        // The names follow view types 0 to 4 in order; any other type is printed as its number.
        String[] kinds = {"loading", "photo", "banner", "credit", "error"};
        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        System.out.println("Grid rows: " + adapter.getItemCount());
        // At most the first 14 rows are listed.
        for (int i = 0; i < Math.min(14, adapter.getItemCount()); i++) {
            int type = adapter.getItemViewType(i);
            System.out.println("  " + i + ": " + (type < kinds.length ? kinds[type] : "type " + type));
        }
        View root = activity.getWindow().getDecorView();
        // The decor view is drawn into an ARGB bitmap of its laid-out size, and native graphics
        // mode makes that drawing produce real pixels. The output path is relative to the working
        // directory.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
