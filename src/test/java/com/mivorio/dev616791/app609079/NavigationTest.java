/*
 * Checks what MivorioActivity sets up in onCreate and onOptionsItemSelected. A gallery's toolbar
 * must show its title and an Up arrow, and Up must start the parent and finish the gallery. Detail
 * and grid screens must apply different detail styles to their themes before inflating.
 * ThemeResolver's name test is checked as well.
 */
package com.mivorio.dev616791.app609079;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void galleryShowsItsTitleAndUpReturnsToTheStartScreen() {
        Gallery90030 gallery = Robolectric.buildActivity(Gallery90030.class).setup().get();
        ActionBar toolbar = gallery.getSupportActionBar();
        assertEquals(gallery.getString(R.string.Gallery90030_activity_title), toolbar.getTitle());
        // The Up arrow is enabled only when isParentReachable returned true during onCreate.
        assertTrue((toolbar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The banner container goes to the ad stand-in, which leaves it empty and collapsed.
        assertEquals(View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());

        // Goes through onOptionsItemSelected: the first parent class name that loads is started
        // with CLEAR_TOP and the gallery finishes, which is what isFinishing confirms.
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void detailScreensRunUnderThePinnedStyleAndGridsUnderTheUnpinnedOne() {
        Intent intent = new Intent().putExtra("index_position", 0);
        Gallery90029_Content detail = Robolectric.buildActivity(Gallery90029_Content.class, intent).setup().get();
        // The detail screen overrides the base's unpinned default, and onCreate applies this style
        // to the theme before super.onCreate.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, detail.getDetailOverridesResId());
        TypedValue background = new TypedValue();
        detail.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        // 0xFF000000 is opaque black, the window background that the pinned style resolves to. The
        // grid must resolve to something else.
        assertEquals(0xFF000000, background.data);
        assertEquals(detail.getString(R.string.Gallery90029_activity_title), detail.getSupportActionBar().getTitle());

        Gallery90029 grid = Robolectric.buildActivity(Gallery90029.class).setup().get();
        assertEquals(R.style.DetailOverrides_UnpinnedNoImage, grid.getDetailOverridesResId());
        // The same TypedValue is reused, and resolveAttribute overwrites its data.
        grid.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertFalse(background.data == 0xFF000000);
    }

    @Test
    public void parentIsReachableOnlyUnderTheMaterialStyle() {
        Gallery90027 gallery = Robolectric.buildActivity(Gallery90027.class).setup().get();
        MivorioActivity.ThemeResolver resolver = new MivorioActivity.ThemeResolver();
        // isTheme lowercases the theme's resource entry name and looks for the given text in it,
        // so this gallery's theme must contain "material" and not "holo".
        assertTrue(resolver.isTheme(gallery, "material"));
        assertFalse(resolver.isTheme(gallery, "holo"));
    }
}
