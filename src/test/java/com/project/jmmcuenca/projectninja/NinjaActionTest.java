/*
 * Robolectric tests for NinjaAction, plus static helpers that GameOverTest shares. The helpers
 * build the activity from an intent and fake a continued game with the same extras GameOver sends.
 * They tap the screen, run ticks by calling changePos directly, and read labels and drawable
 * resource ids. Reflection reads SoundPlay's static sound pool and writes NinjaAction's private
 * item positions. Tests that call changePos control each tick exactly, while others sleep and idle
 * the main looper so the game's own timer runs.
 */
package com.project.jmmcuenca.projectninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NinjaActionTest {

    /**
     * The order matters: index i is bar i + 1, which barsGreyOutWithLostLives relies on.
     */
    static final int[] BARS = {R.id.healthBar1, R.id.healthBar2, R.id.healthBar3};
    static final int[] SHURIKENS = {R.id.shuriken1, R.id.shuriken2, R.id.shuriken3};

    static NinjaAction launch(Intent intent) {
        return Robolectric.buildActivity(NinjaAction.class, intent).setup().get();
    }

    /** A game continued after an ad, the way GameOver hands it on. */
    static NinjaAction launch(int prevScore, int lives) {
        // The extras match those GameOver's continueAd puts on its intent, with "reward" as the
        // number of lives.
        return launch(new Intent(RuntimeEnvironment.getApplication(), NinjaAction.class)
                .putExtra("isAdWatched", "YES").putExtra("prevScore", prevScore).putExtra("reward", lives));
    }

    static void tap(Activity a) {
        // A single ACTION_DOWN at (100, 100) with zero times and no meta state, so no ACTION_UP
        // follows.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
    }

    static void ticks(NinjaAction a, int n) {
        // Each changePos call counts as one game tick, with no wait between calls.
        for (int i = 0; i < n; i++) a.changePos();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int shown(Activity a, int id) {
        // The shadow returns the resource id the drawable was created from, so callers compare the
        // result with R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static boolean played(int raw) throws Exception {
        // The field is private and static, so it is made accessible and read with a null instance.
        Field pool = SoundPlay.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(raw);
    }

    /** Puts the centre of the named item inside the ninja's square before the next tick. */
    static void onNinja(NinjaAction a, String item) throws Exception {
        set(a, item + "X", 0);
        set(a, item + "Y", (int) a.findViewById(R.id.ninja).getY());
    }

    static void set(NinjaAction a, String name, int value) throws Exception {
        // The name must be an int field declared on NinjaAction itself; otherwise getDeclaredField
        // throws and the test fails.
        Field f = NinjaAction.class.getDeclaredField(name);
        f.setAccessible(true);
        f.setInt(a, value);
    }

    /** All three shurikens hit at once after the first two ticks; returns what the game starts. */
    static Intent gameOver(NinjaAction a) throws Exception {
        // The first two ticks put each item back where it re-enters
        // (itemsCrossRightToLeftAndScoreWhenTheyComeBack shows this for shuriken1), and then all
        // three shurikens are placed on the ninja.
        ticks(a, 2);
        for (String s : new String[] {"shuriken1", "shuriken2", "shuriken3"}) onNinja(a, s);
        // One tick with three hits spends three lives, ending a game that had three.
        a.changePos();
        // The activity the game started, or null if it started none.
        return shadowOf(a).getNextStartedActivity();
    }

    static int right(Activity a) {
        // 20 px past the screen width, where the tests expect a returned item's x to be.
        return a.getResources().getDisplayMetrics().widthPixels + 20;
    }

    @Test
    public void launcherOpensTheGameScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent carries no extras, so the game opens at 0 points with all three bars
        // full.
        NinjaAction a = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals("Score : 0", text(a, R.id.scoreLabel));
        assertEquals(View.VISIBLE, a.findViewById(R.id.startLabel).getVisibility());
        for (int bar : BARS) assertEquals(R.drawable.health_bar, shown(a, bar));
        for (int id : SHURIKENS) {
            View s = a.findViewById(id);
            assertEquals(View.INVISIBLE, s.getVisibility());
            // Each shuriken already carries an infinitely repeating animation before the first
            // tap, while it is still invisible.
            assertEquals(Animation.INFINITE, s.getAnimation().getRepeatCount());
        }
    }

    @Test
    public void firstTouchStartsTheTimerWithoutJumping() throws Exception {
        NinjaAction a = launch(new Intent(RuntimeEnvironment.getApplication(), NinjaAction.class));
        float bottom = a.findViewById(R.id.ninja).getY();
        tap(a);
        assertEquals(View.GONE, a.findViewById(R.id.startLabel).getVisibility());
        for (int id : SHURIKENS) assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        // A real 200 ms wait, and then the looper is idled, so the game's own timer fires a few
        // ticks.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.spirteninja3, shown(a, R.id.ninja));
        // With no second tap the ninja stays at its starting height and shows the spirteninja3
        // sprite.
        assertEquals(bottom, a.findViewById(R.id.ninja).getY(), 0);
    }

    @Test
    public void leavingTheScreenStopsTheTimerUntilTheNextTap() throws Exception {
        // The controller is kept so the test can drive pause, stop, start and resume itself.
        ActivityController<NinjaAction> c = Robolectric.buildActivity(NinjaAction.class).setup();
        NinjaAction a = c.get();
        View shuriken = a.findViewById(R.id.shuriken2);
        float x = shuriken.getX();
        tap(a);
        c.pause().stop();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // With the activity stopped, shuriken2 has not moved after the wait, so the timer no
        // longer runs.
        assertEquals(x, shuriken.getX(), 0);
        c.start().resume();
        // Coming back shows the start label again, and only the next tap restarts the timer.
        assertEquals(View.VISIBLE, a.findViewById(R.id.startLabel).getVisibility());
        tap(a);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shuriken.getX() != x);
    }

    @Test
    public void tapJumpsOnTheNextTickAndGravityBringsTheNinjaBack() throws Exception {
        NinjaAction a = launch(0, 3);
        tap(a);
        View ninja = a.findViewById(R.id.ninja);
        float bottom = ninja.getY();
        // The first tap only starts the game; this second tap asks for a jump.
        tap(a);
        // The jump sound is played on the tick after the tap.
        ticks(a, 1);
        assertTrue(played(R.raw.jump_sound_effect));
        ticks(a, 1);
        // The first moving tick lifts the ninja by 27 px and shows spriteninja2.
        assertEquals(bottom - 27, ninja.getY(), 0);
        assertEquals(R.drawable.spriteninja2, shown(a, R.id.ninja));
        ticks(a, 13); // speed -27 grows by 2 a tick: the top is 27 + 25 + ... + 1 = 196 up
        assertEquals(bottom - 196, ninja.getY(), 0);
        assertEquals(R.drawable.spriteninja, shown(a, R.id.ninja));
        // Sixteen more ticks of falling bring the ninja back to its starting height, where it
        // lands with spirteninja3.
        ticks(a, 16);
        assertEquals(bottom, ninja.getY(), 0);
        assertEquals(R.drawable.spirteninja3, shown(a, R.id.ninja));
    }

    @Test
    public void tappingEveryTickStopsAtMinNinjaY() {
        NinjaAction a = launch(0, 3);
        tap(a);
        for (int i = 0; i < 12; i++) {
            tap(a);
            a.changePos();
        }
        View ninja = a.findViewById(R.id.ninja);
        // Twelve jumps in a row stop at the top limit, which is the frame height less seven ninja
        // heights.
        assertEquals(a.findViewById(R.id.frame).getHeight() - 7 * ninja.getHeight(), ninja.getY(), 0);
    }

    @Test
    public void itemsCrossRightToLeftAndScoreWhenTheyComeBack() {
        NinjaAction a = launch(0, 3);
        tap(a);
        View shuriken = a.findViewById(R.id.shuriken1);
        ticks(a, 1);
        // After the first tick shuriken1 sits at x 0 and the score is down by 3. On the second
        // tick it re-enters at the right edge and the score is back to 0.
        assertEquals(0, shuriken.getX(), 0);
        assertEquals("Score : -3", text(a, R.id.scoreLabel));
        ticks(a, 1);
        assertEquals(right(a), shuriken.getX(), 0);
        assertEquals("Score : 0", text(a, R.id.scoreLabel));
    }

    @Test
    public void firstTickDeductsByScore() {
        // 49 - 3 and 50 - 4; from 169 and 170 one less, as the arrow comes back in that tick.
        int[][] cases = {{49, 46}, {50, 46}, {169, 166}, {170, 166}};
        for (int[] c : cases) {
            NinjaAction a = launch(c[0], 3);
            tap(a);
            ticks(a, 1);
            assertEquals("from " + c[0], "Score : " + c[1], text(a, R.id.scoreLabel));
        }
    }

    @Test
    public void stagesSpeedUpAndAddArrows() {
        // Score before the game, shuriken2's step on a 320 px screen, arrow and arrow2 flying.
        int[][] cases = {{0, 6, 0, 0}, {30, 5, 0, 0}, {51, 5, 1, 0}, {101, 10, 1, 0}, {171, 10, 1, 1}, {281, 12, 1, 1}};
        for (int[] c : cases) {
            NinjaAction a = launch(c[0], 3);
            tap(a);
            ticks(a, 3);
            // The expected x is the right edge less one step. For example, from a score of 101 the
            // expected x is right(a) - 10.
            assertEquals("from " + c[0], right(a) - c[1], a.findViewById(R.id.shuriken2).getX(), 0);
            assertEquals("from " + c[0], c[2] == 1, a.findViewById(R.id.arrow).getVisibility() == View.VISIBLE);
            assertEquals("from " + c[0], c[3] == 1, a.findViewById(R.id.arrow2).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void winnerToastAt300() {
        NinjaAction a = launch(300, 3);
        tap(a);
        ticks(a, 1);
        // After the first tick the score has dipped, so no toast is shown yet. After the second
        // the score is 300 again and "WINNER" appears.
        assertNull(ShadowToast.getTextOfLatestToast());
        ticks(a, 1);
        assertEquals("Score : 300", text(a, R.id.scoreLabel));
        assertEquals("WINNER", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shurikenAndArrowHitsCostALifeWithoutAPoint() throws Exception {
        // Starting from 51 means the arrow is already flying, per the stage table above.
        NinjaAction a = launch(51, 3);
        tap(a);
        ticks(a, 2);
        onNinja(a, "shuriken1");
        a.changePos();
        assertTrue(played(R.raw.hit_sound_effect));
        // A hit sends shuriken1 back to the right edge, and the next tick moves it one step of 5
        // px.
        assertEquals(right(a) - 5, a.findViewById(R.id.shuriken1).getX(), 0);
        // The score stays at 51, so a hit earns no point; one life is lost, leaving bar 3 grey.
        assertEquals("Score : 51", text(a, R.id.scoreLabel));
        assertEquals(R.drawable.health_bar, shown(a, R.id.healthBar2));
        assertEquals(R.drawable.health_bar_grey, shown(a, R.id.healthBar3));
        onNinja(a, "arrow");
        ticks(a, 2); // the arrow moves after the tick's checkLife: its bar greys on the next tick
        assertEquals(R.drawable.health_bar_grey, shown(a, R.id.healthBar2));
    }

    @Test
    public void barsGreyOutWithLostLives() {
        int[][] greyFrom = {{3, 3}, {2, 2}, {1, 1}, {0, 0}}; // lives, first grey bar (3: none)
        for (int[] c : greyFrom) {
            NinjaAction a = launch(0, c[0]);
            for (int i = 0; i < 3; i++) {
                int bar = i < c[1] ? R.drawable.health_bar : R.drawable.health_bar_grey;
                // The bars reflect the lives from the "reward" extra as soon as the activity is
                // set up, before any tap.
                assertEquals(c[0] + " lives, bar " + (i + 1), bar, shown(a, BARS[i]));
            }
        }
    }

    @Test
    public void lastLifeEndsTheGame() throws Exception {
        NinjaAction a = launch(new Intent(RuntimeEnvironment.getApplication(), NinjaAction.class));
        tap(a);
        Intent next = gameOver(a);
        assertTrue(played(R.raw.gameover_sound_effect));
        assertEquals(GameOver.class.getName(), next.getComponent().getClassName());
        // A game that was not continued ends with a score of 0 and no "alreadyRewarded" extra, so
        // GameOver will offer continue.
        assertEquals(0, next.getIntExtra("score", -1));
        assertFalse(next.hasExtra("alreadyRewarded"));
        shadowOf(Looper.getMainLooper()).idle();
        float x = a.findViewById(R.id.shuriken2).getX();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // shuriken2 stays still after the wait, so the timer stopped when the game ended.
        assertEquals(x, a.findViewById(R.id.shuriken2).getX(), 0);
    }

    @Test
    public void backKeyIsSwallowed() {
        NinjaAction a = launch(0, 3);
        // Back is consumed on key down, and the activity is not finishing afterwards. Other keys
        // are not consumed.
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        assertFalse(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }
}
