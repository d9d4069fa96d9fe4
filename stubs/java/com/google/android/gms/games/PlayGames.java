// Stand-in for Play Games Services v2's com.google.android.gms.games.PlayGames: the player is
// signed in (signing in fails while signInFails is set); snapshots are kept in memory for the run
// (snapshots, by name); achievement steps are recorded (achievementSteps, by id). Every answer
// comes later on the main looper.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlayGames {
    public static final Map<String, byte[]> snapshots = new ConcurrentHashMap<>();
    public static final Map<String, Integer> achievementSteps = new ConcurrentHashMap<>();
    public static volatile boolean signInFails;

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient() {
            @Override
            public Task<AuthenticationResult> isAuthenticated() {
                return Tasks.forResult(new AuthenticationResult(!signInFails));
            }

            @Override
            public Task<AuthenticationResult> signIn() {
                return Tasks.forResult(new AuthenticationResult(!signInFails));
            }
        };
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient() {
            @Override
            public void setSteps(String id, int numSteps) {
                // Keeps the highest step count per id, as the SDK does, where setting fewer steps
                // than already reached changes nothing.
                achievementSteps.merge(id, numSteps, Math::max);
            }

            @Override
            public Task<Intent> getAchievementsIntent() {
                return Tasks.forResult(new Intent("com.google.android.gms.games.stand_in.SHOW_ACHIEVEMENTS"));
            }
        };
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient() {
            @Override
            public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
                byte[] saved = snapshots.get(fileName);
                if (saved == null && !createIfNotFound) {
                    return Tasks.forException(new IllegalStateException("Snapshot not found: " + fileName));
                }
                return Tasks.forResult(new DataOrConflict<>(new OpenSnapshot(fileName, saved == null ? new byte[0] : saved)));
            }

            @Override
            public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
                OpenSnapshot open = (OpenSnapshot) snapshot;
                // Saves a copy of the open snapshot's bytes and ignores the metadata change,
                // unlike the SDK, which uploads both to the player's cloud save.
                snapshots.put(open.name, open.bytes.clone());
                return Tasks.forResult(new SnapshotMetadata() {
                });
            }

            @Override
            public Task<Void> discardAndClose(Snapshot snapshot) {
                return Tasks.forResult(null);
            }
        };
    }

    private static final class OpenSnapshot implements Snapshot, SnapshotContents {
        final String name;
        byte[] bytes;

        OpenSnapshot(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes.clone();
        }

        @Override
        public SnapshotContents getSnapshotContents() {
            return this;
        }

        @Override
        public byte[] readFully() {
            return bytes.clone();
        }

        @Override
        public boolean writeBytes(byte[] content) {
            bytes = content.clone();
            return true;
        }
    }
}
