/*
 * Finds the activity class from the launch intent the package manager reports, rather than naming
 * MainActivity, so the test follows whatever the manifest marks as the launcher. The screenshot is
 * drawn with native graphics, which gives real pixels rather than an empty bitmap. The list checks
 * then reach the ListView through the content frame, as a user would see it.
 */
package com.mivorio.dev616791.app609079;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as the launcher does, saves its screen to target/launcher.png and opens a gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTest {

    @Test
    public void launcherListsTheGalleriesAndOpensOne() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().visible().get();
        // Idling the main looper lets pending layout and posted work run, so the decor view has
        // its final size before the bitmap is sized and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The FileOutputStream constructor throws if the target directory does not exist relative
        // to the working directory.
        try (FileOutputStream out = new FileOutputStream(new File("target", "launcher.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The list is the content frame's first child because MainActivity passes it straight to
        // setContentView, with no layout around it.
        ListView list = (ListView) ((android.view.ViewGroup) root.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.Gallery90029_activity_title), list.getAdapter().getItem(1));
        // ArrayAdapter's item id equals its position, so both are 1 for the second title.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Gallery90029.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
