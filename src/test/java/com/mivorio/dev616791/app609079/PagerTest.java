/*
 * Opens each gallery's detail screen at a chosen photo through the index_position extra. It checks
 * the pager's starting item, the page's caption and loaded photo, a move to the next page, the
 * captions menu item acting on every live page, and that hidden captions stay hidden after the
 * activity is recreated. Pages are found by the title they show rather than by child index,
 * because the pager's child order need not match page position.
 */
package com.mivorio.dev616791.app609079;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {

    /**
     * Detail classes and gallery name prefixes share an index. A prefix builds resource array
     * names such as Gallery90029_photo_titles.
     */
    private static final List<Class<? extends MivorioActivity>> DETAILS =
            Arrays.asList(Gallery90027_Content.class, Gallery90029_Content.class, Gallery90030_Content.class);
    private static final String[] GALLERIES = {"Gallery90027", "Gallery90029", "Gallery90030"};

    @Before
    public void setUp() throws Exception {
        Screens.freshImageLoading();
    }

    private static ActivityController<? extends MivorioActivity> open(int gallery, int index) {
        Intent intent = new Intent().putExtra("index_position", index);
        ActivityController<? extends MivorioActivity> controller =
                Robolectric.buildActivity(DETAILS.get(gallery), intent).setup().visible();
        // Idling lets the pager create its neighbouring pages before the tests search its
        // children.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String[] array(Activity activity, int gallery, String name) {
        // getIdentifier returns 0 for an unknown name, and getStringArray then throws, so a
        // misspelt array name fails the test loudly.
        return activity.getResources().getStringArray(activity.getResources()
                .getIdentifier(GALLERIES[gallery] + "_" + name, "array", activity.getPackageName()));
    }

    /** The view of the pager's page at position, found by the title it shows. */
    private static View page(Activity activity, int gallery, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        String title = array(activity, gallery, "photo_titles")[position];
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.equals(((TextView) page.findViewById(R.id.title)).getText().toString())) {
                return page;
            }
        }
        // Returns null when no live page shows that title, for example a page outside the pager's
        // offscreen range.
        return null;
    }

    private static int captionVisibility(Activity activity, int gallery, int position) {
        // Throws a NullPointerException if the page is not live, which fails the test just as a
        // wrong visibility would.
        return page(activity, gallery, position).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void pagerOpensAtTheTappedPhotoWithItsTitleAndCaptionAndSwipes() throws Exception {
        for (int g = 0; g < DETAILS.size(); g++) {
            final Activity activity = open(g, 1).get();
            ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
            assertEquals(1, pager.getCurrentItem());
            final View page = page(activity, g, 1);
            assertEquals(array(activity, g, "photo_captions")[1],
                    ((TextView) page.findViewById(R.id.caption)).getText().toString());
            // The photo loads asynchronously through the image cache, so the looper is idled until
            // the drawable is set.
            Screens.idleUntil(() -> ((ImageView) page.findViewById(R.id.photo)).getDrawable() != null);

            // Page 2 was already live as the neighbour of page 1. After the move it must still be
            // found, and the pager must report it as current.
            pager.setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, pager.getCurrentItem());
            assertNotNull(page(activity, g, 2));
        }
    }

    @Test
    public void captionsItemHidesAndShowsTheCaptionsOfTheLivePages() {
        for (int g = 0; g < DETAILS.size(); g++) {
            Activity activity = open(g, 1).get();
            assertEquals(View.VISIBLE, captionVisibility(activity, g, 1));
            // Pages 0 and 2 are the offscreen neighbours of page 1, and the toggle must hide their
            // captions too, not only the caption on the page shown.
            shadowOf(activity).clickMenuItem(R.id.captions);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.INVISIBLE, captionVisibility(activity, g, 1));
            assertEquals(View.INVISIBLE, captionVisibility(activity, g, 0));
            assertEquals(View.INVISIBLE, captionVisibility(activity, g, 2));

            // A second click must bring the captions back, checked here on the current page and
            // one neighbour.
            shadowOf(activity).clickMenuItem(R.id.captions);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, captionVisibility(activity, g, 1));
            assertEquals(View.VISIBLE, captionVisibility(activity, g, 0));
        }
    }

    @Test
    public void hiddenCaptionsStayHiddenAfterRecreation() {
        for (int g = 0; g < DETAILS.size(); g++) {
            ActivityController<? extends MivorioActivity> controller = open(g, 0);
            // Captions are hidden while page 0 is shown. After recreate rebuilds the activity and
            // its pages, both page 0 and its neighbour must come back with captions hidden.
            shadowOf(controller.get()).clickMenuItem(R.id.captions);
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.INVISIBLE, captionVisibility(controller.get(), g, 0));
            assertEquals(View.INVISIBLE, captionVisibility(controller.get(), g, 1));
        }
    }
}
