/*
 * Drives MainActivity in Robolectric through AppHost and checks what a user would see: the splash
 * and then the two tabs, the colours of theme index 0, the rate-us prompt and conversion event
 * counted across launches within one test, the banner's ten-second limit, and the crash report
 * posted over HTTPS. AppHost.launch stops right after setup, while launchPastSplash also runs the
 * main looper for three seconds so the splash has gone.
 */
package stopwatch.timer.app;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stopwatch.timer.app.activities.MainActivity;
import stopwatch.timer.app.fragments.SplashScreenFragment;
import stopwatch.timer.app.fragments.StopwatchFragment;
import stopwatch.timer.app.utils.SharedPreferencesFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsSplashThenTheTwoTabs() {
        // launch() does not idle the looper, so the 2000 ms SPLASH_TIME has not passed and the
        // splash is still on; its view is the TextView the fragment returns as rootView, which
        // makes the cast hold.
        MainActivity activity = AppHost.launch().get();
        TextView splash = (TextView) AppHost.screen(activity, SplashScreenFragment.class);
        assertTrue(splash.isShown());
        assertEquals(activity.getString(R.string.app_name), splash.getText().toString());

        // Three seconds pass SPLASH_TIME, so the posted Runnable removes the splash fragment and
        // screen() no longer finds it.
        idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(AppHost.screen(activity, SplashScreenFragment.class));
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Stopwatch", tabs.getTabAt(0).getText().toString());
        assertEquals("Timer", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void themeZeroColoursBarToolbarBackgroundAndText() {
        // The test expects theme index 0 to use the theme_1 colour resources: the window's decor
        // view takes the bar colour, the toolbar its own, and the root layout and the stopwatch
        // screen the background colour.
        MainActivity activity = AppHost.launchPastSplash().get();
        assertEquals(color(activity, R.color.theme_1_color_bar),
                ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
        assertEquals(color(activity, R.color.theme_1_color_tool_bar),
                ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(color(activity, R.color.theme_1_bg),
                ((ColorDrawable) activity.findViewById(R.id.root).getBackground()).getColor());
        android.view.View stopwatch = AppHost.screen(activity, StopwatchFragment.class);
        assertEquals(color(activity, R.color.theme_1_bg), ((ColorDrawable) stopwatch.getBackground()).getColor());
        assertEquals(color(activity, android.R.color.white),
                ((TextView) stopwatch.findViewById(R.id.text_elapsed_time)).getCurrentTextColor());
    }

    @Test
    public void rateUsOnEveryThirdLaunchUntilRated() {
        // Only the second launch is checked for no prompt, since ShadowDialog.getLatestDialog
        // would also return a dialog left from the first.
        AppHost.launchPastSplash().destroy();
        ActivityController<MainActivity> second = AppHost.launchPastSplash();
        assertNull(ShadowDialog.getLatestDialog());
        second.destroy();

        // The prompt appears once the splash closes, because SplashScreenFragment calls
        // RateUsDialog.showRateUsDialog from its delayed Runnable.
        ActivityController<MainActivity> third = AppHost.launchPastSplash();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Close dismisses without starting any activity and leaves the count running, so the
        // prompt comes back on the sixth launch.
        dialog.findViewById(R.id.btn_close_dialog).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(third.get()).getNextStartedActivity());
        third.destroy();

        AppHost.launchPastSplash().destroy();
        AppHost.launchPastSplash().destroy();
        ActivityController<MainActivity> sixth = AppHost.launchPastSplash();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Rate us dismisses, sets the rated flag in SharedPreferencesFile and opens the app's
        // store page with ACTION_VIEW.
        dialog.findViewById(R.id.btn_rate_us).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SharedPreferencesFile.isRateUs());
        Intent store = shadowOf(sixth.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=stopwatch.timer.app",
                store.getData().toString());
        sixth.destroy();

        // Once rated, launches seven to nine show no prompt; ShadowDialog.reset before each clears
        // the sixth launch's dialog, so getLatestDialog can only find a new one.
        for (int launch = 7; launch <= 9; launch++) {
            ShadowDialog.reset();
            AppHost.launchPastSplash().destroy();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void conversionIsTrackedOnTheThirdLaunchWithTheAppsParameters() {
        // Plain launch() is enough because the event is expected during setup, before the splash
        // ends; nothing is logged under the tracker tag for the first two launches.
        AppHost.launch().destroy();
        AppHost.launch().destroy();
        assertTrue(ShadowLog.getLogsForTag("ModernTracker").isEmpty());
        AppHost.launch();
        // The first log entry of the third launch must begin with the event name and carry the aff
        // and market parameters as key=value pairs.
        String event = ShadowLog.getLogsForTag("ModernTracker").get(0).msg;
        assertTrue(event, event.startsWith("CONVERSION"));
        assertTrue(event, event.contains("aff=stopwatch_timer_aff"));
        assertTrue(event, event.contains("market=google"));
    }

    @Test
    public void bannerIsHiddenWhenItsLoadFailsTenSecondsAfterAScreenShows() {
        MainActivity activity = AppHost.launch().get();
        // Nine seconds of looper time leave the banner visible; one more, ten in all from launch,
        // must hide it.
        idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.banner).getVisibility());
        idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.banner).getVisibility());
    }

    @Test
    public void uncaughtExceptionPostsTheCrashReport() throws Exception {
        // The report goes over HTTPS, so the server gets a certificate for its name that the app trusts.
        File keyStore = File.createTempFile("crash-reports", ".p12");
        // createTempFile leaves an empty file, which keytool would try to load as a keystore, so
        // it is deleted for keytool to create anew.
        keyStore.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keyStore.getPath(), "-storepass", "changeit", "-keyalg", "RSA",
                "-dname", "CN=crash-reports.example", "-ext", "SAN=dns:crash-reports.example").inheritIO().start();
        // keytool from the running JDK must exit with 0, or the key pair for the report host was
        // not written.
        assertEquals(0, keytool.waitFor());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The same store serves as the server's key material and, through the two system
        // properties, as the JVM's trust store, so the default SSL context, once created, accepts
        // the self-signed certificate.
        keys.init(KeyStore.getInstance(keyStore, "changeit".toCharArray()), "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source take the defaults; the server only needs
        // its own key.
        tls.init(keys.getKeyManagers(), null, null);
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");

        // The future hands the posted body from the server's handler thread to the test thread.
        CompletableFuture<String> report = new CompletableFuture<>();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8888), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/app/stacktrace", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Length -1 sends status 200 with no response body; the future completes only after
            // the exchange is closed.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            report.complete(form);
        });
        server.start();
        try {
            AppHost.launch();
            // The thrown exception goes to the default uncaught-exception handler, which the test
            // expects the app to have set during launch to post the report.
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("broken job");
            });
            crashing.start();
            crashing.join();
            // get waits at most 20 seconds and throws TimeoutException if nothing is posted; the
            // body is URL-decoded so the fields compare as plain text.
            String form = URLDecoder.decode(report.get(20, TimeUnit.SECONDS), "UTF-8");
            // Each key=value pair must appear in the decoded form, including the exception's
            // message; the stack trace is checked below by its first line.
            for (String field : new String[]{"platform=android", "os=35", "app=stopwatch_timer_app",
                    "app_version=1.0", "package=stopwatch.timer.app", "message=broken job",
                    "created_date=2019-01-01"}) {
                assertTrue(form, form.contains(field));
            }
            assertTrue(form, form.contains("stacktrace=java.lang.IllegalStateException: broken job"));
        } finally {
            // Cleanup runs even when an assertion fails: the port is freed and the trust store
            // properties cleared so later tests in the same JVM do not point at the deleted file.
            server.stop(0);
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            keyStore.delete();
        }
    }

    /**
     * Resolves a colour resource to the ARGB int that ColorDrawable.getColor returns, so the two
     * compare directly.
     */
    private static int color(MainActivity activity, int id) {
        return activity.getResources().getColor(id);
    }
}
