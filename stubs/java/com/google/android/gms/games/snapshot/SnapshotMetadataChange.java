// Stand-in for Play Games Services v2's com.google.android.gms.games.snapshot.SnapshotMetadataChange.
package com.google.android.gms.games.snapshot;

public abstract class SnapshotMetadataChange {
    public static final class Builder {
        /**
         * Drops the description, which the SDK's builder keeps.
         */
        public Builder setDescription(String description) {
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange() {
            };
        }
    }
}
