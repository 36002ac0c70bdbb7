// Stand-in for the Play Games app's leaderboard and achievement screens (not served). The Games
// client's intents name this activity explicitly; a host resolves them once the activity is
// declared (a manifest entry, or Robolectric's ShadowPackageManager.addActivityIfNotPresent). It
// lists the local player's scores or achievements from PlayGamesService. Its "sign out" button ends
// it with GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, as the real screens do when the player
// signs out there; back ends it with RESULT_CANCELED.
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import app.achievements.AchievementEntry;
import app.leaderboard.LeaderboardData;

public class GamesScreenActivity extends Activity {
    public static final String EXTRA_SCREEN = "com.google.android.gms.games.SCREEN";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
    public static final String SCREEN_LEADERBOARD = "leaderboard";
    public static final String SCREEN_ALL_LEADERBOARDS = "leaderboards";
    public static final String SCREEN_ACHIEVEMENTS = "achievements";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(describe());
        Button signOut = new Button(this);
        signOut.setText("Çıxış");
        signOut.setOnClickListener(v -> {
            setResult(GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED);
            finish();
        });
        layout.addView(text);
        layout.addView(signOut);
        setContentView(layout);
    }

    private String describe() {
        PlayGamesService service = PlayGamesService.getInstance();
        String screen = getIntent().getStringExtra(EXTRA_SCREEN);
        StringBuilder text = new StringBuilder(service.getPlayer().getQuestDescription()).append('\n');
        if (SCREEN_ACHIEVEMENTS.equals(screen)) {
            text.append("Nailiyyətlər\n");
            for (AchievementEntry achievement : service.getAchievements(false)) {
                text.append(achievement.getAchievementId())
                        .append(achievement.getState() == AchievementEntry.STATE_UNLOCKED ? ": açılıb" : ": bağlı")
                        .append(", addım ").append(achievement.getCurrentSteps()).append('\n');
            }
        } else if (SCREEN_LEADERBOARD.equals(screen)) {
            String leaderboardId = getIntent().getStringExtra(EXTRA_LEADERBOARD_ID);
            LeaderboardData score = service.getPlayerScore(leaderboardId, 2, 0);
            text.append("Liderlər cədvəli\n").append(leaderboardId).append(": ")
                    .append(score == null ? 0L : score.getRawScore()).append('\n');
        } else {
            text.append("Liderlər cədvəlləri\n");
            for (Map.Entry<String, Long> score : service.getScores().entrySet()) {
                text.append(score.getKey()).append(": ").append(score.getValue()).append('\n');
            }
        }
        return text.toString();
    }
}
