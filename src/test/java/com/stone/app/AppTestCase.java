/*
 * Base for the Robolectric UI tests. Before each test it resets a data folder of canned JSON
 * answers from the stubs folder and makes sure a local server process is listening. Helpers start
 * activities, switch tabs, click views, read started intents and pump the main looper. Tests
 * change server answers by writing files with serve and wait for background replies with await.
 */
package com.stone.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.gstarmc.lite.R;
import com.stone.app.sharedpreferences.AppSharedPreferences;

import com.stone.app.ui.activity.MainActivityHome;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.net.Socket;
import java.nio.file.*;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server replacement from stubs/server on the port that R.string.app_server_url names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Static, so it is fetched once when the class loads and reused by every test.
     */
    protected static final AppSharedPreferences PREFERENCES = AppSharedPreferences.getInstance();
    protected static final File DATA = new File("target/server-data");

    @Before
    public void startServer() throws Exception {
        // Each test starts with exactly the stub files, so answers written by serve in an earlier
        // test are removed first.
        DATA.mkdirs();
        for (File file : DATA.listFiles()) {
            file.delete();
        }
        for (File file : new File("stubs/server/data").listFiles()) {
            Files.copy(file.toPath(), new File(DATA, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // A server that is already listening is reused. One started here reads this same folder,
        // so the fresh files apply to it.
        if (!serverUp()) {
            // Port and data folder are passed as arguments, and all server output goes to
            // target/server.log.
            final Process process = new ProcessBuilder("java", "stubs/server/AppServer.java", String.valueOf(port()), DATA.getPath())
                    .redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
            // No test stops the server, so the shutdown hook ends it when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Polls up to 300 times at 100 ms, about 30 s. If the server never comes up the loop
            // just ends, and the test goes on to fail on its requests.
            for (int i = 0; i < 300 && !serverUp(); i++) {
                Thread.sleep(100);
            }
        }
    }

    private static int port() {
        // The port is parsed from the configured server URL. A URL without an explicit port gives
        // -1.
        return android.net.Uri.parse(app().getString(R.string.app_server_url)).getPort();
    }

    private static boolean serverUp() {
        // A successful TCP connect counts as up, and try-with-resources closes the probe socket at
        // once.
        try (Socket socket = new Socket("localhost", port())) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    protected static void serve(String name, String json) throws Exception {
        // A .json suffix is added: serve("appParams", ...) writes appParams.json, replacing any
        // stub of that name.
        Files.write(new File(DATA, name + ".json").toPath(), json.getBytes("UTF-8"));
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup drives the activity through create, start, post-create, resume and visible before
        // returning it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected MainActivityHome startMain() {
        return start(MainActivityHome.class, null);
    }

    /** Starts the launcher activity that the manifest names. */
    protected Activity startLauncher() throws Exception {
        // setPackage limits resolution to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // If nothing resolves, resolveActivity gives null and this line throws.
        String name = app().getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        // The class is loaded by name, so the test follows whatever the manifest declares.
        return start(Class.forName(name).asSubclass(Activity.class), launcher);
    }

    protected static View showTab(MainActivityHome activity, String tag, int bottomButton) {
        ((RadioButton) activity.findViewById(R.id.radioGroupBottomBar).findViewById(bottomButton)).setChecked(true);
        // Runs the main-looper tasks already due, so the fragment transaction from the tab switch
        // completes before the lookup.
        idle(0);
        // Throws NullPointerException if no fragment has that tag.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Clicks the view and answers the activity that it started. */
    protected static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Null when the click started nothing. Reading an intent removes it from the shadow queue,
        // so each started activity is seen only once.
        return shadowOf(app()).getNextStartedActivity();
    }

    protected static void awaitParams() throws Exception {
        // Params arrive from the server in the background, and a non-null skill news URL is taken
        // as the sign that they have been stored.
        await(() -> PREFERENCES.getAppParams().getSkillNewsUrl() != null);
    }

    /** The class of the next started activity, or its data when it names no class. */
    protected static String nextStarted() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Example: an explicit intent yields its class name, an intent for a market: URI yields
        // that URI string, and an empty queue yields null.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    protected static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs everything due by then, so
        // posted delays up to that length fire.
        shadowOf(Looper.getMainLooper()).idleFor(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    protected static ApplicationStone app() {
        return ApplicationStone.getInstance();
    }

    /** Runs the main looper until the condition holds; server answers arrive from xUtils' threads. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            // Each round drains the due main-looper tasks, then sleeps 20 ms of real time; 500
            // rounds give the roughly 10 s named in the failure text.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }
}
