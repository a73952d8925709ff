/*
 * Inflates every XML file in src/main/res/layout, read from disk relative to the working directory
 * and looked up by file name as a layout resource, inside a FragmentActivity. A layout that fails
 * to inflate fails the test under its own name.
 */
package com.seltevan.hipuppy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflatesUnderTheAppTheme() {
        // an activity under the manifest's app theme, whose inflater also takes the map screens' <fragment>
        FragmentActivity context = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LayoutInflater inflater = context.getLayoutInflater();
        File[] layouts = new File("src/main/res/layout").listFiles();
        // More than 50 files shows that the directory was found and read.
        assertTrue(layouts.length > 50);
        for (File file : layouts) {
            String name = file.getName().replace(".xml", "");
            int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            // A FrameLayout parent with attach set to false lets the root's layout params resolve
            // without adding the view.
            assertNotNull(name, inflater.inflate(id, new FrameLayout(context), false));
        }
    }
}
