/*
 * Robolectric tests for GameOver that reuse NinjaActionTest's helpers. One test plays a continued
 * game to its end, then checks the score label and that Play again leads to a fresh game. The
 * other opens GameOver directly with a score and clicks continue, then checks the extras passed
 * on. It plays that one-life game to a loss and checks that the second GameOver hides the continue
 * button.
 */
package com.project.jmmcuenca.projectninja;

import static com.project.jmmcuenca.projectninja.NinjaActionTest.BARS;
import static com.project.jmmcuenca.projectninja.NinjaActionTest.gameOver;
import static com.project.jmmcuenca.projectninja.NinjaActionTest.launch;
import static com.project.jmmcuenca.projectninja.NinjaActionTest.shown;
import static com.project.jmmcuenca.projectninja.NinjaActionTest.tap;
import static com.project.jmmcuenca.projectninja.NinjaActionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

    /**
     * setup() runs create, start and resume, so the layout and the intent's extras are applied
     * before the test reads any view.
     */
    static GameOver open(Intent intent) {
        return Robolectric.buildActivity(GameOver.class, intent).setup().get();
    }

    @Test
    public void showsTheScoreAndPlaysAgainFromScratch() throws Exception {
        // A continued game with 40 points and three lives. The first tick takes the score to 37
        // and the second brings it back to 40. gameOver then spends all three lives in one tick,
        // so the label reads 40.
        NinjaAction game = launch(40, 3);
        tap(game);
        GameOver over = open(gameOver(game));
        assertEquals("Score : 40", text(over, R.id.scoreLabel));
        over.findViewById(R.id.playAgain).performClick();
        Intent again = shadowOf(over).getNextStartedActivity();
        assertEquals(NinjaAction.class.getName(), again.getComponent().getClassName());
        // Play again carries no extras, so the new game falls back to a score of 0 and three full
        // bars.
        assertNull(again.getExtras());
        NinjaAction fresh = launch(again);
        assertEquals("Score : 0", text(fresh, R.id.scoreLabel));
        for (int bar : BARS) assertEquals(R.drawable.health_bar, shown(fresh, bar));
    }

    @Test
    public void rewardedAdContinuesTheRunOnce() throws Exception {
        // GameOver is opened directly with score 42; no game is played first.
        GameOver over = open(new Intent(RuntimeEnvironment.getApplication(), GameOver.class).putExtra("score", 42));
        over.findViewById(R.id.continueAd).performClick();
        Intent next = shadowOf(over).getNextStartedActivity();
        assertEquals("YES", next.getStringExtra("isAdWatched"));
        assertEquals(42, next.getIntExtra("prevScore", -1));
        // The reward of 1 is the amount RewardedAd hands its listener.
        assertEquals(1, next.getIntExtra("reward", -1));

        NinjaAction game = launch(next);
        assertEquals("Score : 42", text(game, R.id.scoreLabel));
        // One life shows as a full first bar and a grey second bar.
        assertEquals(R.drawable.health_bar, shown(game, R.id.healthBar1));
        assertEquals(R.drawable.health_bar_grey, shown(game, R.id.healthBar2));
        tap(game);
        Intent end = gameOver(game);
        // Two ticks give the score back unchanged at 42, and the hit adds no point.
        assertEquals(42, end.getIntExtra("score", -1));
        assertEquals("YES", end.getStringExtra("alreadyRewarded"));
        // The game ended from a continued run hides continue, so a run is continued at most once.
        assertEquals(View.GONE, open(end).findViewById(R.id.continueAd).getVisibility());
    }
}
