/*
 * Adds up elapsed time from update calls only while running; start zeroes the time and resumes,
 * and reset zeroes it and pauses.
 */
package com.miriro.orixohex.components;

public class Stopwatch {

    private float time;
    private boolean running;

    public Stopwatch() {
        reset();
    }

    public void reset() {
        time = 0;
        pause();
    }

    public void start() {
        reset();
        resume();
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
    }

    /**
     * Time is kept in whatever units dt uses, and a paused watch ignores ticks.
     */
    public void update(float dt) {
        if(running)
            time += dt;
    }

    public float getTime() {
        return time;
    }
}
