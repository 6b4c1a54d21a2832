package com.project.jmmcuenca.projectninja;

import static com.project.jmmcuenca.projectninja.NinjaActionTest.BARS;
import static com.project.jmmcuenca.projectninja.NinjaActionTest.shown;
import static com.project.jmmcuenca.projectninja.NinjaActionTest.tap;
import static com.project.jmmcuenca.projectninja.NinjaActionTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does a phone's part. Launches the app's launcher activity, taps to start and then at
 * a steady rhythm while the game's own timer runs, and follows each screen the app opens: continue
 * on the first game over, play again on the second, then two seconds of the new game. Prints what
 * each screen shows and writes a PNG of each under target/. Run by the README's start command; the
 * default test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

    @Test
    public void play() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screenCount = 0; screenCount < 5; screenCount++) {
            Class<? extends Activity> opened = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(opened, next).setup().get();
            show(screen);
            if (screen instanceof GameOver) {
                View more = screen.findViewById(R.id.continueAd);
                (more.getVisibility() == View.VISIBLE ? more : screen.findViewById(R.id.playAgain)).performClick();
            } else {
                tap(screen);
                // The last game is played for two seconds only.
                for (int tick = 1; shadowOf(screen).peekNextStartedActivity() == null && (screenCount < 4 || tick <= 80); tick++) {
                    Thread.sleep(25);
                    shadowOf(Looper.getMainLooper()).idle();
                    if (tick % 16 == 0) tap(screen);
                    if (tick % 80 == 0) show(screen);
                }
            }
            next = shadowOf(screen).getNextStartedActivity();
        }
    }

    static void show(Activity a) throws Exception {
        String line = a.getClass().getSimpleName() + ": " + text(a, R.id.scoreLabel);
        if (a instanceof NinjaAction) {
            int lives = 0;
            for (int bar : BARS) {
                if (shown(a, bar) == R.drawable.health_bar) lives++;
            }
            line += ", lives " + lives;
        } else {
            for (int id : new int[] {R.id.playAgain, R.id.continueAd}) {
                Button b = a.findViewById(id);
                if (b.getVisibility() == View.VISIBLE) line += " [" + b.getText() + "]";
            }
        }
        System.out.println(line);
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + a.getClass().getSimpleName() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
