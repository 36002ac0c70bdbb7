/*
 * Holds the app-wide state for a quiz game: settings and counters stored in preferences, the sound
 * pool and background music, remote config, ad objects, and Play Games sign-in with the player's
 * progress. The init block raises the launch count, preloads sounds, starts a remote config fetch,
 * sets up ads and the sign-in client, then tries to load the current player. Player progress lives
 * in gameProgressData. It is loaded from prefs by AchievementState.load, merged with leaderboard
 * and achievement results from Play Games, changed by submitLevelScore, and pushed back and saved
 * by pushAchievements. runWithProgress makes sure progress is loaded before those steps run. UI
 * actions such as invites and emails are posted as GameEvent LiveData, and feedback email is
 * decrypted and sent over SMTP on a background thread.
 */
package app.viewmodel

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Build
import android.util.Log
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import app.achievements.AchievementEntry
import app.ads.AdConfig
import app.ads.AdManager
import app.ads.AssetDatabaseHelper
import app.ads.PrefKeys
import app.ads.ReadOnlyConfigMap
import app.ads.RewardedAdManager
import app.ads.SecretKeys
import app.ads.Encryptor
import app.ads.SnackbarHelper
import app.ads.getFirstModeFreeSteps
import app.ads.logRateMessage
import app.crypto.SecretDecryptor
import app.events.EmailEvent
import app.events.GameEvent
import app.events.GameInvite
import app.leaderboard.LeaderboardData
import app.profile.AchievementState
import app.profile.AppDeviceInfo
import app.profile.Level
import app.profile.PlayerStats
import app.views.ViewVisibility
import app.screens.GameDialogFragment
import app.screens.ScreenType
import com.google.android.gms.tasks.Task
import app.user.CachedResult
import app.user.GamesClients
import app.user.GamesLeaderboardClient
import app.user.GamesSignInClient
import app.user.Quest
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R
import java.util.HashMap
import java.util.Properties
import javax.mail.Message
import javax.mail.Session
import javax.mail.Transport
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeMessage

/**
 * Extends AndroidViewModel so it can reach the Application context, which outlives activities and
 * is used for prefs, resources and Play Games clients.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Stays null until playBackgroundMusic first creates a player; stopBackgroundMusic and
     * onCleared release it.
     */
    private var mediaPlayer: MediaPlayer? = null
    var isTestMode = false

    val repository: Encryptor = Encryptor.create(application)
    /**
     * Used only by decryptSecret to decode the SMTP settings for feedback email.
     */
    private val decryptor = SecretDecryptor.newInstance("m0V7FvoXR5S3VPxXznsPGN3WdD0BuwOk")
    /**
     * Named after the package and private to the app; it holds settings, ad counters, the launch
     * count, the player id and saved progress.
     */
    val prefs = application.getSharedPreferences(application.packageName, Context.MODE_PRIVATE)
    /**
     * Receives this view model; onCleared closes its database.
     */
    val databaseHelper = AssetDatabaseHelper(application, this)
    /**
     * Sounds are loaded into it during init and their ids kept in soundIdMap; onCleared releases
     * it.
     */
    val soundPool = SnackbarHelper.createSoundPool(10)

    val analytics = FirebaseAnalytics.getInstance(application)


    /** Interstitial counts per game mode, persisted in prefs **/
    // Counts default to 0 on first launch. The setters write them back so they survive restarts.
    var interstitialCountForFirstMode = prefs.getInt(PrefKeys.firstModeCountKey(), 0)
        set(count) {
            // The in-memory field is set first, so the log below shows the new value; apply()
            // writes to disk without blocking the caller.
            field = count
            prefs.edit()
                .putInt(
                    PrefKeys.firstModeCountKey(), count
                )
                .apply()
            Log.d(
                PrefKeys.mainLogTag(),
                "Set interstitialCountForFirstMode interstitial count = $interstitialCountForFirstMode"
            )
        }
    /**
     * Same pattern as the first mode, under its own preference key.
     */
    var interstitialCountForSecondMode = prefs.getInt(PrefKeys.secondModeCountKey(), 0)
        set(count) {
            field = count
            prefs.edit()
                .putInt(
                    PrefKeys.secondModeCountKey(), count
                )
                .apply()
            Log.d(
                PrefKeys.mainLogTag(),
                "Set interstitialCountForSecondMode interstitial count = $interstitialCountForSecondMode"
            )
        }
    /**
     * Starts as false in init, so observers see "not loaded" before any banner is shown.
     */
    val bannerLoaded = MutableLiveData<Boolean>()
    val screen = MutableLiveData<ScreenType>()
    /**
     * Defaults to true on first launch; playSound checks it on every call.
     */
    var soundEnabled = prefs.getBoolean(PrefKeys.soundEnabledKey(), true)
        set(enabled) {
            field = enabled
            prefs.edit()
                .putBoolean(PrefKeys.soundEnabledKey(), enabled)
                .apply()
        }
    /**
     * Defaults to true; changing it also starts or stops the music at once.
     */
    var musicEnabled = prefs.getBoolean(PrefKeys.musicEnabledKey(), true)
        set(enabled) {
            field = enabled
            prefs.edit()
                .putBoolean(PrefKeys.musicEnabledKey(), enabled)
                .apply()
            // The field is set above first, and this order matters: startBackgroundMusic checks
            // musicEnabled and would skip playing if it still held the old false value.
            if (enabled) {
                startBackgroundMusic()
            } else {
                stopBackgroundMusic()
            }
        }
    /**
     * Private and mutable, exposed through gameProgressLiveData and getGameProgress. It is null
     * until a player's progress is loaded and again after sign-out.
     */
    private val gameProgressData = MutableLiveData<AchievementState?>()
    /**
     * Holds the signed-in player; onSignOutSuccess sets it to null.
     */
    private val currentPlayerData = MutableLiveData<Quest?>()

    /**
     * Filled in init with one id per SoundResource. playSound uses !!, so a key not loaded there
     * throws.
     */
    val soundIdMap = HashMap<Enum<PrefKeys.SoundResource>, Int>()


    /**
     * Declared without a value and assigned in init; the same applies to the ad and sign-in fields
     * below.
     */
    val remoteConfig: FirebaseRemoteConfig
    val interstitialAd: InterstitialAd


    val rewardedAdManagers: List<RewardedAdManager>

    val signInClient: GoogleSignInClient



    /**
     * showGameInvite and sendEmailInvite each post a new GameEvent that wraps the payload, for the
     * UI to react to.
     */
    val inviteEvent = MutableLiveData<GameEvent<GameInvite>>()
    val emailEvent = MutableLiveData<GameEvent<EmailEvent>>()

    /**
     * The steps run in order: launch count, sounds, remote config, ads, initial screen state,
     * sign-in client, then the player fetch.
     */
    init {

        // Initialize prefs
        Log.d(
            PrefKeys.mainLogTag(),
            "Main, ViewModel: init MainViewModel"
        )
        // Increment launch count
        saveLaunchCount(launchCount + 1)
        // The launchCount getter reads prefs again, and apply() updates the in-memory copy at
        // once. On the first launch, for example, 0 becomes 1 and the log shows 1.
        Log.d(
            PrefKeys.mainLogTag(),
            "App LaunchCount $launchCount"
        )


        // Init and preload for sound pool
        for (sound in PrefKeys.SoundResource.values()) {
            // Each load call returns an id that soundPool.play needs later, so the id is kept by
            // enum key.
            val soundId = soundPool.load(application.applicationContext, sound.resId, 1)
            soundIdMap[sound] = soundId
        }


        // Prep Firebase remote config
        remoteConfig = Firebase.remoteConfig
        // remoteConfig is assigned just above; these settings are applied to it in the next call.
        val configSettings = remoteConfigSettings {
            // New values are fetched from the server at most once per 3600 seconds, that is one
            // hour.
            minimumFetchIntervalInSeconds = 3600
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        // The values from ReadOnlyConfigMap are used whenever a fetch fails or has not finished
        // yet.
        remoteConfig.setDefaultsAsync(ReadOnlyConfigMap(application))
        // Runs asynchronously; onConfigFetched only logs the outcome.
        remoteConfig.fetchAndActivate().addOnCompleteListener { task -> onConfigFetched(task) }

        // Ads SDK setup
        MobileAds.initialize(application)
        // MobileAds must be initialized before the interstitial is created and before isLoaded is
        // queried.
        interstitialAd = InterstitialAd(application)

        // Interstitial ad unit id
        interstitialAd.setAdUnitId((AdConfig.interstitialAdUnitId))

        // Preload only when none is loaded
        if (!interstitialAd.isLoaded)
            // Runs only when no interstitial is already loaded, so an ad that is ready is not
            // replaced.
            AdManager.loadInterstitial(this)

        // Three rewarded ad managers
        rewardedAdManagers = listOf(RewardedAdManager(this), RewardedAdManager(this), RewardedAdManager(this))
        // The ads setup ends here with the banner marked as not loaded.
        bannerLoaded.value = false


        // The app starts on the main screen.
        screen.value = ScreenType.MAIN

        // Games Sign in client
        val signInOption =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build()
        // The sign-in client is built from the default games sign-in options.
        signInClient = GoogleSignIn.getClient(application, signInOption)
        // Comes last, after every field is assigned. It does nothing when no account is signed in.
        fetchCurrentPlayer()
    }



    /**
     * The dialog type and level are posted together for the UI to show the invite.
     */
    fun showGameInvite(dlgType: GameDialogFragment.DlgType, level: Int) {
        inviteEvent.value = GameEvent(GameInvite(dlgType, level))
    }




    /** Game Services method **/

    fun isSignedIn(): Boolean {
        // Signed-in status depends only on whether a last signed-in account is cached.
        return GoogleSignIn.getLastSignedInAccount(getApplication()) != null
    }

    fun signOut() {
        Log.d(PrefKeys.logTag(), "signOut() called")
        // Returns early with a warning when there is no account to sign out.
        if (!isSignedIn()) {
            Log.w(PrefKeys.logTag(), "signOut() called, but was not signed in!")
            return
        }

        // The task reports back through the two listeners below.
        signInClient.signOut()
            .addOnSuccessListener { v -> onSignOutSuccess(v) }
            .addOnFailureListener { e -> onSignOutFailed(e) }
    }

    private fun onSignOutFailed(it: Exception) {
    }

    private fun onSignOutSuccess(v: Void?) {
        Log.d(
            PrefKeys.logTag(),
            "signOut successfully"
        )

        // Both LiveData values become null, so observers clear the player and progress shown in
        // the UI.
        setGameProgress(null)
        setCurrentPlayer(null)
    }


    fun onGoogleConnectFailed() {
        Log.d(
            PrefKeys.logTag(),
            "onDidnotConnected()"
        )

        // Tries again with the cached account, if there is one; without an account this does
        // nothing.
        fetchCurrentPlayer()
    }


    fun onGoogleConnected(account: GoogleSignInAccount?) {
        Log.d(
            PrefKeys.logTag(),
            "onConnected(): connected to Google APIs"
        )


        // The account must be non-null, because loadPlayerData uses it with !!.
        loadPlayerData(account)
    }



    /**
     * Logs a Play Games error with its status code
     */
    fun showError(exception: Exception, errorDescription: String) {
        // Any exception that is not an ApiException is logged with status 0.
        val status = (exception as? ApiException)?.statusCode ?: 0
        // The braces in the template are literal, so the output reads like "{description} (status
        // {4}). {exception}.".
        Log.i(
            PrefKeys.logTag(),
            "{$errorDescription} (status {$status}). {$exception}."
        )
    }


    private fun onConfigFetched(task: Task<Boolean>) {
        if (task.isSuccessful()) {
            // The result is true when newly fetched values were activated, and false when the
            // active values did not change.
            val updated: Boolean? = task.getResult()

            Log.d(
                PrefKeys.mainLogTag(),
                "Config params, Fetch and activate succeeded. " +
                        "interstitial_free_steps First Mode  updated: " + updated +
                        " val = " + remoteConfig.getFirstModeFreeSteps()
            )
        } else {
            // On failure, getFirstModeFreeSteps reads the default or earlier active value.
            Log.d(
                PrefKeys.mainLogTag(),
                "Config params Fetch failed. interstitial_free_steps First Mode from local = " +
                        remoteConfig.getFirstModeFreeSteps()
            )
        }
    }


    /** Fetch Current player **/

    private fun loadPlayerData(
        account: GoogleSignInAccount?,
        onReady: () -> Unit = {}
    ) {
        // The application is passed to each Play Games client factory and to onPlayerLoaded.
        val application = getApplication<Application>()
        // The !! here throws on a null account before any client is built or any request is made.
        val achievementsClient = GamesClients.getGamesSignInClient(application, account!!)
        val leaderboardsClient = GamesClients.getLeaderboardsClient(application, account)
        val playersClient = GamesClients.getQuestsClient(application, account)
        // On failure only onConnectFailed runs, so onReady is not called and a runWithProgress
        // block waiting on it never runs.
        playersClient.fetch()
            .addOnSuccessListener { player ->
                onPlayerLoaded(
                    application,
                    leaderboardsClient, achievementsClient, onReady, player
                )
            }
            .addOnFailureListener { e -> onConnectFailed(e) }
    }



    /**
     * Handles a fresh player from loadPlayerData: it stores the player, loads local progress, then
     * merges remote leaderboard and achievement data into it.
     */
    private fun onPlayerLoaded(
        application: Application,
        leaderboardsClient: GamesLeaderboardClient,
        achievementsClient: GamesSignInClient,
        onReady: () -> Unit,
        player: Quest
    ) {
        setCurrentPlayer(player)
        val playerId = player.questId
        // The player id is saved to prefs as soon as the player is known.
        prefs.edit().putString(
            PrefKeys.playerIdKey(),
            playerId
        ).apply()

        // Progress is stored per app id and player id, so each player on the device has separate
        // progress.
        setGameProgress(
            AchievementState.load(
                prefs,
                application.getString(
                    R.string.app_id
                ),
                playerId
            )
        )


        // Uses !!, so it relies on AchievementState.load returning a value.
        Log.i(
            PrefKeys.logTag(),
            "Outbox = ${getGameProgress()!!}Player index = $playerId"
        )


        // onReady runs only from the success path of this leaderboard request, after the score has
        // been merged. A failure only logs the error.
        leaderboardsClient.loadLeaderboard(
            application.getString(R.string.leaderboard_leaderboard),
            2,
            0
        )
            .addOnSuccessListener { result -> onLeaderboardScoreLoaded(onReady, result) }
            .addOnFailureListener { e -> onLeaderboardLoadFailed(e) }


        // Has no failure listener, so if the request fails, local achievement flags stay as loaded
        // from prefs.
        achievementsClient.loadPlayer(true)
            .addOnSuccessListener { result -> syncAchievements(application, result) }


        Log.i(
            PrefKeys.mainLogTag(),
            "Frag Start onCreate onConnect service"
        )
    }


    /**
     * Merges achievements that are already unlocked on the server into local progress, so local
     * state does not lag behind the server.
     */
    private fun syncAchievements(application: Application, result: CachedResult<*>) {
        // This is an unchecked cast; a null value means nothing is merged.
        val achievements = result.value as Iterable<AchievementEntry>?
        if (achievements != null) {
            for (achievement in achievements) {
                // Each entry is checked against the known achievement ids in turn; continue moves
                // to the next entry once one matches.
                if (achievement.getAchievementId() == application.getString(R.string.achievement_starter)) {
                    if (achievement.getState() == AchievementEntry.STATE_UNLOCKED) {
                        getGameProgress()!!.achStarter.assign(true)
                        continue
                    }
                }
                if (achievement.getAchievementId() == application.getString(R.string.achievement_nonlosing_point_1000)) {
                    if (achievement.getState() == AchievementEntry.STATE_UNLOCKED) {
                        getGameProgress()!!.achNotLosing1000.assign(true)
                        // Raises the total score to at least this achievement's threshold. A local
                        // 400 becomes 1000, while 1500 stays 1500. The false argument here
                        // contrasts with the true passed in submitLevelScore.
                        getGameProgress()!!.totalScore.setIfGreater(1000, false)
                        continue
                    }
                }
                if (achievement.getAchievementId() == application.getString(R.string.achievement_nonlosing_point_32000)) {
                    if (achievement.getState() == AchievementEntry.STATE_UNLOCKED) {
                        getGameProgress()!!.achNotLosing32000.assign(true)
                        getGameProgress()!!.totalScore.setIfGreater(32000, false)
                        continue
                    }
                }
                if (achievement.getAchievementId() == application.getString(R.string.achievement_nonlosing_point_1000000)) {
                    if (achievement.getState() == AchievementEntry.STATE_UNLOCKED) {
                        getGameProgress()!!.achNotLosing1000000.assign(true)
                        getGameProgress()!!.totalScore.setIfGreater(1000000, false)
                        continue
                    }
                }
                // For the steps achievement, the server value wins only when it is higher: a
                // remote 12 against a local 8 makes the local value 12, while a remote 5 leaves 8.
                if (achievement.getAchievementId() == application.getString(R.string.achievement_hardworker_2)) {
                    if (achievement.getCurrentSteps() > 0) {
                        Log.i(
                            PrefKeys.mainLogTag(),
                            "Result from acheivemnts 2 " + achievement.getCurrentSteps()
                        )
                        if (achievement.getCurrentSteps() > (getGameProgress()!!.achHardworkerSteps.value as Number).toInt()) {
                            getGameProgress()!!.achHardworkerSteps.assign(achievement.getCurrentSteps())
                            continue
                        } else
                            continue
                    } else
                        continue
                } else
                    continue
            }
        }
    }


    private fun onLeaderboardScoreLoaded(onReady: () -> Unit, result: CachedResult<*>) {
        // A missing score counts as 0L, so setIfGreater leaves the local value unchanged.
        val score = result.value as LeaderboardData?
        val rawScore = if (score == null) 0L else score.getRawScore()
        // The higher of the local and server scores is kept, so playing offline is not overwritten
        // by an older server score.
        getGameProgress()!!.easyMode.setIfGreater(rawScore, false)
        // Posts the same object again, so observers see the merged values.
        checkPlayerState()
        Log.d(
            PrefKeys.logTag(),
            "LeaderBoard: $rawScore"
        )
        // Called last, after the merge, so code waiting on progress sees the combined state.
        onReady()
    }


    private fun onLeaderboardLoadFailed(it: Exception) {
        showError(it, "Play Game Services: There was a problem when reading Current Leaderboard data")
    }



    private fun onConnectFailed(it: Exception) {
        showError(it, "Play Game Services: There was a problem when connecting game services")
    }

    /**
     * Used by fetchCurrentPlayer. Unlike onPlayerLoaded, it does not save the player id and does
     * not merge leaderboard or achievement data.
     */
    private fun onPlayerReady(application: Application, player: Quest) {
        setCurrentPlayer(player)
        val playerId = player.questId
        setGameProgress(
            AchievementState.load(
                prefs,
                application.getString(
                    R.string.app_id
                ),
                playerId
            )
        )
        Log.i(
            PrefKeys.logTag(),
            "Outbox = ${getGameProgress()!!}Player index = $playerId"
        )
    }



    /** Helper Functions **/


    private fun playBackgroundMusic() {
        try {
            // MediaPlayer.create may return null, which is why the calls below use ?.
            mediaPlayer = MediaPlayer.create(
                getApplication(),
                R.raw.background_7_hasan_mystical_ocean_puzzle_game
            )
            mediaPlayer?.isLooping = true
            // Plays at half volume on both channels and loops until stopped.
            mediaPlayer?.setVolume(0.5f, 0.5f)
            mediaPlayer?.start()
        } catch (e: IllegalStateException) {
            // An IllegalStateException is reported to Crashlytics instead of reaching the
            // background thread.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }


    /**
     * Sends a message over SMTP; on failure the body is logged to analytics instead
     */
    private fun sendEmailSmtp(
        smtpHost: String, port: Int,
        senderEmail: String,
        senderPassword: String,
        subject: String,
        finalBody: String,
        receiverEmail: String
    ) {
        // Any failure while building, connecting or sending is caught below.
        try {
            // Set the SMTP server properties
            val props = Properties()
            props.put("mail.smtp.host", smtpHost)
            props.put("mail.smtp.port", port)
            props.put("mail.smtp.user", senderEmail)
            props.put("mail.smtp.pwd", senderPassword)
            // Together with the next two properties, this requires STARTTLS and checks the server
            // identity.
            props.put("mail.smtp.starttls.enable", true)
            props.put("mail.smtp.starttls.required", true)
            props.put("mail.smtp.ssl.checkserveridentity", true)

            // Start a new mail session
            val session: Session = Session.getInstance(props, null)
            // Debug output of the mail session is turned off.
            session.setDebug(false)
            val message: Message = MimeMessage(session)
            message.setFrom(
                InternetAddress(
                    senderEmail
                )
            )
            message.setSubject(subject)
            message.setText(finalBody)
            message.setRecipient(
                Message.RecipientType.TO,
                InternetAddress(
                    receiverEmail
                )
            )

            // Sending and closing the message
            val transport: Transport = session.getTransport("smtp")
            // Connects with explicit host, port and credentials, not only the session properties.
            transport.connect(smtpHost, port, senderEmail, senderPassword)
            // The finally block closes the connection whether or not sending throws.
            try {
                transport.sendMessage(message, message.getAllRecipients())
            } finally {
                transport.close()
            }
            Log.d(
                PrefKeys.mainLogTag(),
                "Email Message sent successfully"
            )
        } catch (e: Exception) {
            // When sending fails, the failure goes to Crashlytics and the body is passed to
            // analytics through logRateMessage.
            FirebaseCrashlytics.getInstance().recordException(e)
            logRateMessage(analytics, finalBody)
            Log.d(
                PrefKeys.mainLogTag(),
                "Email Message didn't send successfully. Check crashlitics NonFatal errors. $e"
            )
            e.printStackTrace()
        }
    }


    /**
     * Called once per process from init, with the stored count plus one.
     */
    private fun saveLaunchCount(count: Int) {
        prefs.edit().putInt(PrefKeys.launchCountKey(), count)
            .apply()
    }


    /** Public methods for fetching data **/

    val gameProgressLiveData get() = gameProgressData
    /**
     * Returns null while no progress is loaded.
     */
    fun getGameProgress() = gameProgressData.value
    val currentPlayerLiveData get() = currentPlayerData
    val currentPlayer get() = currentPlayerData.value


    fun sendEmailInvite(to: String) {
        emailEvent.value = GameEvent(EmailEvent(to))
    }


    /**
     * Read from prefs on every access, with 0 before the first save.
     */
    private val launchCount: Int
        get() = prefs.getInt(PrefKeys.launchCountKey(), 0)

    fun getApp(): Application {
        return getApplication()
    }

    fun getAppInfo(): AppDeviceInfo {
        val packageManager = getApp().packageManager
        // Looks up this app's own package to get its version data.
        val packageInfo: PackageInfo = packageManager.getPackageInfo(appPackageName, 0)
        // getLongVersionCode gives the same result on all API levels. devInfo is built as
        // manufacturer#model#release.
        return AppDeviceInfo(
            appPackageName,
            packageInfo.versionName,
            PackageInfoCompat.getLongVersionCode(packageInfo),
            Build.VERSION.SDK_INT,
            Build.MANUFACTURER + "#" + Build.MODEL + "#" + Build.VERSION.RELEASE
        )
    }

    val appPackageName: String
        get() = getApp().packageName

    /**
     * The name, points and avatar for the test user all come from app resources.
     */
    fun getTestUser(): PlayerStats {
        val resources = getApp().resources
        val userName = resources.getString(R.string.test_user_name)
        val userPoints = resources.getString(R.string.test_user_points)
        return PlayerStats(
            userName,
            userPoints,
            ViewVisibility.loadDrawable(
                resources,
                R.drawable.user_avatar_for_test,
                null
            )
        )
    }

    fun isFrequentUser(): Boolean {
        // True from the fifth launch on: the count is 5 after init on the fifth launch.
        return launchCount > 4
    }


    /**
     * Re-posts the current progress so observers are notified
     */
    fun checkPlayerState() {
        // Re-posting an unchanged value still notifies observers, because setValue does not check
        // whether the value changed.
        setGameProgress(getGameProgress())
    }


    fun setCurrentPlayer(player: Quest?) {
        currentPlayerData.value = player
    }


    fun playSound(soundKey: Enum<PrefKeys.SoundResource>) {
        if (soundEnabled) {
            // Throws when the key was not loaded into soundIdMap during init.
            val id = soundIdMap[soundKey]!!
            // Plays at full volume on both channels, priority 1, no loop, normal rate.
            soundPool.play(id, 1F, 1F, 1, 0, 1F)
        }
    }

    /**
     * Thread initiated here for playing background music
     */
    fun startBackgroundMusic() {
        if (musicEnabled) {
            // AsyncTask.execute runs playBackgroundMusic off the main thread.
            AsyncTask.execute { playBackgroundMusic() }
        }
    }


    /**
     * Local method for pushing achievements
     */
    fun pushAchievements() {
        // Without a signed-in account there is nothing to push, so the method returns.
        if (!isSignedIn()) {
            return
        }
        Log.i(PrefKeys.logTag(), "pushAccomplishments called")

        // When progress has not been loaded yet, the block runs only after loadPlayerData finishes
        // merging.
        runWithProgress(
            getGameProgress()
        ) {
            val application = getApplication<Application>()
            // Only changed values are sent. Each one is marked pristine after it is sent, so the
            // same value is not sent twice.
            if (!getGameProgress()!!.easyMode.isPristine()) {
                val leaderboardsClient = GamesClients.getLeaderboardsClient(
                    application,
                    GoogleSignIn.getLastSignedInAccount(application)!!
                )
                leaderboardsClient.submitScore(
                    application.getString(R.string.leaderboard_leaderboard),
                    (getGameProgress()!!.easyMode.value as Number).toLong()
                )
                getGameProgress()!!.easyMode.markPristine()
            }
            val achievementsClient = GamesClients.getGamesSignInClient(
                application,
                GoogleSignIn.getLastSignedInAccount(application)!!
            )
            if (!getGameProgress()!!.achStarter.isPristine()) {
                achievementsClient.unlock(
                    application.getString(R.string.achievement_starter)
                )
                getGameProgress()!!.achStarter.markPristine()
            }
            if (!getGameProgress()!!.achNotLosing1000.isPristine()) {
                achievementsClient.unlock(application.getString(R.string.achievement_nonlosing_point_1000))
                getGameProgress()!!.achNotLosing1000.markPristine()
            }
            if (!getGameProgress()!!.achNotLosing32000.isPristine()) {
                achievementsClient.unlock(application.getString(R.string.achievement_nonlosing_point_32000))
                getGameProgress()!!.achNotLosing32000.markPristine()
            }
            if (!getGameProgress()!!.achNotLosing1000000.isPristine()) {
                achievementsClient.unlock(application.getString(R.string.achievement_nonlosing_point_1000000))
                getGameProgress()!!.achNotLosing1000000.markPristine()
            }
            // Sent only when changed and above zero; both hardworker achievements get the same
            // step count.
            if (!getGameProgress()!!.achHardworkerSteps.isPristine() && (getGameProgress()!!.achHardworkerSteps.value as Number).toInt() > 0) {
                achievementsClient.setSteps(
                    application.getString(R.string.achievement_hardworker_1),
                    (getGameProgress()!!.achHardworkerSteps.value as Number).toInt()
                )
                achievementsClient.setSteps(
                    application.getString(R.string.achievement_hardworker_2),
                    (getGameProgress()!!.achHardworkerSteps.value as Number).toInt()
                )
                getGameProgress()!!.achHardworkerSteps.markPristine()
            }
            // Saves under the same app id and player id keys that AchievementState.load reads.
            // currentPlayer must be loaded, because of the !!.
            getGameProgress()!!.save(
                prefs,
                application.getString(R.string.app_id),
                currentPlayer!!.questId
            )
        }
    }


    /**
     * Local method for loading player data
     */
    fun fetchCurrentPlayer() {
        // When signed out, this does nothing and posts nothing.
        if (isSignedIn()) {
            val application = getApplication<Application>()
            val account = GoogleSignIn.getLastSignedInAccount(application)!!
            // Fetch failures are not handled here; only success calls onPlayerReady.
            GamesClients.getQuestsClient(application, account)
                .fetch()
                .addOnSuccessListener { player -> onPlayerReady(application, player) }
        }
    }



    /**
     * Adds the level points to the progress and pushes achievements
     */
    fun submitLevelScore(addedLevel: Level, multiplier: Int) {
        // Scores are kept only for signed-in players.
        if (!isSignedIn()) {
            return
        }
        // Example: a level totalValue of 150 with multiplier 2 adds 300 points.
        val valueCalculated = addedLevel.totalValue * multiplier
        Log.d(
            PrefKeys.mainLogTag(),
            "Calculate and Push points valueCalculated = $valueCalculated"
        )
        runWithProgress(
            getGameProgress()
        ) {
            // The easy-mode score becomes the old value plus the points, for example 1200 + 300 =
            // 1500. The true argument differs from the false passed when merging remote data.
            getGameProgress()!!.easyMode.setIfGreater(
                (getGameProgress()!!.easyMode.value as Number).toLong() + valueCalculated,
                true
            )
            getGameProgress()!!.totalScore.setIfGreater(getGameProgress()!!.totalScore.value + valueCalculated, true)
            if (!(getGameProgress()!!.achStarter.value as Boolean)) {
                getGameProgress()!!.achStarter.update(true)
            }
            // The unlock thresholds are checked against addedLevel.value, not against the running
            // total, and each flag is set only once.
            if (addedLevel.value >= 7000 && !(getGameProgress()!!.achNotLosing1000.value as Boolean)) {
                getGameProgress()!!.achNotLosing1000.update(true)
            }
            if (addedLevel.value >= 50000 && !(getGameProgress()!!.achNotLosing32000.value as Boolean)) {
                getGameProgress()!!.achNotLosing32000.update(true)
            }
            if (addedLevel.value >= 1000000 && !(getGameProgress()!!.achNotLosing1000000.value as Boolean)) {
                getGameProgress()!!.achNotLosing1000000.update(true)
            }
            // Every scored level adds one step, and pushAchievements then sends the changed
            // values.
            getGameProgress()!!.achHardworkerSteps.increment()
            pushAchievements()
        }
    }



    /**
     * Sends the feedback email with app and device info appended
     */
    fun sendFeedbackEmail(subject: String, body: String) {
        // Check for API version
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below KitKat the method returns without sending anything.
            return
        }
        // All four SMTP settings are stored encoded and decoded here at call time.
        val senderEmail = decryptSecret(
            SecretKeys.instance.senderEmail())
        val senderPassword =
            decryptSecret(
                SecretKeys.instance.senderPassword())
        val receiverEmail =
            decryptSecret(
                SecretKeys.instance.receiverEmail())
        val smtpHost =
            decryptSecret(
                SecretKeys.instance.smtpHost())
        // The app version, API level and device details are appended to the user's text, one per
        // line.
        val finalBody = (body + "\napp_version_name = " + getAppInfo().appVersionName + "\n" +
                "app_version_code = " + getAppInfo().appVersionCode + "\n" + "android_api_level = " +
                getAppInfo().androidApiLevel + "\n" + "dev_info = " + getAppInfo().devInfo)

        // The network work runs off the main thread; port 587 matches the STARTTLS settings in
        // sendEmailSmtp.
        AsyncTask.execute {
            sendEmailSmtp(
                smtpHost,
                587,
                senderEmail,
                senderPassword,
                subject,
                finalBody,
                receiverEmail
            )
        }
    }


    fun decryptSecret(secretString: String): String {
        // Delegates to the decryptor built from the fixed key.
        return decryptor.decode(secretString)
    }


    /**
     * Called when the view model is destroyed, after which none of its resources are used.
     */
    override fun onCleared() {
        super.onCleared()
        Log.d(
            PrefKeys.mainLogTag(),
            "Main, ViewModel: onCleared MainViewModel"
        )
        // Closes the database held by databaseHelper, which this ViewModel created, and releases
        // the sound pool and music player.
        databaseHelper.closeDatabase()
        // After release, the sound ids in soundIdMap no longer work.
        soundPool.release()
        mediaPlayer?.release()
    }

    /**
     * The activity went to the background: the signed-in player's progress is saved, since the
     * process may be ended there without further notice.
     */
    fun onActivityStop() {
        // Returns without saving when there is no progress or no player.
        val progress = getGameProgress() ?: return
        val player = currentPlayer ?: return
        // Uses the same keys as pushAchievements, so the next load finds this progress.
        progress.save(prefs, getApp().getString(R.string.app_id), player.questId)
    }


    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun setGameProgress(progress: AchievementState?) {
        gameProgressData.value = progress
    }

    fun stopBackgroundMusic() {
        try {
            if (mediaPlayer != null) {
                // Stops and releases only while music is playing; a paused or finished player is
                // left as it is.
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer?.stop()
                    mediaPlayer?.reset()
                    mediaPlayer?.release()
                }
            }
        } catch (e: IllegalStateException) {
            Log.d(
                PrefKeys.mainLogTag(),
                "mpMusic Player Excpetion: ", e
            )
        }
    }



    /**
     * Runs onReady at once when progress exists. Otherwise it loads the player first, and onReady
     * then runs from the leaderboard success callback, or not at all if loading fails.
     */
    private fun runWithProgress(progress: AchievementState?, onReady: () -> Unit) {
        if (progress == null) {
            loadPlayerData(GoogleSignIn.getLastSignedInAccount(getApplication()), onReady)
        } else {
            onReady()
        }
    }

}
