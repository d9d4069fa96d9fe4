/*
 * Describes one pack of levels: its number, the Roman form shown for it, how many ads unlock it,
 * its difficulty, color theme and platform achievement, and a music title picked from its number.
 * Every field except the required ad count is fixed at construction.
 */
package com.miriro.orixohex.components;

import com.miriro.orixohex.Theme.ColorTheme;
import com.miriro.orixohex.enums.MyBundle;
import com.miriro.orixohex.managers.MusicSoundManager;
import com.miriro.orixohex.managers.services.PlatformServices;
import com.miriro.orixohex.utils.CommonUtils;

public class PackInfo {

    private String id; // displayed number as string: "3"
    private int displayedNumber; // 3
    private String romanNumber; // "III"
    private int requiredAdsToUnlock;
    private Difficulty difficulty;
    private ColorTheme colorTheme;
    private PlatformServices.AchievementName achievementName;

    /**
     * Both id and romanNumber are derived here from displayedNumber, so they stay in step with it.
     */
    public PackInfo(int displayedNumber, int requiredAdsToUnlock, ColorTheme colorTheme,
                    Difficulty difficulty, PlatformServices.AchievementName achievementName) {
        this.id = String.valueOf(displayedNumber);
        this.displayedNumber = displayedNumber;
        this.romanNumber = CommonUtils.toRoman(displayedNumber);
        this.requiredAdsToUnlock = requiredAdsToUnlock;
        this.colorTheme = colorTheme;
        this.difficulty = difficulty;
        this.achievementName = achievementName;
    }

    public PlatformServices.AchievementName getAchievementName() {
        return achievementName;
    }

    public void setRequiredAdsToUnlock(int requiredAdsToUnlock) {
        this.requiredAdsToUnlock = requiredAdsToUnlock;
    }
    public int getRequiredAdsToUnlock() {
        return requiredAdsToUnlock;
    }

    public int getDisplayedNumber() {
        return displayedNumber;
    }

    public String getDisplayedNumberRoman() {
        return romanNumber;
    }

    public String getId() {
        return id;
    }

    public ColorTheme getColorTheme() {
        return colorTheme;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    /**
     * Cycles through the music titles by pack number, starting at 1: with three titles, packs 1
     * and 4 both get the first. Expects displayedNumber to be at least 1.
     */
    public MusicSoundManager.MusicTitle getMusicTitle() {
        return MusicSoundManager.MusicTitle.values()[
                (displayedNumber - 1) % MusicSoundManager.MusicTitle.values().length];
    }

    /** Nested classes ***************************************************************************/

    public enum Difficulty {
        /**
         * Each difficulty maps to a MyBundle constant, returned by getMyBundle.
         */
        NOVICE(MyBundle.NOVICE),
        BEGINNER(MyBundle.BEGINNER),
        INTERMEDIATE(MyBundle.INTERMEDIATE),
        ADVANCED(MyBundle.ADVANCED),
        EXPERT(MyBundle.EXPERT)
        ;
        MyBundle myBundle;

        Difficulty(MyBundle myBundle) {this.myBundle = myBundle;}
        public MyBundle getMyBundle() {return myBundle;}
    }
}
