// Stand-in for Play Games Services v2's com.google.android.gms.games.SnapshotsClient (cloud save).
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

public interface SnapshotsClient {
    Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy);

    Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange);

    Task<Void> discardAndClose(Snapshot snapshot);

    /** An opened snapshot, or a conflict between two versions of it (the stand-in has none). */
    class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        /**
         * Never reports a conflict, and getConflict gives null, whereas the SDK reports one when
         * two saved versions disagree.
         */
        public boolean isConflict() {
            return false;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return null;
        }
    }

    class SnapshotConflict {
        private final Snapshot conflictingSnapshot;

        SnapshotConflict(Snapshot conflictingSnapshot) {
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }
    }
}
