/*
 * Wraps a SoundPool holding three game sound effects: the constructor builds the pool and loads
 * the jump, hit and game-over clips, and each play method plays one clip once at full volume. The
 * pool and sound ids are static, so all instances share them and each new SoundPlay replaces them.
 */
package com.project.jmmcuenca.projectninja;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundPlay {

    private AudioAttributes audioAttributes;
    /**
     * At most two sounds play at the same time.
     */
    final int SOUND_POOL_MAX = 2;

    private static SoundPool soundPool;
    private static int hitSound;
    private static int jumpSound;
    private static int gameoverSound;

    public SoundPlay(Context context){
        // SoundPool.Builder and AudioAttributes need API 21 (Lollipop); older devices use the
        // stream-type constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(SOUND_POOL_MAX)
                    .build();
        }else{
            soundPool = new SoundPool(SOUND_POOL_MAX, AudioManager.STREAM_MUSIC,0);
        }
        jumpSound = soundPool.load(context, R.raw.jump_sound_effect,1);
        hitSound = soundPool.load(context, R.raw.hit_sound_effect,1);
        gameoverSound = soundPool.load(context,R.raw.gameover_sound_effect, 1);
    }
    public void playJumpSound(){
        // The arguments give full left and right volume, priority 1, no loop and normal playback
        // rate.
        soundPool.play(jumpSound,1.0f,1.0f,1,0,1.0f);
    }
    public void playHitSound(){
        soundPool.play(hitSound,1.0f,1.0f,1,0,1.0f);
    }
    public void playGameOverSound(){
        soundPool.play(gameoverSound,1.0f,1.0f,1,0,1.0f);
    }
}
