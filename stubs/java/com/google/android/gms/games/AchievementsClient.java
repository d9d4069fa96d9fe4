// Stand-in for Play Games Services v2's com.google.android.gms.games.AchievementsClient.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public interface AchievementsClient {
    void setSteps(String id, int numSteps);

    Task<Intent> getAchievementsIntent();
}
