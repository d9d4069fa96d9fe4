/*
 * Connects the game to Google Play Games Services and the Play in-app review API on Android,
 * behind the PlatformServices interface. setup must run first: it initializes the SDK, creates the
 * sign-in, snapshot and achievement clients, and starts fetching review info. A successful
 * sign-in, silent or interactive, sets the signed-in flag and then loads the cloud save. The
 * loaded bytes are kept for getLoadedData and also handed to the listener. Saving reopens the same
 * named snapshot, merges the new bytes with what it already holds, and commits. Listener callbacks
 * are posted with Gdx.app.postRunnable, so they run on the libGDX render thread rather than inside
 * the Play Services completion callbacks.
 */
package com.miriro.orixohex.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.google.android.gms.common.wrappers.InstantApps;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.miriro.orixohex.R;
import com.miriro.orixohex.managers.GamePreferences;
import com.miriro.orixohex.managers.listeners.PlatformEventsListener;
import com.miriro.orixohex.managers.services.PlatformServices;

import java.io.IOException;

public class PlatformManager implements PlatformServices {
    /**
     * Simple class name, used as the tag for every log line written by this class.
     */
    public final String TAG = getClass().getSimpleName();

    private Activity activity;
    private View gameView;

    private AndroidApplicationLogger LOGGER = new AndroidApplicationLogger();

    /**
     * All three clients stay null until setup runs, so any login, save, load or achievement call
     * made before setup will fail.
     */
    private GamesSignInClient mGamesSignInClient = null;
    private SnapshotsClient mSnapshotsClient = null;
    private AchievementsClient mAchievementsClient = null;

    private byte[] saveData;
    /**
     * Save and load both use this single snapshot name, so a load reads back the slot that save
     * writes to.
     */
    private String currentSaveName = "saveGame";
    private boolean finishedFirstLoad = false;
    private boolean failedFirstLoad = false;
    private boolean failedInitialLogin = false;
    private boolean signedIn = false;

    private PlatformEventsListener platformEventsListener;

    private ReviewManager reviewManager;
    private ReviewInfo reviewInfo;
    /**
     * Set after the first retry is started and never cleared, so review info is requested at most
     * twice for the life of this object.
     */
    private boolean reviewInfoRetried;


    public PlatformManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must be called once before any other method that touches the clients. The review info fetch
     * started here is asynchronous, so tryToRequestReview returns false until that fetch
     * completes.
     */
    public void setup() {
        PlayGamesSdk.initialize(activity);

        // Set the GamesSignInClient
        mGamesSignInClient = PlayGames.getGamesSignInClient(activity);

        // Set the SnapshotsClient
        mSnapshotsClient = PlayGames.getSnapshotsClient(activity);

        mAchievementsClient = PlayGames.getAchievementsClient(activity);

        reviewManager = ReviewManagerFactory.create(activity);

        fetchReviewInfo();
    }

    //============================================================
    // Review Request
    //============================================================

    private void fetchReviewInfo() {
        com.google.android.play.core.tasks.Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        // On success the listener stores the ReviewInfo for tryToRequestReview. On failure it
        // retries once; after that, reviewInfo stays null and review requests keep returning
        // false.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                LOGGER.log(TAG, "Successfully created review info.");
                // Review info successfully created and can be retrieved from task
                reviewInfo = task.getResult();
            } else {
                LOGGER.error(TAG, "There was an error creating review info.");

                // Review info could not be created, retry once
                if (! reviewInfoRetried) {
                    fetchReviewInfo();
                    reviewInfoRetried = true;
                }
            }
        });
    }

    @Override
    public boolean tryToRequestReview() {
        // A true result means only that the review flow was launched. Play decides whether the
        // dialog actually appears, and the completion result is ignored.
        if (reviewInfo != null) {
            // Initiate the flow
            com.google.android.play.core.tasks.Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener(task -> {
                // The flow has finished. No matter the result, we continue our app flow.
            });
            return true;
        }

        // Show that the review request cannot be initiated
        return false;
    }

    //============================================================
    // GAME LOOP
    //============================================================

    @Override
    public void gameLoopCallback() {}

    //============================================================
    // DISPOSE
    //============================================================

    @Override
    public void dispose() {

    }

    //============================================================
    // RESULT CALLBACKS
    //============================================================

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only logs the result. This includes the achievements screen launched with request code
        // 9003, so nothing here reacts to that screen closing.
        LOGGER.log(TAG, String.format("On activity result (requestCode, resultCode, intent): (%s, %s, %s)\n", requestCode, resultCode, intent));
    }

    //============================================================
    // LOGIN AND LOGOUT
    //============================================================

    @Override
    public void loginSilently() {
        // If the check fails, or reports the player as not signed in, the player is marked
        // disconnected and the interactive sign-in below starts, so this call can still show UI.
        mGamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
            boolean isAuthenticated =
                    (task.isSuccessful() &&
                            task.getResult().isAuthenticated());

            if (isAuthenticated) {
                // Continue with The User
                onConnected();
            } else {
                // Disconnect from the Google Play Services
                onDisconnected();
                // Start the user login flow
                login();
            }
        });
    }

    @Override
    public void login() {
        // Success first runs onConnected, which also starts the cloud load, and then notifies the
        // listener. Failure reports the fixed code -1 with a localized message. In both cases the
        // listener is skipped if none has been set.
        mGamesSignInClient.signIn().addOnCompleteListener(task -> {
            boolean isAuthenticated =
                    (task.isSuccessful() &&
                            task.getResult().isAuthenticated());


            if (isAuthenticated) {
                onConnected();
                if (platformEventsListener != null) {
                    Gdx.app.postRunnable(() -> platformEventsListener.onSucceededToLogIn());
                }

            } else {
                // Error starting the user login flow
                if (platformEventsListener != null) {
                    Gdx.app.postRunnable(() -> platformEventsListener.onFailedToLogIn(-1, activity.getString(R.string.signin_other_error)));
                }
                onDisconnected();
            }
        });
    }

    @Override
    public boolean isLoggedIn() {
        // Logged in from a successful sign-in until a failed sign-in or a logout.
        return (mSnapshotsClient != null && signedIn);
    }

    @Override
    public void logout() {
        LOGGER.log(TAG, "Manual logout is not supported in PGS v2.");
        onDisconnected();
        if (platformEventsListener != null) {
            Gdx.app.postRunnable(() -> platformEventsListener.onLoggedOut());
        }
    }

    private void onConnected() {
        LOGGER.log(TAG, "Connected to Google APIs.");
        // The flag must be set before triggerLoad, because triggerLoad does nothing unless
        // isLoggedIn is already true.
        signedIn = true;
        triggerLoad();
    }

    private void onDisconnected() {
        LOGGER.log(TAG, "Disconnected from google APIs.");
        signedIn = false;
    }

    @Override
    public void setPlatformEventsListener(PlatformEventsListener platformEventsListener) {
        LOGGER.log(TAG, "Set platform events listener to: " + platformEventsListener);
        this.platformEventsListener = platformEventsListener;
    }

    //============================================================
    // ACHIEVEMENTS
    //============================================================

    @Override
    public void setStepsAchievement(AchievementName achievementName, int value) {
        if (isLoggedIn()) {
            LOGGER.log(TAG, String.format("Reporting achievement [%s] with steps [%s]", achievementName, value));
            mAchievementsClient.setSteps(achievementName.ID, value);
        } else {
            LOGGER.log(TAG, "Cannot report achievement, user is not logged in.");
        }
    }

    @Override
    public void setStepsAchievements(ArrayMap<AchievementName, Integer> achievementMap) {
        // Each entry is reported separately, and each one checks the login state again. When
        // logged out, every entry just logs a skip message.
        for (ObjectMap.Entry<AchievementName, Integer> entry : achievementMap.entries()) {
            setStepsAchievement(entry.key, entry.value);
        }
    }

    @Override
    public void showAchievementsView() {
        if (!isLoggedIn()) {
            // When logged out, this only starts sign-in. The achievements screen opens only on a
            // later call made after the sign-in succeeds.
            loginAndShowAchievements();
        } else {
            showAchievements();
        }
    }

    private void loginAndShowAchievements() {
        login();
    }

    private void showAchievements() {
        mAchievementsClient.getAchievementsIntent()
                .addOnSuccessListener(intent -> activity.startActivityForResult(intent, 9003))
                .addOnFailureListener(e -> {
                    // Only a failure whose message contains the sign-in text leads to a new login
                    // attempt. Any other failure is silently dropped.
                    if (e.getMessage() != null && e.getMessage().contains("The user must be signed in")) {
                        // not signed in
                        loginAndShowAchievements();
                    }
                });
    }

    //============================================================
    // SAVING and LOADING
    //============================================================

    @Override
    public void save(byte[] data) {
        if (isLoggedIn()) {
            String saveDescription = "gameSave";
            LOGGER.log(TAG, "Starting cloud saving process.");

            LOGGER.log(TAG, String.format("Looking for snapshot [%s]\n", currentSaveName));

            // Opens the snapshot, creating it if it does not exist yet. The third argument selects
            // the conflict-resolution policy for the open.
            mSnapshotsClient.open(currentSaveName,
                            true,
                            3)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();

                            if (result != null) {
                                Snapshot snapshot = null;
                                try {
                                    // On a conflict, the conflicting snapshot is used and the
                                    // other version is not resolved here. A missing conflict
                                    // object leaves snapshot null, which leads to the log message
                                    // below.
                                    snapshot = result.isConflict() ?
                                            (result.getConflict() == null ? null : result.getConflict().getConflictingSnapshot()) :
                                            result.getData();

                                    if (snapshot != null) {
                                        byte[] snapshotBytes = snapshot.getSnapshotContents().readFully();
                                        // The bytes written are the merge of the new data and the
                                        // cloud contents, not the new data alone. A stale cloud
                                        // copy therefore feeds into the saved result.
                                        byte[] mergedBytes = GamePreferences.mergeBytes(data, snapshotBytes);

                                        LOGGER.log(TAG, "Snapshot found, writing to it.");

                                        // writeSnapshot commits and closes the snapshot, so it
                                        // must not be touched after this call. The outcome is only
                                        // logged.
                                        writeSnapshot(snapshot, mergedBytes, saveDescription)
                                                .addOnCompleteListener(writeTask -> {
                                                    if (writeTask.isSuccessful()) {
                                                        LOGGER.log(TAG, "Snapshot written successfully to cloud.");
                                                    } else {
                                                        LOGGER.log(TAG, "Error writing snapshot to cloud. " + writeTask.getException());
                                                    }
                                                });

                                    } else {
                                        LOGGER.log(TAG, "Retrieved snapshot is null");
                                    }
                                } catch (IOException | NullPointerException e) {
                                    // The catch also covers NullPointerException raised while
                                    // reading the contents.
                                    LOGGER.log(TAG, "Error while reading snapshot content: " + e.getMessage());
                                    // A snapshot left open blocks later opens of the same name.
                                    if (snapshot != null) {
                                        SnapshotCoordinator.getInstance().discardAndClose(mSnapshotsClient, snapshot);
                                    }
                                }
                            } else {
                                LOGGER.log(TAG, "Snapshot opening task result is empty. Cannot proceed.");
                            }
                        } else {
                            LOGGER.log(TAG, "Opening task during save is unsuccessful: " + task.getException());
                        }
                    });
        } else {
            LOGGER.log(TAG, "User is not logged in, cannot save to cloud.");
        }
    }

    /**
     * writeBytes replaces the snapshot's contents with data. Only the description is set in the
     * metadata, and commitAndClose both saves and releases the snapshot, returning the resulting
     * metadata.
     */
    private Task<SnapshotMetadata> writeSnapshot(Snapshot snapshot,
                                                 byte[] data, String description) {
        // Set the data payload for bytes
        snapshot.getSnapshotContents().writeBytes(data);

        SnapshotMetadataChange.Builder builder = new SnapshotMetadataChange.Builder()
                .setDescription(description);

        SnapshotMetadataChange metadataChange = builder.build();
        return mSnapshotsClient.commitAndClose(snapshot, metadataChange);
    }

    @Override
    public byte[] getLoadedData() {
        // Returns null until the first load succeeds, and then the bytes from the most recent
        // successful load.
        return saveData;
    }

    /**
     * Public so it can be called directly, but it silently does nothing when logged out. It opens
     * the snapshot with the same name, creation flag and policy as save, so a first load on a new
     * account creates an empty snapshot.
     */
    public void triggerLoad() {
        // Only load when logged in
        if (isLoggedIn()) {
            LOGGER.log(TAG, "Starting cloud loading process.");

            LOGGER.log(TAG, String.format("Looking for snapshot [%s]\n", currentSaveName));
            mSnapshotsClient.open(currentSaveName,
                            true,
                            3)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();

                            if (result != null) {
                                Snapshot snapshot = null;
                                try {

                                    snapshot = result.isConflict() ?
                                            result.getConflict().getConflictingSnapshot() :
                                            result.getData();

                                    if (snapshot != null) {
                                        LOGGER.log(TAG, "Snapshot found, loading from it.");

                                        // readFully loads the whole snapshot into memory. An empty
                                        // or newly created snapshot yields empty bytes, not null,
                                        // and still counts as a successful load.
                                        saveData = snapshot.getSnapshotContents().readFully();
                                        // Set on every successful read, not just the first.
                                        // failedFirstLoad is set on each failure path below, and
                                        // neither flag is ever reset.
                                        finishedFirstLoad = true;

                                        LOGGER.log(TAG, "Data loaded.");
                                        if (platformEventsListener != null) {
                                            // The runnable reads the saveData field when it runs.
                                            // If a later load has already replaced it by then, the
                                            // listener receives the newer bytes.
                                            Gdx.app.postRunnable(() -> platformEventsListener.onDataLoaded(saveData));
                                        }

                                        LOGGER.log(TAG, "Discarding snapshot and closing.");
                                        // The snapshot was only read, so discarding rather than
                                        // committing leaves the cloud copy unchanged while still
                                        // releasing it for the next open.
                                        SnapshotCoordinator.getInstance().discardAndClose(
                                                mSnapshotsClient, snapshot)
                                                .addOnFailureListener(exception -> LOGGER.log(TAG, "There was a problem discarding the snapshot!"));
                                    } else {
                                        LOGGER.log(TAG, "Retrieved snapshot is null");
                                        failedFirstLoad = true;

                                    }
                                } catch (IOException | NullPointerException e) {
                                    LOGGER.log(TAG, "Error while reading snapshot content: " + e.getMessage());
                                    failedFirstLoad = true;
                                    if (snapshot != null) {
                                        SnapshotCoordinator.getInstance().discardAndClose(mSnapshotsClient, snapshot);
                                    }
                                }
                            } else {
                                LOGGER.log(TAG, "Snapshot opening task result is empty. Cannot proceed.");
                                failedFirstLoad = true;
                            }
                        } else {
                            LOGGER.log(TAG, "Opening task during load is unsuccessful: " + task.getException());
                            failedFirstLoad = true;
                        }
                    });
        }
    }

    //============================================================
    // MISC
    //============================================================

    @Override
    public boolean isInstant() {
        // True when the app is running as a Play Instant app, determined from the activity's
        // context.
        return InstantApps.isInstantApp(activity);
    }

    public void setGameView(View view) {
        // Only stored; no other method in this class reads gameView.
        this.gameView = view;
    }
}
