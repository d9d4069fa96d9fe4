/*
 * One shared instance that passes discardAndClose to the SnapshotsClient it is given. The returned
 * task completes once the snapshot is closed without writing changes.
 */
package com.miriro.orixohex.android;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Task;

/**
 * The one place that closes snapshots the game only read.
 */
public class SnapshotCoordinator {
    /**
     * Created eagerly when the class loads; the private constructor leaves this as the only
     * instance.
     */
    private static final SnapshotCoordinator INSTANCE = new SnapshotCoordinator();

    private SnapshotCoordinator() {
    }

    public static SnapshotCoordinator getInstance() {
        return INSTANCE;
    }

    public Task<Void> discardAndClose(SnapshotsClient snapshotsClient, Snapshot snapshot) {
        return snapshotsClient.discardAndClose(snapshot);
    }
}
