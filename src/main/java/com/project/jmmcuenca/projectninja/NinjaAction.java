/*
 * Runs a side-scrolling dodge game. The first tap measures the laid-out views and starts a 25 ms
 * timer, whose ticks are posted to the main thread to call changePos. Each tick applies gravity to
 * the ninja, moves the shurikens leftward (and, at higher scores, two arrows), checks hits, and
 * updates lives and score. It also raises speeds at score thresholds. Later taps set action_flg,
 * which the next tick turns into a jump; losing the last life cancels the timer and opens GameOver
 * with the score, and onPause stops the timer so a tap can restart it.
 */
package com.project.jmmcuenca.projectninja;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class NinjaAction extends AppCompatActivity {

    //Size
    private int frameHeight, ninjaSize, screenWidth, screenHeight;
    /**
     * minNinjaY and maxNinjaY are recomputed on every tick from the frame and spike heights taken
     * on the first tap.
     */
    private int topSpikeHeight, botSpikeHeight, tempframeHeight, minNinjaY, maxNinjaY;
    private int score, lifeCounter;
    /**
     * Speeds are in pixels per tick; obstacles subtract theirs from X, while ninjaSpeed is added
     * to Y and may be negative, which moves the ninja upward.
     */
    private int arrowSpeed, arrow2Speed, shuriken1Speed, shuriken2Speed, shuriken3Speed, ninjaSpeed;
    //Position
    private int ninjaX, ninjaY, shuriken1X, shuriken1Y, shuriken2X, shuriken2Y, shuriken3X, shuriken3Y;
    private int arrowX, arrowY, arrow2X, arrow2Y;
    //Score Label
    private TextView scoreLabel, startLabel;
    //Image
    private ImageView ninja, shuriken1, shuriken2, shuriken3, arrow, arrow2, topSpike, bottomSpike;
    private ImageView health1, health2, health3;
    //Class
    private Handler handler = new Handler();
    private Animation spin;
    private SoundPlay sound;
    //Status Check
    private boolean action_flg = false;
    /**
     * False until the first tap measures the layout and schedules the timer; onPause sets it back
     * to false.
     */
    private boolean start_flg = false ;
    /**
     * True only until the first tick's score deduction has run.
     */
    private boolean isStarted = true;
    /**
     * Set when this run continues from an ad, and forwarded to GameOver.
     */
    private boolean isRewarded = false;
    private boolean winner_flg = false;

    //"YES" when the player continues after watching an ad
    private String isAdWatched;

    //Timer
    private Timer timer = new Timer();
    /**
     * Tick period in milliseconds, giving 40 ticks per second.
     */
    private static final long Interval = 25 ;

    @Override
   protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ninja_action);

        sound = new SoundPlay(this);

        //get score label
        scoreLabel = findViewById(R.id.scoreLabel);
        startLabel = findViewById(R.id.startLabel);

        //get images and label
        ninja = findViewById(R.id.ninja);
        shuriken1 = findViewById(R.id.shuriken1);
        shuriken2 = findViewById(R.id.shuriken2);
        shuriken3 = findViewById(R.id.shuriken3);
        arrow = findViewById(R.id.arrow);
        arrow2 = findViewById(R.id.arrow2);
        topSpike = findViewById(R.id.topSpike);
        bottomSpike = findViewById(R.id.bottomSpike);

        health1 = findViewById(R.id.healthBar1);
        health2 = findViewById(R.id.healthBar2);
        health3 = findViewById(R.id.healthBar3);

        //load animation
        spin = AnimationUtils.loadAnimation(this,R.anim.spin);
        spin.setRepeatCount(Animation.INFINITE);
        shuriken1.startAnimation(spin);
        shuriken2.startAnimation(spin);
        shuriken3.startAnimation(spin);


        // Detect Screen Size
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        //actual speed of items
        shuriken1Speed = Math.round(screenWidth/70);
        shuriken2Speed = Math.round(screenWidth/46);
        shuriken3Speed = Math.round(screenWidth/55);
        arrowSpeed = Math.round(screenWidth/55);
        arrow2Speed = Math.round(screenWidth/60);

        ninjaY = Math.round(screenHeight/2);

        //Move items off screen
        shuriken1.setX(screenWidth+20);
        shuriken1.setY(screenWidth+20);
        shuriken2.setX(screenWidth+20);
        shuriken2.setY(screenWidth+20);
        shuriken3.setX(screenWidth+20);
        shuriken3.setY(screenWidth+20);
        arrow.setX(screenWidth+20);
        arrow.setY(screenWidth+20);
        arrow2.setX(screenWidth+20);
        arrow2.setY(screenWidth+20);

        // Starting X equals the speed, so the first tick moves an obstacle to 0 and the second
        // wraps it to screenWidth + 20 with a random height, scoring a point.
        shuriken1X = shuriken1Speed;
        shuriken2X = shuriken2Speed;
        shuriken3X = shuriken3Speed;
        arrowX = arrowSpeed;
        arrow2X = arrow2Speed;

        //restore score and lives after a rewarded ad
        isAdWatched = getIntent().getStringExtra("isAdWatched");

        if (isAdWatched == null){
            isAdWatched = "NO";
        }

        // Any value other than YES, including the NO default, starts a fresh run with 3 lives; a
        // continue takes prevScore (default 0) and reward lives (default 1).
        if (isAdWatched.equals("YES")){
            score = getIntent().getIntExtra("prevScore", 0);
            lifeCounter =  getIntent().getIntExtra("reward", 1);
            isRewarded = true;
        }else {
            score = 0;
            lifeCounter = 3;
        }
        // Greys out the bars for lives already lost; for example, a reward of 1 greys bars 2 and
        // 3.
        checkLife();

        scoreLabel.setText("Score : " + score);
    }

    /**
     * Must run on the main thread because it sets view positions and images, and it relies on
     * ninjaSize and the frame heights measured by the first tap.
     */
    public void changePos(){

        //move ninja by current speed
        minNinjaY = tempframeHeight - ninjaSize * 7;
        maxNinjaY = tempframeHeight - botSpikeHeight -ninjaSize;
        // Speed is applied before gravity is added, so a jump set this tick moves the ninja only
        // from the next tick.
        ninjaY += ninjaSpeed;

        //Check Ninja wont go off screen
        if (ninjaY < minNinjaY){
            ninjaY = minNinjaY;
        }
        if (ninjaY > maxNinjaY){
            ninjaY = maxNinjaY;
        }

        //Gravity
        ninjaSpeed += 2;

        //move Ninja
        ninja.setX(ninjaX);
        ninja.setY(ninjaY);

        //Change Image Sprite
        if(ninjaSpeed<0) {
            ninja.setImageResource(R.drawable.spriteninja2);
        }else{
            ninja.setImageResource(R.drawable.spriteninja);
        }

        //Change Image Sprite when on the bottom
        if (ninjaY == maxNinjaY) {
            ninja.setImageResource(R.drawable.spirteninja3);
        }

        // Shuriken hits are checked against their positions from the previous tick, before they
        // move below.
        hitObjectCheck();
        checkLife();

        //Move shuriken1

        shuriken1X -= shuriken1Speed;

        // Wrapping an obstacle that passed the left edge counts as a dodge and scores a point; a
        // hit instead resets X in hitObjectCheck without scoring and keeps the old height.
        if(shuriken1X < 0){
            shuriken1X = screenWidth + 20;
            // The random height runs from 0 up to frameHeight minus the sprite height.
            shuriken1Y = (int)Math.floor(Math.random()* (frameHeight - shuriken1.getHeight()));
            score++;
        }
        shuriken1.setX(shuriken1X);
        shuriken1.setY(shuriken1Y);

        //Move shuriken2

        shuriken2X -= shuriken2Speed;

        if(shuriken2X < 0){
            shuriken2X = screenWidth + 20;
            shuriken2Y = (int)Math.floor(Math.random()* (frameHeight - shuriken2.getHeight()));
            score++;
        }
        shuriken2.setX(shuriken2X);
        shuriken2.setY(shuriken2Y);

        //Move shuriken3

        shuriken3X -= shuriken3Speed;

        if(shuriken3X < 0){
            shuriken3X = screenWidth + 20;
            shuriken3Y = (int)Math.floor(Math.random()* (frameHeight - shuriken3.getHeight()));
            score++;
        }
        shuriken3.setX(shuriken3X);
        shuriken3.setY(shuriken3Y);

        if (action_flg == true) {

            //touched
            ninja.setX(ninjaX);
            ninja.setY(ninjaY);
            //reset speed
            ninjaSpeed = -27;
            //call sound jump effect
            sound.playJumpSound();
            action_flg = false;

        } else {
            //not touches
            ninja.setX(ninjaX);
            ninja.setY(ninjaY);
        }

        //Deduct from the score once at the first tick, depending on the score.
        if (isStarted == true){
            if (this.score >= 170){
                this.score = score - 5;
            }else if (this.score >= 50 && this.score <= 169){
                this.score = score - 4;
            }else{
                this.score = score - 3;
            }
            isStarted = false;
        }

        // Tiers are checked every tick in ascending order, so later tiers overwrite speeds set by
        // earlier ones; increaseObjectSpeed leaves arrow2Speed alone, so it keeps the addSpeed
        // value until 280.
        if (score >= 30){
            addSpeed();
        }
        if (score >= 50){
            // Arrows move and collide only while their method is called, so the first arrow joins
            // at 50 and the second at 170.
            addObject();
        }
        if (score >= 100){
            increaseObjectSpeed();
        }

        if (score >= 170){
            addFinalObject();
        }

        if (score >= 280){
            increaseFinalObjectSpeed();
        }

        // Shown once, on the tick the score reaches 300 or jumps past it.
        if(score >= 300 && winner_flg == false){
            winner_flg = true;
            Toast.makeText(this, R.string.WINNER, Toast.LENGTH_LONG).show();
        }


        scoreLabel.setText("Score : "+ score);

    }
    public void addSpeed() {
        shuriken1Speed = Math.round(screenWidth/60);
        shuriken2Speed = Math.round(screenWidth/56);
        shuriken3Speed = Math.round(screenWidth/45);
        arrowSpeed = Math.round(screenWidth/45);
        arrow2Speed = Math.round(screenWidth/50);
    }
    public void increaseObjectSpeed(){
        shuriken1Speed = Math.round(screenWidth/55);
        shuriken2Speed = Math.round(screenWidth/31);
        shuriken3Speed = Math.round(screenWidth/40);
        arrowSpeed = Math.round(screenWidth/30);
    }
    public void increaseFinalObjectSpeed(){
        shuriken1Speed = Math.round(screenWidth/50);
        shuriken2Speed = Math.round(screenWidth/25);
        shuriken3Speed = Math.round(screenWidth/30);
        arrowSpeed = Math.round(screenWidth/20);
        arrow2Speed = Math.round(screenWidth/25);
    }


    /**
     * Moves the first arrow one step, wraps it with a point like the shurikens, and costs a life
     * on contact; the hit test uses the arrow's center from before this tick's move.
     */
    public void addObject(){

        int centerX = arrowX + arrow.getWidth()/2;
        int centerY = arrowY + arrow.getHeight()/2;
        arrowX -= arrowSpeed;
        if(arrowX < 0){
            arrowX = screenWidth + 20;
            arrowY = (int)Math.floor(Math.random()* (frameHeight - arrow.getHeight()));
            score++;
        }
        arrow.setX(arrowX);
        arrow.setY(arrowY);
        arrow.setVisibility(View.VISIBLE);

        //hit arrow

        if (isHit(centerX,centerY) == true){
            arrowX = screenWidth + 20;
            // Lives lost here are acted on only by the lifeCounter check in hitObjectCheck on the
            // next tick.
            lifeCounter--;
            sound.playHitSound();
        }
    }
    public void addFinalObject(){

        int centerX = arrow2X + arrow2.getWidth()/2;
        int centerY = arrow2Y + arrow2.getHeight()/2;
        arrow2X -= arrow2Speed;
        if(arrow2X < 0){
            arrow2X = screenWidth + 20;
            arrow2Y = (int)Math.floor(Math.random()* (frameHeight - arrow2.getHeight()));
            score++;
        }
        arrow2.setX(arrow2X);
        arrow2.setY(arrow2Y);
        arrow2.setVisibility(View.VISIBLE);

        //hit arrow2

        if (isHit(centerX,centerY) == true){
            arrow2X = screenWidth + 20;
            lifeCounter--;
            sound.playHitSound();
        }
    }
    /**
     * Tests each shuriken's center against the ninja box and, on contact, sends that shuriken back
     * to the right edge so it costs at most one life per pass; it then ends the game when no lives
     * remain.
     */
    public void hitObjectCheck(){
        //shuriken1
        int targetShuriken1X = shuriken1X + shuriken1.getWidth()/2;
        int targetShuriken1Y = shuriken1Y + shuriken1.getHeight()/2;

        if (isHit(targetShuriken1X,targetShuriken1Y) == true){
            shuriken1X = screenWidth + 20;
            lifeCounter--;
            sound.playHitSound();
        }
        //shuriken2
        int targetShuriken2X = shuriken2X + shuriken2.getWidth()/2;
        int targetShuriken2Y = shuriken2Y + shuriken2.getHeight()/2;

        if (isHit(targetShuriken2X,targetShuriken2Y) == true){
            shuriken2X = screenWidth + 20;
            lifeCounter--;
            sound.playHitSound();
        }
        //shuriken3
        int targetShuriken3X = shuriken3X + shuriken3.getWidth()/2;
        int targetShuriken3Y = shuriken3Y + shuriken3.getHeight()/2;

        if (isHit(targetShuriken3X,targetShuriken3Y) == true){
            shuriken3X = screenWidth + 20;
            lifeCounter--;
            sound.playHitSound();
        }
        //Code for Lives Counter
        if(lifeCounter<=0){
            ///change to game over.
            sound.playGameOverSound();

            // The null check guards against a second game-over, since the timer is nulled after
            // the first cancel.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            sound.playJumpSound();

            Intent intent = new Intent(this, GameOver.class);
            intent.putExtra("score", score);

            if (isRewarded == true) {
                intent.putExtra("alreadyRewarded", "YES");
            }

            startActivity(intent);
        }

    }
    /**
     * Treats the ninja as a box from x 0 to ninjaSize and from ninjaY to ninjaY + ninjaSize,
     * bounds included, and tests an obstacle's center point; with ninjaY 400 and size 100, y
     * values from 400 to 500 count.
     */
    public boolean isHit(int target_X, int target_Y){
        if (0 <= target_X && target_X <= ninjaSize){
            if (ninjaY <= target_Y && target_Y <= ninjaY + ninjaSize){
                return true;
            }
        }
        return false;
    }
    /**
     * Only greys bars: a count of 3 or more, or below 0, changes nothing, and no bar is ever
     * restored.
     */
    public void checkLife(){
        switch (lifeCounter){
            case 2:{
                health3.setImageResource(R.drawable.health_bar_grey);
            }break;
            case 1:{
                health2.setImageResource(R.drawable.health_bar_grey);
                health3.setImageResource(R.drawable.health_bar_grey);
            }break;
            case 0:{
                health1.setImageResource(R.drawable.health_bar_grey);
                health2.setImageResource(R.drawable.health_bar_grey);
                health3.setImageResource(R.drawable.health_bar_grey);
            }break;
        }
    }

    //TOUCHED EVENT
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Measuring here rather than in onCreate matters because view heights are still 0 until
        // layout has run.
        if (start_flg == false) {

            start_flg = true;

            FrameLayout frame = findViewById(R.id.frame);
            tempframeHeight = frame.getHeight();

            topSpikeHeight = topSpike.getDrawable().getIntrinsicHeight();
            botSpikeHeight = bottomSpike.getDrawable().getIntrinsicHeight();

            // Height range used for random spawn heights. For example, a frame of 1000 with spikes
            // of 50 (top) and 60 (bottom) gives 1000 - 50 - 60 = 890.
            frameHeight = tempframeHeight - topSpikeHeight - botSpikeHeight;

            // Resumes from the ninja's current on-screen Y, which also holds after a pause.
            ninjaY = (int) ninja.getY();

            ninjaSize = ninja.getHeight();

            startLabel.setVisibility(View.GONE);

            shuriken1.setVisibility(View.VISIBLE);
            shuriken2.setVisibility(View.VISIBLE);
            shuriken3.setVisibility(View.VISIBLE);

            // Timer ticks run off the main thread, so each one posts changePos to the handler.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            changePos();
                        }
                    });
                }
            }, 0, Interval);
        } else {
            // Only the press-down counts, so one tap gives one jump.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                action_flg = true;
            }
        }
        return true;
    }

    //Stop the ticks while the game is hidden; the next tap starts them again
    @Override
    protected void onPause() {
        super.onPause();
        if (start_flg == true && timer != null) {
            timer.cancel();
            // Drops ticks already posted, so none run after pausing.
            handler.removeCallbacksAndMessages(null);
            // A cancelled Timer cannot take new tasks, so a fresh one is made for the restart.
            timer = new Timer();
            start_flg = false;
            startLabel.setVisibility(View.VISIBLE);
        }
    }

    //Block the back button during the game
    @Override
    public boolean dispatchKeyEvent(KeyEvent key){
        // Only the back key's press-down is consumed; every other key event goes to the default
        // handling.
        if (key.getAction() == KeyEvent.ACTION_DOWN && key.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(key);
    }

}
