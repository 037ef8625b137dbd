/*
 * Drives the plug-in singleton, reset for each test by AdServerTestBase, on the ads served by the
 * test server. Tests either open the game activity, whose creation calls initMyData and
 * showIconView(5000, true), or make those calls themselves on a plain Activity. Ads load on a
 * background thread, so tests use waitFor, which idles the main looper, until getCompleteState
 * holds and the views exist. Results are read from the views added to the activity's content frame
 * and from the intents the plug-in starts, through opened.
 */
package com.mf.saiche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.legend.cycleracing.mi.R;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/** The plug-in that the game's scripts call, on the ads from the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SelfExtensionTest extends AdServerTestBase {

    /**
     * These are the centre colours of the first and second icon ad images, as colourOf reads them.
     */
    private static final int RED = 0xFFDC1E1E, GREEN = 0xFF1EB432;
    /**
     * opened() yields the action, a space and the data, so these prefixes tell a market page by
     * package from a web link by path.
     */
    private static final String MARKET = "android.intent.action.VIEW market://details?id=";
    private static final String WEB = "android.intent.action.VIEW https://example.com/";
    /**
     * Of the two splash ads, the first opens its market page and the second opens its web link.
     */
    private static final Set<String> SPLASH_ADS = Set.of(MARKET + "com.example.yellowbike", WEB + "cyanboat");

    private SelfExtension plugin;

    @Before
    public void takeTheFreshPlugin() {
        plugin = SelfExtension.getInstance();
    }

    /**
     * Complete state alone is not enough, because the icon view is added afterwards on the main
     * looper.
     */
    private UnityPlayerActivity loadedGame() throws InterruptedException {
        UnityPlayerActivity game = Robolectric.setupActivity(UnityPlayerActivity.class);
        waitFor(() -> plugin.getCompleteState() && game.findViewById(R.id.img_pushad) != null);
        return game;
    }

    private static ImageView icon(Activity activity) {
        return activity.findViewById(R.id.img_pushad);
    }

    /**
     * findViewsWithText searches the whole subtree, so this finds a title anywhere inside the
     * banner or the grid.
     */
    private static boolean shows(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void pluginStartLoadsTheAdListsInTheServersOrder() throws Exception {
        loadedGame();
        assertEquals(List.of("Red Rally", "Green Kart", "Blue Drift"), plugin.iconAdData.Titles);
        assertEquals("http://127.0.0.1:18080/icon_red.png", plugin.iconAdData.Images.get(0));
        assertEquals(List.of("none", "https://example.com/greenkart", "none"), plugin.iconAdData.Click);
        assertEquals(List.of("Orange Moto", "Purple Truck"), plugin.bannerAdData.Titles);
        assertEquals(List.of("com.example.yellowbike", "com.example.cyanboat"), plugin.splashAdData.packagename);
        assertEquals(List.of(1, 3), plugin.splashAdData.weight);
    }

    @Test
    public void installedCheck() throws Exception {
        loadedGame();
        // The installed list is captured during the load, so the app's own package is found and an
        // advertised one is not.
        assertTrue(plugin.isAvilible("com.legend.cycleracing.mi"));
        assertFalse(plugin.isAvilible("com.example.redrally"));
    }

    @Test
    public void withTheServerDownNothingLoadsOrShows() throws Exception {
        // Stopping the server before the game opens makes the load fail and log under MYTAG, which
        // is what waitFor waits for. After that, the wall and splash calls add nothing, so the
        // content frame holds only the game view.
        stopAdServer();
        UnityPlayerActivity game = Robolectric.setupActivity(UnityPlayerActivity.class);
        waitFor(() -> !ShadowLog.getLogsForTag(plugin.MYTAG).isEmpty());
        assertFalse(plugin.getCompleteState());
        plugin.ShowGridView();
        plugin.ShowSplash();
        shadowOf(game.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void iconShownBeforeLoadingRotatesPulsesAndOpensTheCurrentAd() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The icon is asked for before any data exists. It must appear once loading completes,
        // showing the first ad, red. A second later it carries an animation, and with a 3000 ms
        // interval it moves on to green. A tap then opens the green ad's web link, which shows
        // that taps follow the current ad.
        plugin.showIconView(3000, false);
        plugin.initMyData(activity, "xiaomi");
        waitFor(() -> icon(activity) != null && colourOf(icon(activity)) == RED);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(icon(activity).getAnimation());
        waitFor(() -> colourOf(icon(activity)) == GREEN);
        icon(activity).performClick();
        assertEquals(WEB + "greenkart", opened(activity));
    }

    @Test
    public void marketPageThatNothingCanOpenGivesFalse() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException when nothing
        // resolves the intent, so gotoMarket returns false.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(AppMarketUtils.gotoMarket(activity, "com.example.redrally"));
    }

    @Test
    public void hideIconCancelsAWaitingShowEvenThroughTheWallAndHidesAShownIcon() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        plugin.showIconView(5000, true);
        // Hiding before the load cancels the waiting show, so no icon appears after the load, and
        // the wall can still be opened and closed on its own.
        plugin.HideIconView();
        plugin.initMyData(activity, "xiaomi");
        waitFor(plugin::getCompleteState);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(icon(activity));
        plugin.ShowGridView();
        activity.findViewById(R.id.close_gridview).performClick();
        assertNull(activity.findViewById(R.id.gridView));

        plugin.showIconView(5000, true);
        waitFor(() -> icon(activity) != null);
        plugin.HideIconView();
        // A hidden icon stays in the view tree: only its parent layer turns INVISIBLE.
        assertEquals(View.INVISIBLE, ((View) icon(activity).getParent()).getVisibility());
    }

    @Test
    public void wallPlaysTheBannerListsTheIconAdsAndOpensThem() throws Exception {
        UnityPlayerActivity game = loadedGame();
        View iconLayer = (View) icon(game).getParent();
        // With the wall flag set, a tap on the icon opens the wall and hides the icon layer.
        icon(game).performClick();
        assertEquals(View.INVISIBLE, iconLayer.getVisibility());

        Banner banner = game.findViewById(R.id.banner);
        GridView grid = game.findViewById(R.id.gridView);
        // These exact landscape sizes are pinned so that any change to the banner sizing shows up
        // here.
        assertEquals(422, banner.getLayoutParams().width);
        assertEquals(235, banner.getLayoutParams().height);
        assertTrue(shows(banner, "Orange Moto"));
        // At page 0, Orange Moto opens its web link. After 3000 ms of looper time the banner is on
        // page 1, and Purple Truck, whose click is none, opens the market page for its package.
        banner.performClick();
        assertEquals(WEB + "orangemoto", opened(game));
        shadowOf(game.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(shows(banner, "Purple Truck"));
        banner.performClick();
        assertEquals(MARKET + "com.example.purpletruck", opened(game));

        // Grid cells exist only after layout, hence the wait. Cell 1, Green Kart, opens its link,
        // and cell 0, Red Rally with click none, opens its market page.
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals(5, grid.getNumColumns());
        assertTrue(shows(grid, "Blue Drift"));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(WEB + "greenkart", opened(game));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(MARKET + "com.example.redrally", opened(game));

        // Closing removes the wall and shows the icon layer again.
        game.findViewById(R.id.close_gridview).performClick();
        assertNull(game.findViewById(R.id.gridView));
        assertEquals(View.VISIBLE, iconLayer.getVisibility());
    }

    @Test
    public void closingTheWallLeavesAHiddenIconHidden() throws Exception {
        UnityPlayerActivity game = loadedGame();
        plugin.HideIconView();
        plugin.ShowGridView();
        game.findViewById(R.id.close_gridview).performClick();
        // Closing the wall only shows the icon again if it was visible when the wall opened.
        assertEquals(View.INVISIBLE, ((View) icon(game).getParent()).getVisibility());
    }

    @Test
    public void aSecondWallOnTopIsWiredAndBothClose() throws Exception {
        UnityPlayerActivity game = loadedGame();
        ViewGroup content = game.findViewById(android.R.id.content);
        plugin.ShowGridView();
        plugin.ShowGridView();
        // The content frame now holds the game view, the icon layer, then the two walls, so child
        // 3 is the top wall and child 2 the first.
        View top = content.getChildAt(3);
        assertNotNull(((GridView) top.findViewById(R.id.gridView)).getAdapter());
        top.findViewById(R.id.close_gridview).performClick();
        content.getChildAt(2).findViewById(R.id.close_gridview).performClick();
        // Once both walls are closed, only the game view and the icon layer remain.
        assertEquals(2, content.getChildCount());
    }

    @Test
    public void wallInPortraitHasThreeColumnsAndAScreenWideBanner() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        plugin.initMyData(activity, "xiaomi");
        waitFor(plugin::getCompleteState);
        plugin.ShowGridView();
        GridView grid = activity.findViewById(R.id.gridView);
        waitFor(() -> grid.getChildCount() == 3);
        // In portrait the grid drops to 3 columns and the banner takes these pinned sizes.
        assertEquals(3, grid.getNumColumns());
        LinearLayout.LayoutParams size = (LinearLayout.LayoutParams) activity.findViewById(R.id.banner).getLayoutParams();
        assertEquals(320, size.width);
        assertEquals(177, size.height);
    }

    @Test
    public void splashShowsOneAdAtATimeAndOpensIt() throws Exception {
        UnityPlayerActivity game = loadedGame();
        ViewGroup content = game.findViewById(android.R.id.content);
        plugin.ShowSplash();
        // The second call adds nothing while a splash is showing, so the frame holds the game
        // view, the icon layer and one splash.
        plugin.ShowSplash();
        assertEquals(3, content.getChildCount());
        ImageView splash = game.findViewById(R.id.img_splash);
        waitFor(() -> splash.getDrawable() != null);
        splash.performClick();
        assertTrue(SPLASH_ADS.contains(opened(game)));
        game.findViewById(R.id.close_splash).performClick();
        assertEquals(2, content.getChildCount());
        // After close, a new splash can be shown again.
        plugin.ShowSplash();
        assertNotNull(game.findViewById(R.id.img_splash));
    }

    @Test
    public void splashAdsOfEqualWeightBothShow() throws Exception {
        UnityPlayerActivity game = loadedGame();
        // Both weights are set equal. Each pass shows, taps and closes one splash, and after 40
        // passes the set must hold both ads.
        plugin.splashAdData.weight.set(0, 5);
        plugin.splashAdData.weight.set(1, 5);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            plugin.ShowSplash();
            game.findViewById(R.id.img_splash).performClick();
            seen.add(opened(game));
            game.findViewById(R.id.close_splash).performClick();
        }
        assertEquals(SPLASH_ADS, seen);
    }
}
