package com.stone.app;

import android.app.Activity;
import android.os.Looper;

import com.stone.app.ui.activity.MainActivityHome;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server replacement from stubs/server on the port of R.string.app_server_url. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final File DATA = new File("target/server-data");
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        DATA.mkdirs();
        for (File file : DATA.listFiles()) {
            file.delete();
        }
        for (File file : new File("stubs/server/data").listFiles()) {
            Files.copy(file.toPath(), new File(DATA, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        if (!serverUp()) {
            final Process process = new ProcessBuilder("java", "stubs/server/AppServer.java", "18765", DATA.getPath())
                    .redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            for (int i = 0; i < 300 && !serverUp(); i++) {
                Thread.sleep(100);
            }
        }
    }

    private static boolean serverUp() {
        try (Socket socket = new Socket("localhost", 18765)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the test
            }
        }
    }

    protected static void serve(String name, String json) throws Exception {
        Files.write(new File(DATA, name + ".json").toPath(), json.getBytes("UTF-8"));
    }

    protected <T extends Activity> T start(Class<T> cls, android.content.Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected MainActivityHome startMain() {
        return start(MainActivityHome.class, null);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    protected static ApplicationStone app() {
        return ApplicationStone.getInstance();
    }

    /** Runs the main looper until the condition holds; server answers arrive from xUtils' threads. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }
}
