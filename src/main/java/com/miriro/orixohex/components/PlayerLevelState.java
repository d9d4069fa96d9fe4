/*
 * Immutable record of a player's progress on one level: best time, solved state and lock flag.
 * Instances come only from Builder. To change one, copy it into a Builder, adjust the fields and
 * build again.
 */
package com.miriro.orixohex.components;

public class PlayerLevelState {

    private String levelId;
    /**
     * The private no-argument constructor leaves bestTime at Float.MAX_VALUE and state null, while
     * a new Builder starts from 0 and UNSOLVED.
     */
    private float bestTime = Float.MAX_VALUE;
    private State state;
    private boolean locked;

    private PlayerLevelState() {}

    private PlayerLevelState(Builder builder) {
        this.levelId = builder.levelId;
        this.bestTime = builder.bestTime;
        this.state = builder.state;
        this.locked = builder.locked;
    }

    public String getLevelId() {
        return levelId;
    }

    public float getBestTime() {
        return bestTime;
    }

    public State getState() {
        return state;
    }

    public boolean isLocked() {
        return locked;
    }

    /** Nested classes ***************************************************************************/

    public static class Builder {
        private final String levelId;
        private float bestTime;
        private State state;
        private boolean locked;

        public Builder(String levelId, boolean locked) {
            this.levelId = levelId;
            bestTime = 0;
            state = State.UNSOLVED;
            this.locked = locked;
        }

        /**
         * Copies every field, so calling build() with no changes yields a separate instance with
         * equal values.
         */
        public Builder(PlayerLevelState playerLevelState) {
            this.levelId = playerLevelState.levelId;
            this.bestTime = playerLevelState.bestTime;
            this.state = playerLevelState.state;
            this.locked = playerLevelState.isLocked();
        }

        /**
         * Stores the time as given without comparing it to the current one, so the caller decides
         * whether it is a new best.
         */
        public Builder personalBestTimeToComplete(float time) {
            this.bestTime = time;
            return this;
        }

        public Builder state(State state) {
            this.state = state;
            return this;
        }

        public Builder locked(boolean locked) {
            this.locked = locked;
            return this;
        }

        public PlayerLevelState build() {
            return new PlayerLevelState(this);
        }
    }

    public enum State {
        /**
         * getShortname gives the one-letter code for each state.
         */
        UNSOLVED("U"),
        SOLVED("S")
        ;

        private String shortname;

        private State(String shortName) {
            this.shortname = shortName;
        }

        public String getShortname() {
            return shortname;
        }
    }
}
