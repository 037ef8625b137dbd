/*
 * Runs the whole start path against the test ad server from AdServerTestBase, with all four
 * permissions granted so the gate has nothing to ask for.
 */
package com.mf.saiche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.legend.cycleracing.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: MyAppInit from the manifest, then the launcher ApplyPermissions
 * with its permissions granted, on into the game, which loads the ads and shows the floating icon.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AdServerTestBase {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyAppInit);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.ACCESS_FINE_LOCATION);
        ApplyPermissions gate = Robolectric.setupActivity(ApplyPermissions.class);
        // With nothing to ask, the gate starts the game activity straight from its creation and
        // finishes itself.
        Intent game = shadowOf(gate).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(gate.isFinishing());

        // Building from the gate's own intent and calling setup runs the game's creation, which
        // starts the ad load. waitFor then idles the main looper until the floating icon exists
        // and shows the first icon ad's image, the colour SelfExtensionTest calls RED.
        UnityPlayerActivity player = Robolectric.buildActivity(UnityPlayerActivity.class, game).setup().get();
        waitFor(() -> player.findViewById(R.id.img_pushad) != null
                && colourOf((ImageView) player.findViewById(R.id.img_pushad)) == 0xFFDC1E1E);
    }
}
