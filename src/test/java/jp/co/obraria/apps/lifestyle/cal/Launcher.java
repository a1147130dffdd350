/*
 * A single Robolectric test, run on its own, that follows the app's start from the launcher intent
 * through every activity that each screen starts, then saves a picture of the last one. It does
 * not extend AppTestCase, so it starts its own ReplacementServer and sets the cal.server property
 * before the first activity is built. Each activity is set up and the main looper drained, so that
 * the next start is recorded. The loop ends when an activity starts nothing more.
 */
package jp.co.obraria.apps.lifestyle.cal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.ReplacementServer;

/**
 * The host's part of a start, as a user makes it: the replacement server on loopback, the app pointed at it, the app
 * started from its launcher intent (Application first), each screen it starts brought up in turn, and a picture of the
 * screen in target/screen.png. Run with: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        System.setProperty("cal.server", server.getBaseUrl());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // Each round builds the activity the previous one asked for, using the class named in its
        // intent. The activity variable keeps the last one built, and that is the screen saved.
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            // Null when the activity started nothing, which ends the loop.
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap is sized from the decor view as laid out by setup. The NATIVE graphics mode
        // on the class is what makes draw produce real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        FileOutputStream out = new FileOutputStream("target/screen.png");
        // PNG is lossless, so the quality argument of 100 has no effect on the file.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen of " + activity.getClass().getSimpleName() + " in target/screen.png");
        server.stop();
    }
}
