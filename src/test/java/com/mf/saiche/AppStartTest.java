/*
 * Checks under Robolectric the start of the application class from the manifest and the
 * ApplyPermissions gate. The first test reads what the two SDK inits logged and the release on
 * terminate. The other tests grant some permissions, create the gate, and either check the request
 * it makes or feed it a result and check whether it starts the game activity or the app's settings
 * page.
 */
package com.mf.saiche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** App start, the permission gate and its answer. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the logged messages for one tag in the order they were written, so tests can check
     * the order of calls.
     */
    private static List<String> messages(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).toList();
    }

    @Test
    public void appStartsTheSdksAndReleasesTheGameCentre() {
        assertTrue(app instanceof MyAppInit);
        assertTrue(UMConfigure.getInitStatus());
        // The game centre's failure is logged first and the ad SDK's empty failure second, which
        // pins the order in which the two inits run.
        assertTrue(messages("XiaoMiInit").get(0).startsWith("onInitFail: "));
        assertEquals("onSdkInitFailed: ", messages("XiaoMiInit").get(1));
        app.onTerminate();
        // Comparing with a one-entry list means terminate releases the game centre only once.
        assertEquals(List.of("onTerminate: released"), messages("HyDJ"));
    }

    @Test
    public void gateAsksForExactlyTheMissingPermissions() {
        // With two of the four permissions already granted, the gate must ask for just the other
        // two, in this order, and stay open while it waits for the answer.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CALENDAR);
        ApplyPermissions gate = Robolectric.setupActivity(ApplyPermissions.class);
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(request.requestedPermissions));
        assertFalse(gate.isFinishing());
    }

    /**
     * Creates the gate, grants the given permissions, and answers request 100 for all four
     * permissions, each granted or denied as listed. Every answer must close the gate.
     */
    private ApplyPermissions answer(String... granted) {
        ApplyPermissions gate = Robolectric.setupActivity(ApplyPermissions.class);
        shadowOf(app).grantPermissions(granted);
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.ACCESS_FINE_LOCATION};
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            // For example, granting phone state and storage gives {GRANTED, GRANTED, DENIED,
            // DENIED}.
            results[i] = Arrays.asList(granted).contains(asked[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        gate.onRequestPermissionsResult(100, asked, results);
        assertTrue(gate.isFinishing());
        return gate;
    }

    @Test
    public void answerWithTheTwoNecessaryPermissionsOpensTheGame() {
        // Calendar and location are denied here, yet the game still opens, so only phone state and
        // storage are required.
        ApplyPermissions gate = answer(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void answerWithoutOneOpensTheAppSettings() {
        // With storage denied, a toast names the missing permission and the settings page for this
        // package opens.
        ApplyPermissions gate = answer(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("WRITE_EXTERNAL_STORAGE"));
        Intent settings = shadowOf(gate).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.legend.cycleracing.mi", settings.getData().toString());
    }
}
