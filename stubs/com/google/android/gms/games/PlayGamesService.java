// Stand-in for the Google Play services app's Google sign-in and Play Games service (not served:
// both run inside the Play services app). One in-memory state per process, shared by GoogleSignIn,
// GoogleSignInClient and the app's Games client (client.GamesClientImpl): the signed-in account,
// one local player with a name and an avatar, the player's best score on each leaderboard, and the
// player's achievements with state and steps. One all-time public score is kept per leaderboard,
// so the time span and collection of a request don't change the answer. The games screens are
// GamesScreenActivity; the sign-in screen is SignInActivity; the avatar is served by
// PlayGamesImageReceiver.
package com.google.android.gms.games;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.achievements.AchievementEntry;
import app.leaderboard.LeaderboardData;
import app.player.Player;
import app.user.Quest;

public final class PlayGamesService {
    private static final PlayGamesService INSTANCE = new PlayGamesService();

    private static final String ACCOUNT_NAME = "oyuncu@local";
    private static final String PLAYER_ID = "local_player";
    private static final String PLAYER_NAME = "Oyunçu";
    private static final String PLAYER_IMAGE = "content://com.google.android.gms.games/images/local_player/";

    private GoogleSignInAccount signedInAccount;
    private Quest player;
    private final Map<String, Long> scores = new LinkedHashMap<>();
    private final Map<String, Achievement> achievements = new LinkedHashMap<>();
    private String popupViewId;
    private int popupGravity;
    private String forceResolveAccountKey;
    private int avatarVersion;

    private PlayGamesService() {
    }

    public static PlayGamesService getInstance() {
        return INSTANCE;
    }

    /**
     * Back to a fresh install of the service: nobody signed in, no scores, no achievements (for tests).
     */
    public synchronized void reset() {
        signedInAccount = null;
        player = null;
        scores.clear();
        achievements.clear();
        popupViewId = null;
        popupGravity = 0;
        forceResolveAccountKey = null;
        // A new address, so an image load of the previous state still pending is not joined.
        avatarVersion++;
    }

    public synchronized GoogleSignInAccount getSignedInAccount() {
        return signedInAccount;
    }

    /**
     * Signs the local player in (again) and returns the account.
     */
    public synchronized GoogleSignInAccount signIn() {
        if (signedInAccount == null) {
            signedInAccount = GoogleSignInAccount.fromAccount(new Account(ACCOUNT_NAME, "com.google"));
        }
        return signedInAccount;
    }

    /**
     * Only the sign-in ends; scores and achievements stay with the player, as on the server.
     */
    public synchronized void signOut() {
        signedInAccount = null;
    }

    public synchronized Quest getPlayer() {
        if (player == null) {
            Uri image = Uri.parse(PLAYER_IMAGE + avatarVersion);
            player = QuestEntity.ofPlayer(PLAYER_ID, PLAYER_NAME, image, image);
        }
        return player;
    }

    /**
     * The player's score on the leaderboard, or null before the first submitted score.
     */
    public synchronized LeaderboardData getPlayerScore(String leaderboardId, int timeSpan, int collection) {
        Long score = scores.get(leaderboardId);
        return score == null ? null : new Score(score);
    }

    /**
     * A leaderboard keeps the player's best score.
     */
    public synchronized void submitScore(String leaderboardId, long score, String scoreTag) {
        Long best = scores.get(leaderboardId);
        if (best == null || score > best) {
            scores.put(leaderboardId, score);
        }
    }

    /**
     * The achievements the player has made progress on, in the order of their first progress.
     */
    public synchronized Player getAchievements(boolean forceReload) {
        return new AchievementList(new ArrayList<AchievementEntry>(achievements.values()));
    }

    public synchronized void unlockAchievement(String achievementId) {
        Achievement old = achievements.get(achievementId);
        achievements.put(achievementId,
                new Achievement(achievementId, AchievementEntry.STATE_UNLOCKED, old == null ? 0 : old.steps));
    }

    /**
     * Steps only go up: a lower count than the one held leaves the achievement as it is.
     */
    public synchronized void setAchievementSteps(String achievementId, int steps) {
        Achievement old = achievements.get(achievementId);
        if (old == null) {
            achievements.put(achievementId, new Achievement(achievementId, AchievementEntry.STATE_REVEALED, steps));
        } else if (steps > old.steps) {
            achievements.put(achievementId, new Achievement(achievementId, old.state, steps));
        }
    }

    /**
     * Where the service's popups (e.g. "welcome back") would show.
     */
    public synchronized void setViewForPopup(String contentViewId, int gravity) {
        popupViewId = contentViewId;
        popupGravity = gravity;
    }

    public synchronized void setForceResolveAccountKey(String accountKey) {
        forceResolveAccountKey = accountKey;
    }

    /**
     * The Play services app is present: its image loader answers ImageManager from now on.
     */
    public void connect(Context context) {
        PlayGamesImageReceiver.register(context);
    }

    public Intent getSignInIntent(Context context) {
        return new Intent(context, SignInActivity.class);
    }

    public Intent getLeaderboardIntent(Context context, String leaderboardId, int timeSpan, int collection) {
        return new Intent(context, GamesScreenActivity.class)
                .putExtra(GamesScreenActivity.EXTRA_SCREEN, GamesScreenActivity.SCREEN_LEADERBOARD)
                .putExtra(GamesScreenActivity.EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public Intent getAllLeaderboardsIntent(Context context) {
        return new Intent(context, GamesScreenActivity.class)
                .putExtra(GamesScreenActivity.EXTRA_SCREEN, GamesScreenActivity.SCREEN_ALL_LEADERBOARDS);
    }

    public Intent getAchievementsIntent(Context context) {
        return new Intent(context, GamesScreenActivity.class)
                .putExtra(GamesScreenActivity.EXTRA_SCREEN, GamesScreenActivity.SCREEN_ACHIEVEMENTS);
    }

    /**
     * The leaderboards the player has a score on, with the score, for the games screens.
     */
    synchronized Map<String, Long> getScores() {
        return new LinkedHashMap<>(scores);
    }

    private static final class Score implements LeaderboardData {
        private final long rawScore;

        Score(long rawScore) {
            this.rawScore = rawScore;
        }

        @Override
        public long getRawScore() {
            return rawScore;
        }
    }

    private static final class Achievement implements AchievementEntry {
        private final String id;
        private final int state;
        private final int steps;

        Achievement(String id, int state, int steps) {
            this.id = id;
            this.state = state;
            this.steps = steps;
        }

        @Override
        public String getAchievementId() {
            return id;
        }

        @Override
        public int getState() {
            return state;
        }

        @Override
        public int getCurrentSteps() {
            return steps;
        }
    }

    /**
     * A snapshot of the achievements: later progress does not change it.
     */
    private static final class AchievementList implements Player {
        private final List<AchievementEntry> entries;

        AchievementList(List<AchievementEntry> entries) {
            this.entries = Collections.unmodifiableList(entries);
        }

        @Override
        public Iterator<AchievementEntry> iterator() {
            return entries.iterator();
        }
    }
}
