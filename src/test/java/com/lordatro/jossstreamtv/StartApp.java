/*
 * Renders StartupActivity on a 1920 by 1080 canvas under native graphics, prints the view tree and
 * saves the picture. start drives the activity and the web view callback, then measures, lays out
 * and draws the decor view. print walks the tree depth first.
 */
package com.lordatro.jossstreamtv;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordatro.jossstreamtv.presentation.view.activity.StartupActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app in its host, Robolectric: runs StartupActivity, reports its page as loaded (the
 * host's part, since Robolectric's WebView runs no page), prints what the screen shows and writes
 * target/startup.png. Named StartApp so it runs only when asked: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Idling runs the work posted during setup before the web view's shadow is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView webView = shadowOf(activity.mWebView);
        // The web view client's onPageFinished is called by hand with the last URL loaded.
        webView.getWebViewClient().onPageFinished(activity.mWebView, webView.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        // No display lays the window out here, so the decor view is measured exactly at 1920 by
        // 1080 and laid out before it can be drawn.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1920, 1080);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Web view page: " + webView.getLastLoadedUrl() + " (last script: " + webView.getLastEvaluatedJavascript() + ")");
        print(decor, "");

        Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        // Under NATIVE graphics mode, drawing produces real pixels in the bitmap.
        decor.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; the target directory must
        // already exist.
        File file = new File("target/startup.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /** Prints the visible views, with the text of those that show text. */
    private static void print(View view, String indent) {
        // Views that are not visible are skipped, and so are their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids above 0x7f000000, the app package's range, are looked up by name. Other ids,
        // such as framework ones, print without a name.
        String name = view.getId() != View.NO_ID && view.getId() > 0x7f000000
                ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (name.isEmpty() ? "" : " #" + name) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of children is indented two spaces deeper.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
