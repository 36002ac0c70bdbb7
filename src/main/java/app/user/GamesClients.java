/*
 * Builds Games clients and the options they carry. Each public factory checks the sign-in account
 * and runs it through buildClientOptions, which makes a GamesOptions from builder defaults plus
 * that account and a fixed sdkVariant. The factory then wraps the result in a concrete client for
 * an Activity or a Context. GamesOptions holds final fields with field-wise equals and hashCode
 * and can be flattened into a Bundle; its builder either starts from defaults or copies an
 * existing instance. The static Api objects pair a client builder with the shared CLIENT_KEY, and
 * ClientBuilder turns an options object into a GamesClientImpl.
 */
package app.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.ClientImpl;
import app.util.GamesIntentClientImpl;
import app.util.IntentApiClient;
import app.util.LeaderboardsImpl;
import app.util.SettingsClient;
import client.GamesClientImpl;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.Preconditions;
import events.Events;
import leaderboards.Leaderboards;
import players.Players;
import quests.Quests;
import snapshots.Snapshots;
import suggestions.Suggestions;

/**
 * Helper methods for obtaining Android Games clients.
 */
public final class GamesClients {

    /**
     * Client key for Android Games Clients.
     */
    static final Api.ClientKey<GamesClientImpl> CLIENT_KEY = new Api.ClientKey<>();

    /**
     * Builder that API uses to turn GamesOptions into a GamesClientImpl; both builders share that
     * type signature.
     */
    private static final Api.AbstractClientBuilder<GamesClientImpl, GamesOptions> CLIENT_BUILDER = new GamesApiClientBuilder();

    /**
     * Counterpart used only by API_1P.
     */
    private static final Api.AbstractClientBuilder<GamesClientImpl, GamesOptions> CLIENT_BUILDER_1P = new GamesFirstPartyClientBuilder();

    /**
     * Scope for Android Games.
     */
    @NonNull
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    /**
     * Scope for Android Games_lite.
     */
    @NonNull
    public static final Scope SCOPE_GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");

    /**
     * Scope for Drive AppData.
     */
    @NonNull
    public static final Scope SCOPE_DRIVE_APPDATA =
            new Scope("https://www.googleapis.com/auth/drive.appdata");

    /**
     * The entry point to Android Games APIs.
     *
     * @deprecated Prefer {@link #getGamesSignInClient}
     */
    @Deprecated
    @NonNull
    public static final Api<GamesOptions> API = new Api<GamesOptions>("Games.API", CLIENT_BUILDER, CLIENT_KEY);

    /**
     * First-party scope.
     */
    @NonNull
    public static final Scope SCOPE_GAMES_FIRSTPARTY = new Scope("https://www.googleapis.com/auth/games.firstparty");

    /**
     * Uses the same CLIENT_KEY as API, but with the first-party builder.
     */
    private static final Api<GamesOptions> API_1P = new Api<GamesOptions>("Games.API_1P", CLIENT_BUILDER_1P, CLIENT_KEY);

    /**
     * Access to Achievements.
     */
    @Deprecated
    @NonNull
    public static final Achievements ACHIEVEMENTS = new app.util.AchievementsImpl();

    /**
     * Access to Leaderboards.
     */
    @Deprecated
    @NonNull
    public static final Leaderboards LEADERBOARDS = new LeaderboardsImpl();

    /**
     * Access to Events.
     */
    @Deprecated
    @NonNull
    public static final Events EVENTS = new app.util.EventsImpl();

    /**
     * Like the other deprecated accessors, each of these is one instance made when the class loads
     * and shared by every caller.
     */
    @Deprecated
    @NonNull
    public static final Players PLAYERS = new app.util.IntentApi();

    @Deprecated
    @NonNull
    public static final Presence PRESENCE = new app.util.SettingsApi();

    @Deprecated
    @NonNull
    public static final Quests QUESTS = new app.util.VersionApi();

    @Deprecated
    @NonNull
    public static final Snapshots SNAPSHOTS = new app.util.ConfigApi();

    /**
     * Access to Game Friend Suggestions API.
     */
    @Deprecated
    @NonNull
    public static final Suggestions SUGGESTIONS = new app.util.ServiceApi();

    /**
     * Options for the Games API.
     */
    public static final class GamesOptions implements Api.ApiOptions.HasGoogleSignInAccountOptions, Api.ApiOptions {

        /**
         * All fields are final and assigned once in the private constructor, and instances here
         * come only from GamesOptionsBuilder.build.
         */
        public final boolean headless;

        public final boolean showConnectingPopup;

        public final int connectingPopupGravity;

        public final boolean retryingSignIn;

        public final int sdkVariant;

        @NonNull
        public final String forceResolveAccountKey;

        /**
         * Holds the builder's own list reference, not a copy. Options built from the same builder,
         * or copied through the copying builder, therefore share one list.
         */
        @NonNull
        public final ArrayList<String> proxyApis;

        public final boolean unauthenticated;

        public final boolean skipWelcomePopup;

        @NonNull
        public final GoogleSignInAccount googleSignInAccount;

        @NonNull
        public final String realClientPackageName;

        public final int apiVersion;

        public final int authenticationStrategy;

        /**
         * Private with no getter; equals and hashCode include it, but toBundle does not write it.
         */
        private final int visibilityFlags;

        /**
         * Arguments must follow this order, in which visibilityFlags comes before apiVersion and
         * authenticationStrategy, unlike the field order. build relies on this order, and swapping
         * two int arguments would still compile.
         */
        private GamesOptions(
                boolean headless,
                boolean showConnectingPopup,
                int connectingPopupGravity,
                boolean retryingSignIn,
                int sdkVariant,
                String forceResolveAccountKey,
                ArrayList<String> proxyApis,
                boolean unauthenticated,
                boolean skipWelcomePopup,
                GoogleSignInAccount googleSignInAccount,
                String realClientPackageName,
                int visibilityFlags,
                int apiVersion,
                int authenticationStrategy) {
            this.headless = headless;
            this.showConnectingPopup = showConnectingPopup;
            this.connectingPopupGravity = connectingPopupGravity;
            this.retryingSignIn = retryingSignIn;
            this.sdkVariant = sdkVariant;
            this.forceResolveAccountKey = forceResolveAccountKey;
            this.proxyApis = proxyApis;
            this.unauthenticated = unauthenticated;
            this.skipWelcomePopup = skipWelcomePopup;
            this.googleSignInAccount = googleSignInAccount;
            this.realClientPackageName = realClientPackageName;
            this.visibilityFlags = visibilityFlags;
            this.apiVersion = apiVersion;
            this.authenticationStrategy = authenticationStrategy;
        }

        /**
         * Returns a new builder, with the mandatory {@link GoogleSignInAccount}.
         */
        @NonNull
        public static GamesOptionsBuilder builder(@NonNull GoogleSignInAccount googleSignInAccount,
                                                  @Nullable GamesOptions gamesOptions) {
            // The copying constructor takes the given options' values (defaults when null). The
            // account is then assigned directly, since the builder has no setter for it.
            GamesOptionsBuilder builder = new GamesOptionsBuilder(gamesOptions);
            builder.googleSignInAccount = googleSignInAccount;
            return builder;
        }

        /**
         * Flattens thirteen of the fourteen fields into a Bundle under fixed string keys, leaving
         * out visibilityFlags.
         */
        @NonNull
        public final Bundle toBundle() {
            Bundle bundle = new Bundle();
            // Keys are namespaced string constants written in field order; changing a key changes
            // what a reader of the bundle finds.
            bundle.putBoolean("com.google.android.gms.games.key.isHeadless", headless);
            bundle.putBoolean("com.google.android.gms.games.key.showConnectingPopup", showConnectingPopup);
            bundle.putInt("com.google.android.gms.games.key.connectingPopupGravity", connectingPopupGravity);
            bundle.putBoolean("com.google.android.gms.games.key.retryingSignIn", retryingSignIn);
            bundle.putInt("com.google.android.gms.games.key.sdkVariant", sdkVariant);
            bundle.putString("com.google.android.gms.games.key.forceResolveAccountKey", forceResolveAccountKey);
            // putStringArrayList needs an ArrayList, which the field's declared type satisfies.
            bundle.putStringArrayList("com.google.android.gms.games.key.proxyApis", proxyApis);
            bundle.putBoolean("com.google.android.gms.games.key.unauthenticated", unauthenticated);
            bundle.putBoolean("com.google.android.gms.games.key.skipWelcomePopup", skipWelcomePopup);
            // Stored as a Parcelable, since GoogleSignInAccount implements Parcelable.
            bundle.putParcelable("com.google.android.gms.games.key.googleSignInAccount", googleSignInAccount);
            bundle.putString("com.google.android.gms.games.key.realClientPackageName", realClientPackageName);
            bundle.putInt("com.google.android.gms.games.key.API_VERSION", apiVersion);
            bundle.putInt("com.google.android.gms.games.key.authenticationStrategy", authenticationStrategy);
            return bundle;
        }

        /**
         * Two options are equal only when all fourteen fields match. The string and account fields
         * are compared null-safely, and proxyApis is compared by List.equals, so element order
         * counts.
         */
        @Override
        public final boolean equals(@NonNull Object object) {
            if (object == this) {
                return true;
            }

            // instanceof is also false for null, so equals(null) returns false despite the
            // @NonNull annotation.
            if (!(object instanceof GamesOptions)) {
                return false;
            }

            GamesOptions gamesOptions = (GamesOptions) object;
            return headless == gamesOptions.headless &&
                    showConnectingPopup == gamesOptions.showConnectingPopup &&
                    connectingPopupGravity == gamesOptions.connectingPopupGravity &&
                    retryingSignIn == gamesOptions.retryingSignIn &&
                    sdkVariant == gamesOptions.sdkVariant &&
                    (forceResolveAccountKey == null ? gamesOptions.forceResolveAccountKey == null : forceResolveAccountKey.equals(gamesOptions.forceResolveAccountKey)) &&
                    proxyApis.equals(gamesOptions.proxyApis) &&
                    unauthenticated == gamesOptions.unauthenticated &&
                    skipWelcomePopup == gamesOptions.skipWelcomePopup &&
                    (googleSignInAccount == null ? gamesOptions.googleSignInAccount == null : googleSignInAccount.equals(gamesOptions.googleSignInAccount)) &&
                    TextUtils.equals(realClientPackageName, gamesOptions.realClientPackageName) &&
                    visibilityFlags == gamesOptions.visibilityFlags &&
                    apiVersion == gamesOptions.apiVersion &&
                    authenticationStrategy == gamesOptions.authenticationStrategy;
        }

        /**
         * Uses a 31-multiplier hash over the same fourteen fields as equals, so equal options hash
         * alike. The seed 527 is 17 times 31: with headless true the seed becomes 528, and a true
         * showConnectingPopup then gives 31 * 528 + 1 = 16369. Int overflow simply wraps.
         */
        @Override
        public final int hashCode() {
            int result = 527 + (headless ? 1 : 0);
            result = 31 * result + (showConnectingPopup ? 1 : 0);
            result = 31 * result + connectingPopupGravity;
            result = 31 * result + (retryingSignIn ? 1 : 0);
            result = 31 * result + sdkVariant;
            result = 31 * result + (forceResolveAccountKey == null ? 0 : forceResolveAccountKey.hashCode());
            result = 31 * result + proxyApis.hashCode();
            result = 31 * result + (unauthenticated ? 1 : 0);
            result = 31 * result + (skipWelcomePopup ? 1 : 0);
            result = 31 * result + (googleSignInAccount == null ? 0 : googleSignInAccount.hashCode());
            // A null package name hashes to 0, matching TextUtils.equals, which treats two nulls
            // as equal.
            result = 31 * result + (realClientPackageName != null ? realClientPackageName.hashCode() : 0);
            result = 31 * result + visibilityFlags;
            result = 31 * result + apiVersion;
            result = 31 * result + authenticationStrategy;
            return result;
        }

        /**
         * Satisfies HasGoogleSignInAccountOptions by handing back the stored account.
         */
        @NonNull
        @Override
        public final GoogleSignInAccount getGoogleSignInAccount() {
            return googleSignInAccount;
        }

        /**
         * Mutable staging area for GamesOptions. Fields start at the defaults below, and
         * setSdkVariant is the only setter. The account field is package-visible so it can be
         * assigned directly.
         */
        public static final class GamesOptionsBuilder {
            private static final AtomicInteger counter = new AtomicInteger(0);
            private boolean headless = false;
            private boolean showConnectingPopup = true;
            /**
             * The connecting popup is shown by default, centered via Gravity.CENTER.
             */
            private int connectingPopupGravity = Gravity.CENTER;
            private boolean retryingSignIn = false;
            /**
             * Default variant; buildClientOptions overrides it.
             */
            private int sdkVariant = 4368;
            private String forceResolveAccountKey = null;
            private ArrayList<String> proxyApis = new ArrayList<>();
            private boolean unauthenticated = false;
            private boolean skipWelcomePopup = false;
            GoogleSignInAccount googleSignInAccount = null;
            private String realClientPackageName = null;
            private int visibilityFlags = 0;
            /**
             * apiVersion defaults to 8; the other int fields default to 0, except gravity and
             * sdkVariant.
             */
            private int apiVersion = 8;
            private int authenticationStrategy = 0;

            /**
             * Leaves every field at its default; ClientBuilder uses this constructor when it
             * receives null options.
             */
            private GamesOptionsBuilder() {}

            /**
             * Passes values positionally in the constructor's order. Calling build twice gives two
             * equal options that share the same proxyApis list.
             */
            @NonNull
            public final GamesOptions build() {
                return new GamesOptions(headless, showConnectingPopup, connectingPopupGravity, retryingSignIn, sdkVariant, forceResolveAccountKey, proxyApis, unauthenticated, skipWelcomePopup, googleSignInAccount, realClientPackageName, visibilityFlags, apiVersion, authenticationStrategy);
            }

            /**
             * Returns this so calls can be chained before build.
             */
            @NonNull
            public final GamesOptionsBuilder setSdkVariant(int sdkVariant) {
                this.sdkVariant = sdkVariant;
                return this;
            }

            /**
             * Copies all values from the given options, if any.
             */
            private GamesOptionsBuilder(GamesOptions gamesOptions) {
                // Null means start from the defaults, which is the path buildClientOptions takes.
                if (gamesOptions != null) {
                    headless = gamesOptions.headless;
                    showConnectingPopup = gamesOptions.showConnectingPopup;
                    connectingPopupGravity = gamesOptions.connectingPopupGravity;
                    retryingSignIn = gamesOptions.retryingSignIn;
                    sdkVariant = gamesOptions.sdkVariant;
                    forceResolveAccountKey = gamesOptions.forceResolveAccountKey;
                    // Takes the source's list reference rather than copying it.
                    proxyApis = gamesOptions.proxyApis;
                    unauthenticated = gamesOptions.unauthenticated;
                    skipWelcomePopup = gamesOptions.skipWelcomePopup;
                    googleSignInAccount = gamesOptions.googleSignInAccount;
                    realClientPackageName = gamesOptions.realClientPackageName;
                    visibilityFlags = gamesOptions.visibilityFlags;
                    apiVersion = gamesOptions.apiVersion;
                    authenticationStrategy = gamesOptions.authenticationStrategy;
                }
            }
        }
    }

    /**
     * Returns a {@link GamesSignInClient} for use with performing games sign-in flow.
     */
    @NonNull
    public static GamesSignInClient getGamesSignInClient(
            @NonNull Activity activity, @NonNull GoogleSignInAccount googleSignInAccount) {
        // Fails with NullPointerException carrying this message before any options or client are
        // created; every factory below starts with the same check.
        Preconditions.checkNotNull(googleSignInAccount, "GoogleSignInAccount must not be null");
        // Activity overload: the client is created with the Activity, while the overload below
        // takes any Context.
        return new ClientImpl(activity, buildClientOptions(googleSignInAccount));
    }

    /**
     * Returns a {@link GamesSignInClient} for use with accessing the Games service.
     */
    @NonNull
    public static GamesSignInClient getGamesSignInClient(
            @NonNull Context context, @NonNull GoogleSignInAccount googleSignInAccount) {
        Preconditions.checkNotNull(googleSignInAccount, "GoogleSignInAccount must not be null");
        // Context overload of the sign-in client; otherwise the same as the Activity one.
        return new ClientImpl(context, buildClientOptions(googleSignInAccount));
    }

    /**
     * Returns a {@link GamesIntentClient} for use with performing games intent flows.
     */
    @NonNull
    public static GamesIntentClient getGamesIntentClient(
            @NonNull Activity activity, @NonNull GoogleSignInAccount googleSignInAccount) {
        Preconditions.checkNotNull(googleSignInAccount, "GoogleSignInAccount must not be null");
        // Intent flows have only an Activity overload here.
        return new GamesIntentClientImpl(activity, buildClientOptions(googleSignInAccount));
    }

    /**
     * Returns a {@link GamesLeaderboardClient} for use with performing leaderboards-related actions.
     */
    @NonNull
    public static GamesLeaderboardClient getLeaderboardsClient(
            @NonNull Activity activity, @NonNull GoogleSignInAccount googleSignInAccount) {
        Preconditions.checkNotNull(googleSignInAccount, "GoogleSignInAccount must not be null");
        // The leaderboard client is an IntentApiClient returned under the GamesLeaderboardClient
        // interface.
        return new IntentApiClient(activity, buildClientOptions(googleSignInAccount));
    }

    /**
     * Returns a {@link GamesLeaderboardClient} for use with performing leaderboards-related actions.
     */
    @NonNull
    public static GamesLeaderboardClient getLeaderboardsClient(
            @NonNull Context context, @NonNull GoogleSignInAccount googleSignInAccount) {
        Preconditions.checkNotNull(googleSignInAccount, "GoogleSignInAccount must not be null");
        // Context overload of the leaderboard client.
        return new IntentApiClient(context, buildClientOptions(googleSignInAccount));
    }

    /**
     * Returns an {@link AdShowError} client for the given account.
     */
    @NonNull
    public static AdShowError getQuestsClient(
            @NonNull Context context, @NonNull GoogleSignInAccount googleSignInAccount) {
        Preconditions.checkNotNull(googleSignInAccount, "GoogleSignInAccount must not be null");
        // Same pattern, with only a Context overload, returning a SettingsClient typed as
        // AdShowError.
        return new SettingsClient(context, buildClientOptions(googleSignInAccount));
    }

    /**
     * Starts from defaults by passing null options, attaches the account, and replaces the default
     * sdkVariant of 4368 with 1052947. Clients from these factories therefore differ only in the
     * account they carry.
     */
    private static GamesOptions buildClientOptions(
            @NonNull GoogleSignInAccount googleSignInAccount) {
        return GamesOptions.builder(googleSignInAccount, null)
                .setSdkVariant(1052947)
                .build();
    }

    /**
     * Raw-typed builder that casts whatever options object it gets to GamesOptions, so any other
     * options type fails with ClassCastException; null falls back to a default-built GamesOptions.
     */
    static class ClientBuilder extends Api.AbstractClientBuilder {

        @Override
        public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options,
                GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
            // Casting null succeeds, so null options pass the cast and reach the fallback below.
            GamesOptions gamesOptions = (GamesOptions) options;
            return new GamesClientImpl(
                    context,
                    looper,
                    settings,
                    gamesOptions == null ? new GamesOptions.GamesOptionsBuilder().build() : gamesOptions,
                    callbacks,
                    listener);
        }
    }
}
