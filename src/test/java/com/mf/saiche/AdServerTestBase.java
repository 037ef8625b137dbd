package com.mf.saiche;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.legend.cycleracing.mi.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/** Starts the ad server stand-in at the app's setting and gives each test a fresh plug-in. */
abstract class AdServerTestBase {

    private HttpServer server;

    @Before
    public void startAdServer() throws Exception {
        Field instance = SelfExtension.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = AdServer.start(RuntimeEnvironment.getApplication().getString(R.string.ad_server_url));
    }

    @After
    public void stopAdServer() {
        // Pauses the icon's rotation timer, which would go on into the next test.
        SelfExtension.getInstance().HideIconView();
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Runs the main looper, a little clock time at a go, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    /** The action and address of the next activity that the given one started. */
    static String opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getAction() + " " + intent.getData();
    }

    /** The colour at the centre of the image that Glide put in the view, 0 while it has none. */
    static int colourOf(ImageView view) {
        Drawable drawable = view.getDrawable() == null ? null : view.getDrawable().getCurrent();
        if (!(drawable instanceof GlideBitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((GlideBitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
