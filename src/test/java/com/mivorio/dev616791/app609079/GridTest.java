/*
 * Runs the three photo grids on a 640 by 360 dp xhdpi display, which is 1280 by 720 px. It checks
 * that every thumbnail is laid out, that the column count and the thumbnail width follow from the
 * display size, and that the loaded photos reach the views. It also tests ImageLoadCallback's tag
 * guard on its own, checks that a tap on a thumbnail starts the matching detail screen with the
 * tapped position, and checks that destroying a grid detaches its adapter.
 */
package com.mivorio.dev616791.app609079;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-xhdpi")
public class GridTest {
    @Before
    public void setUp() throws Exception {
        Screens.freshImageLoading();
    }


    @Test
    public void gridShowsEachThumbnailInColumnsThatFillTheDisplay() throws Exception {

        List<Class<? extends MivorioActivity>> grids = Arrays.asList(Gallery90027.class, Gallery90029.class, Gallery90030.class);
        String[] files = {"Gallery90027_photo_index_files", "Gallery90029_photo_index_files", "Gallery90030_photo_index_files"};
        // Grids and index-array names share an index g, so both lists must stay in the same order.
        for (int g = 0; g < grids.size(); g++) {
            MivorioActivity grid = Robolectric.buildActivity(grids.get(g)).setup().visible().get();
            final RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
            int arrayId = grid.getResources().getIdentifier(files[g], "array", grid.getPackageName());
            // RecyclerView only lays out children that fit, so a child for every entry in the
            // index array means the whole gallery fits on screen at this size.
            assertEquals(grid.getResources().getStringArray(arrayId).length, recycler.getChildCount());
            // 1280 x 720 px: thumbnails start at 720 / 3 = 240 px, and 1280 / 240 = 5.33 rounds up to 6.
            assertEquals(6, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
            // Photos arrive through Glide asynchronously, so the main thread is idled until every
            // visible thumbnail has a drawable.
            Screens.idleUntil(() -> {
                for (int i = 0; i < recycler.getChildCount(); i++) {
                    if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            });
            ImageView first = (ImageView) recycler.getChildAt(0).findViewById(R.id.thumbnail);
            // The display width is split evenly by the span count: 1280 / 6 = 213 px in integer
            // division.
            assertEquals(1280 / 6, first.getLayoutParams().width);
            // A null tag shows that the photo was set for this view, since both the cache-hit path
            // and ImageLoadCallback clear the tag after setting it.
            assertNull(first.getTag());
            // GlideConfiguration, the manifest's Glide module, asks for 4 bytes per pixel.
            assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) first.getDrawable()).getBitmap().getConfig());
        }
    }

    @Test
    public void photoForARecycledViewThatNowWaitsForAnotherIsNotSet() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setTag("Gallery90027/gallery_609079_616791_90027/rosa_blanca.jpg");
        // The view is now waiting for rosa_blanca, so a late result for rosa_roja must leave both
        // the drawable and the tag untouched.
        new ImageLoadCallback(view, "Gallery90027/gallery_609079_616791_90027/rosa_roja.jpg")
                .onImageLoaded(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertNull(view.getDrawable());
        assertEquals("Gallery90027/gallery_609079_616791_90027/rosa_blanca.jpg", view.getTag());
    }

    @Test
    public void tappingAThumbnailOpensItsPhoto() {
        List<Class<? extends MivorioActivity>> grids = Arrays.asList(Gallery90027.class, Gallery90029.class, Gallery90030.class);
        Class<?>[] details = {Gallery90027_Content.class, Gallery90029_Content.class, Gallery90030_Content.class};
        for (int g = 0; g < grids.size(); g++) {
            MivorioActivity grid = Robolectric.buildActivity(grids.get(g)).setup().visible().get();
            RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
            // Child 2 is the third thumbnail, so the started intent must carry 2 in
            // index_position.
            recycler.getChildAt(2).performClick();
            Intent opened = shadowOf(grid).getNextStartedActivity();
            assertEquals(details[g].getName(), opened.getComponent().getClassName());
            // The default of -1 makes a missing extra fail the check instead of matching by
            // chance.
            assertEquals(2, opened.getIntExtra("index_position", -1));
        }
    }

    @Test
    public void leavingTheScreenReleasesTheGridsAdapter() {
        ActivityController<Gallery90029> controller = Robolectric.buildActivity(Gallery90029.class).setup().visible();
        RecyclerView recycler = (RecyclerView) controller.get().findViewById(R.id.recycler);
        // The recycler reference outlives the activity, so after the full pause, stop and destroy
        // sequence it shows whether the adapter was released.
        controller.pause().stop().destroy();
        assertNull(recycler.getAdapter());
    }
}
