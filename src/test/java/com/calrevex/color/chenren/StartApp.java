/*
 * Drives one real start for a look at the app rather than an assertion: it starts the content
 * server, launches the main activity and lets it run for about eight seconds. It then draws the
 * decor view into a bitmap, writes it as a PNG and prints every visible text found by a
 * depth-first walk of the view tree.
 */
package com.calrevex.color.chenren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import server.ContentServer;

/**
 * The README's start command (not part of the test run): starts the content server stand-in,
 * launches the app from its launcher, waits for the home screen, saves target/home.png and prints
 * the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Robolectric's log output goes to standard output, so the app's logs appear beside the
        // printed results.
        ShadowLog.stream = System.out;
        ContentServer server = new ContentServer().start();
        try {
            AppTestSupport.resetProcess();
            Tivitcaemohy main = AppTestSupport.launch();
            View root = main.getWindow().getDecorView();
            // Each of the 40 rounds idles the main looper and also sleeps for real, so work on
            // background threads, such as network replies, moves forward too; about eight seconds
            // in all.
            for (int i = 0; i < 40; i++) {
                AppTestSupport.idle(100);
                Thread.sleep(100);
            }
            // The decor view must already be laid out, because Bitmap.createBitmap throws on a
            // zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target folder must already
            // exist.
            File out = new File("target/home.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("Screen " + main.getClass().getSimpleName() + " saved to " + out.getAbsolutePath());
            System.out.println("Shows:" + texts);
        } finally {
            // The server is stopped even when the launch or the drawing fails.
            server.stop();
        }
    }

    public static void collectTexts(View view, StringBuilder texts) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are added, each as " [text]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
