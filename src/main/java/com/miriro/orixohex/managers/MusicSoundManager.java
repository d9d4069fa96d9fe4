/*
 * Plays one looping background track, setting its volume from the player's preferences multiplied
 * by dim, transition and platform scale factors. Two Timers step the dim and transition scales in
 * repeated increments, and refreshMusicVolume applies the product after every step. playMusic
 * switches tracks at once. transitionToMusic fades out first, and update(), called every frame,
 * swaps the track and fades it in once the fade-out timer is empty. onGamePause and onGameResume
 * need a track to have been set.
 */
package com.miriro.orixohex.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Timer;
import com.miriro.orixohex.MyGame;

public class MusicSoundManager {

    private final String TAG = getClass().getSimpleName();

    private MyGame myGame;
    private Music music;
    private MusicTitle currentMusicTitle;
    private boolean musicTransitionStarted;
    private boolean musicTransitionEnded;
    private boolean wasMusicPlayingOnPause;

    /**
     * Static, so the scales are shared by every instance; the two platform scales are not assigned
     * here and stay 0 until set elsewhere, which makes both scalers 0.
     */
    private static float musicVolumeDimScale;
    private static float musicVolumeTransitionScale;
    public static float musicVolumePlatformScale;
    public static float soundVolumePlatformScale;

    private Timer musicDimVolumeTimer;
    private Timer musicTransitionVolumeTimer;

    public MusicSoundManager(MyGame myGame) {
        this.myGame = myGame;

        // Initialize music dim and transition scale to 100%
        musicVolumeDimScale = 1;
        musicVolumeTransitionScale = 1;

        musicTransitionStarted = false;
        // No transition pending, so actMusicTransition does nothing until transitionToMusic clears
        // this flag.
        musicTransitionEnded = true;

        musicDimVolumeTimer = new Timer();
        musicTransitionVolumeTimer = new Timer();
    }

    public void onGamePause() {
        // Remembers whether music was playing, so a track that was stopped before the pause is not
        // restarted on resume.
        wasMusicPlayingOnPause = music.isPlaying();
        music.pause();
    }

    public void onGameResume() {
        if (wasMusicPlayingOnPause) music.play();
    }

    public void fadeOutMusic() {
        float initialMusicVolumeTransitionScale = musicVolumeTransitionScale;
        // Timer runs the task 16 times (first run plus 15 repeats). From scale 1 each step lowers
        // it by 1/15 every 1/3 s, reaching 0 after about 5 s; from 0.5 it steps by 1/30 every 1/6
        // s. The clamp holds it at 0 on the extra run.
        float duration = 5f * initialMusicVolumeTransitionScale / 15;
        float incrementCount = 15;
        float delta = initialMusicVolumeTransitionScale / incrementCount;
        // Cancels any running fade in either direction, so two tasks never push the transition
        // scale opposite ways.
        musicTransitionVolumeTimer.clear();
        musicTransitionVolumeTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                musicVolumeTransitionScale = MathUtils.clamp(musicVolumeTransitionScale - delta, 0, 1);
                refreshMusicVolume();
            }
        }, 0, duration, 15);
    }

    public void fadeInMusic() {
        float initialMusicVolumeTransitionScale = musicVolumeTransitionScale;
        // Mirror of fadeOutMusic: from 0 it rises by 1/15 every 1/3 s; if already at 1, delta and
        // interval are 0 and the runs change nothing.
        float duration = (1f - initialMusicVolumeTransitionScale) * 5f / 15;
        float incrementCount = 15;
        float delta = (1f - musicVolumeTransitionScale) / incrementCount;
        musicTransitionVolumeTimer.clear();
        musicTransitionVolumeTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                musicVolumeTransitionScale = MathUtils.clamp(musicVolumeTransitionScale + delta, 0, 1);
                refreshMusicVolume();
            }
        }, 0, duration, 15);
    }

    public void dimMusic() {
        float fullDimDuration = 0.6f;
        float incrementCount = 15;
        // Moves toward 0.25 with the full 1 to 0.25 range spread over 0.6 s: from 1, delta is 0.05
        // and the interval is 0.75 × 0.6 / 0.75 / 15 = 0.04 s. Starting nearer 0.25 shortens both
        // proportionally.
        float delta = (musicVolumeDimScale - 0.25f) / incrementCount;
        float duration = Math.abs(musicVolumeDimScale - 0.25f) * fullDimDuration / (1 - 0.25f) / incrementCount;
        musicDimVolumeTimer.clear();
        musicDimVolumeTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                // The clamp floor of 0.25 absorbs the 16th run, which would otherwise overshoot
                // the target.
                musicVolumeDimScale = MathUtils.clamp(musicVolumeDimScale - delta, 0.25f, 1);
                refreshMusicVolume();
            }
        }, 0, duration, 15);
    }

    public void undimMusic() {
        float fullDimDuration = 0.6f;
        float incrementCount = 15;
        // Same timing rule toward 1: from 0.25, delta is 0.05 and the interval 0.04 s.
        float delta = (1 - musicVolumeDimScale) / incrementCount;
        float duration = Math.abs(1 - musicVolumeDimScale) * fullDimDuration / (1 - 0.25f) / incrementCount;
        musicDimVolumeTimer.clear();
        musicDimVolumeTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                musicVolumeDimScale = MathUtils.clamp(musicVolumeDimScale + delta, 0.25f, 1);
                refreshMusicVolume();
            }
        }, 0, duration, 15);
    }

    public static float getMusicVolumeScaler() {
        // E.g. dim 0.25, transition 1 and platform 1 give a quarter of the preference volume.
        return musicVolumeDimScale * musicVolumeTransitionScale * musicVolumePlatformScale;
    }

    public static float getSoundVolumeScaler() {
        return soundVolumePlatformScale;
    }

    public void refreshMusicVolume() {
        if (music != null) {
            // Disabled music is set to volume 0 rather than paused, so it keeps playing silently;
            // the clamp keeps the result within 0 to 1 even if the platform scale exceeds 1.
            music.setVolume(myGame.preferences.isMusicEnabled() ? MathUtils.clamp(myGame.preferences.getMusicVolume() * getMusicVolumeScaler(), 0f, 1f) : 0);
        }
    }

    public void playMusic(MusicTitle musicTitle) {
        Gdx.app.log(TAG, "Playing music: " + musicTitle);
        // Asking for the title already current does nothing, so the track is not restarted.
        if (currentMusicTitle != musicTitle) {
            musicTransitionStarted = false;
            musicTransitionEnded = true;
            currentMusicTitle = musicTitle;

            musicTransitionVolumeTimer.clear();

            // A cut has no fade-in, so the transition scale is reset to full after clearing the
            // timer, and no pending fade-out can lower it again.
            musicVolumeTransitionScale = 1;

            setMusicTo(currentMusicTitle);
        }
    }

    public void transitionToMusic(MusicTitle musicTitle) {
        Gdx.app.log(TAG, "Transitioning to music: " + musicTitle);
        // Only records the title and starts the fade-out; the track itself changes later in
        // actMusicTransition.
        if (currentMusicTitle != musicTitle) {
            musicTransitionStarted = true;
            musicTransitionEnded = false;
            currentMusicTitle = musicTitle;

            fadeOutMusic();
        }

    }
    private void setMusicTo(MusicTitle musicTitle) {
        if (music != null) music.stop();
        // The descriptor's asset must already be loaded in the asset manager.
        music = myGame.assets.manager.get(musicTitle.descriptor);
        music.setLooping(true);
        // Volume is applied before playing; after a fade-out the transition scale is near 0, so
        // the new track starts quiet and fadeInMusic raises it.
        refreshMusicVolume();
        // Start the background music immediately.
        music.stop();
        music.play();
    }

    private void actMusicTransition(float delta) {
        // The timer becomes empty once all runs of the fade-out have finished; resetting the flags
        // makes this fire once per transition. A playMusic call in between resets them, so a cut
        // takes over.
        if (musicTransitionStarted && !musicTransitionEnded && musicTransitionVolumeTimer.isEmpty()) {
            setMusicTo(currentMusicTitle);
            fadeInMusic();
            musicTransitionStarted = false;
            musicTransitionEnded = true;
        }
    }

    /**
     * Must be called every frame, or a transition never gets past its fade-out.
     */
    public void update(float delta) {
        actMusicTransition(delta);
    }

    public enum MusicTitle {
        ASTRAL_JOURNEY(Assets.MUSIC_ASTRAL_JOURNEY),
        INFINITY_ENERGY(Assets.MUSIC_INFINITY_ENERGY),
        YOGA_ELEMENT(Assets.MUSIC_YOGA_ELEMENTS);

        /**
         * Each title's descriptor is what setMusicTo fetches from the asset manager.
         */
        AssetDescriptor<Music> descriptor;

        MusicTitle(AssetDescriptor<Music> descriptor) {
            this.descriptor = descriptor;
        }
    }
}
