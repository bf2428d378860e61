package com.veltetro.glance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.veltetro.glance.ui.login.LoginActivity;
import com.veltetro.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;


/**
 * Starts the app as its users do: the stand-in servers on this machine, then the manifest's
 * launcher activity through the package manager; with no account it reaches the login screen.
 * Run as a test (mvn test -Dtest=LaunchApp) or as a program (mvn test-compile exec:exec@run-app).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launcherReachesTheLoginScreen() throws Exception {
        StubServer.ensureRunning();
        Context context = ApplicationProvider.getApplicationContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        System.out.println("LaunchApp: started " + splash.getClass().getName());
        // the splash opens the next screen after a one-second timer
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            next = Shadows.shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the launcher opened no screen", next);
        Activity reached = Robolectric.buildActivity(activityClass(next), next).setup().get();
        System.out.println("LaunchApp: reached " + reached.getClass().getName());
        assertEquals(LoginActivity.class, reached.getClass());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(LaunchApp.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.out.println("LaunchApp: " + (r.wasSuccessful() ? "OK" : "FAILED"));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
