/*
 * Checks that a screen is in HiApplication's activities list while it is open, and leaves it once
 * destroyed. The cast holds because Robolectric builds the application named in the manifest. The
 * test sits in HiApplication's package, so it can read the package-private list.
 */
package com.cydanex.qinxue.core;

import com.cydanex.qinxue.activity.PublicBridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HiApplicationTest {

    @Test
    public void screensAreRegisteredWhileOpen() {
        HiApplication app = (HiApplication) RuntimeEnvironment.getApplication();
        ActivityController<PublicBridgeActivity> screen = Robolectric.buildActivity(PublicBridgeActivity.class).setup();
        assertTrue(app.activities.contains(screen.get()));
        screen.destroy();
        assertFalse(app.activities.contains(screen.get()));
    }
}
