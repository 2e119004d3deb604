/*
 * Starts the launcher activity and saves an image of its first screen. NATIVE graphics mode makes
 * the Canvas draw real pixels under Robolectric.
 */
package com.stone.app;

import android.app.Activity;
import android.graphics.*;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start command (see README): the launcher activity from the manifest, drawn to target/first-screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Activity activity = startLauncher();
        await(() -> true);
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored. The target folder must already
            // exist, or the stream fails to open.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getName() + "; first screen written to target/first-screen.png");
    }
}
