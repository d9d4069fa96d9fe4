/*
 * Mutable record of a pack's unlock progress: its id, how many ads have been watched for it and
 * its state. It has a no-argument constructor and setters as well as the full constructor.
 */
package com.miriro.orixohex.components;

public class PackState {

    /**
     * The states run from needing more ads, to ready to unlock, to unlocked; nothing in this class
     * moves between them.
     */
    public enum State {
        NEED_MORE_ADS,
        READY_TO_UNLOCK,
        UNLOCKED,
    }

    private String packId;
    private int watchedAdsCount;
    private State state;

    public PackState() {}

    public PackState(String packId, int watchedAdsCount, State state) {
        this.packId = packId;
        this.watchedAdsCount = watchedAdsCount;
        this.state = state;
    }

    /** Getters & Setters ************************************************************************/

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public int getWatchedAdsCount() {
        return watchedAdsCount;
    }
    public void setWatchedAdsCount(int watchedAdsCount) {
        this.watchedAdsCount = watchedAdsCount;
    }

    public State getState() {
        return state;
    }
    public void setState(State state) {
        this.state = state;
    }
}
