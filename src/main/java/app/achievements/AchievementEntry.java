package app.achievements;

/**
 * One achievement of the signed-in player.
 */
public interface AchievementEntry {

    /**
     * Achievement states as getState returns them.
     */
    int STATE_UNLOCKED = 0;
    int STATE_REVEALED = 1;

    String getAchievementId();

    int getState();

    /**
     * Steps taken so far on an incremental achievement; 0 for the others.
     */
    int getCurrentSteps();
}
