/*
 * Runs as a single test method: two bounded polling loops, one for the splash handoff and one for
 * list titles, then a draw of the reached screen into a bitmap; collectTitles walks the view tree
 * for the titles.
 */
package it.melrorel.android.tmg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import feedserver.FeedServer;
import it.melrorel.android.tmg.ui.SplashScreenActivity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: runs the feed server stand-in with the sample
 * data, points the app at it, launches the splash screen and follows it to the screen it hands
 * over to. Prints that screen and the titles its list shows, and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress() reports; POST bodies go
        // under target/received.
        FeedServer server = new FeedServer(0, Paths.get("stubs/data"), Paths.get("target/received"));
        // Set before the splash is built so the app picks up this address.
        System.setProperty("tmg.server", server.getAddress());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = null;
        // Up to 100 steps of 100 ms looper time, stopping at the first activity the splash starts.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        // The class named by the intent's component is built with that intent, so its extras carry
        // over.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 100 && titles.isEmpty(); i++) {
            // The real sleep gives network threads time, and idleFor then runs what they posted to
            // the main looper; at most 100 tries.
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            collectTitles(screen.getWindow().getDecorView(), titles);
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        for (String title : titles)
            System.out.println("  " + title);

        View decor = screen.getWindow().getDecorView();
        // NATIVE graphics mode makes draw() paint real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen picture: target/start.png");
        server.stop();
    }

    private static void collectTitles(View view, List<String> titles) {
        // A title counts only if it has the nri_title id, it and its ancestors are visible, and
        // part of it lies on screen.
        if (view.getId() == R.id.nri_title && view.isShown() && view.getGlobalVisibleRect(new Rect()))
            titles.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTitles(((ViewGroup) view).getChildAt(i), titles);
    }
}
