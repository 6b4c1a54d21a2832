/*
 * Shows the final score from the "score" extra and offers two ways back into NinjaAction. Play
 * again starts it with no extras. Continue goes through RewardedAd, whose listener starts it with
 * the ad flag, this score and the reward amount. The continue button is hidden when the incoming
 * intent marks the run as already rewarded, which the tests show NinjaAction does after a
 * continued game ends.
 */
package com.project.jmmcuenca.projectninja;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class GameOver extends AppCompatActivity {

    /**
     * Kept in a field so the reward listener in continueAd can pass it on as "prevScore".
     */
    private int score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_over);

        // A missing extra reads as 0.
        score = getIntent().getIntExtra("score", 0);
        TextView scoreLabel = findViewById(R.id.scoreLabel);
        scoreLabel.setText("Score : " + score);

        //one continue a run
        if ("YES".equals(getIntent().getStringExtra("alreadyRewarded"))){
            // Only the exact string "YES" hides the button; a missing or other value leaves it
            // visible.
            findViewById(R.id.continueAd).setVisibility(View.GONE);
        }
    }

    //a fresh game: score 0, three lives
    public void playAgain(View view){
        startActivity(new Intent(this, NinjaAction.class));
    }

    //carry on from this score with the lives the ad gives
    public void continueAd(View view){
        // The game is started only from inside onRewarded, so no continue happens unless the
        // listener is called.
        RewardedAd.show(this, new RewardedAd.OnRewardListener() {
            @Override
            public void onRewarded(int amount) {
                Intent intent = new Intent(GameOver.this, NinjaAction.class);
                intent.putExtra("isAdWatched", "YES");
                intent.putExtra("prevScore", score);
                intent.putExtra("reward", amount);
                startActivity(intent);
            }
        });
    }
}
