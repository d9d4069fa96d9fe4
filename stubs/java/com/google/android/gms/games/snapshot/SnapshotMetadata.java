// Stand-in for Play Games Services v2's com.google.android.gms.games.snapshot.SnapshotMetadata.
package com.google.android.gms.games.snapshot;

public interface SnapshotMetadata {
}
