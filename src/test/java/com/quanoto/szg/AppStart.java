/*
 * Walks the app from its launcher activity through each screen it starts on its own, printing the
 * visible texts of each. The only input it gives is granting a permission request made on the
 * first screen.
 */
package com.quanoto.szg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.quanoto.szg.biz.common.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the launcher activity under Robolectric against the backend stand-in,
 * answers the phone-state permission request as a user would (grant), and prints each screen it reaches.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // A null stream stops Robolectric echoing Android log lines to standard output, so only
        // the printed lines appear.
        org.robolectric.shadows.ShadowLog.stream = null;
        Activity screen = open(SplashActivity.class, null);
        print(screen);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (request != null) {
            System.out.println("[permission] " + String.join(", ", request.requestedPermissions) + ": granted");
            shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // Each newly started activity becomes the screen to watch, and the walk ends when a screen
        // starts nothing within three seconds.
        for (Intent intent; (intent = nextStarted(screen)) != null; ) {
            screen = open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
            settle(1500);
            print(screen);
        }
    }

    private static Intent nextStarted(Activity from) {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            settle(50);
            // Intents without a component, such as implicit system intents, are drained and
            // skipped, and settling in 50 ms steps lets posted work run between checks.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null) return i;
            }
        }
        return null;
    }

    private static void print(Activity screen) {
        System.out.println("[screen] " + screen.getClass().getSimpleName() + ": " + texts(screen));
    }
}
