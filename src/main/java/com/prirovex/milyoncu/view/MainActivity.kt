/*
 * Hosts the whole game UI in one activity: it swaps screen fragments into a container, shows
 * single-instance dialog fragments by tag, and sends Google sign-in and Play Games screens through
 * startActivityForResult to onActivityResult. onCreate connects MainViewModel LiveData to the
 * banner layout and to one-shot invite and email events, adds the splash fragment on a fresh
 * start, and sets up the cross-promo DialogHelper, the update controller, the banner AdView and a
 * notification channel. Later lifecycle methods depend on those fields being set there:
 * onSaveInstanceState, onPause, onResume and onDestroy use interstitialManager and adView without
 * further checks. Test runs are flagged by an intent extra; they switch off transition animations
 * and expose three idling resources.
 */
package com.prirovex.milyoncu.view

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.test.espresso.IdlingResource
import androidx.test.espresso.idling.CountingIdlingResource
import app.ads.AdConfig
import app.ads.AdManager
import app.ads.AdsInitializer
import app.ads.PrefKeys
import app.ads.SnackbarHelper
import app.ads.getCrossPromoterRootPath
import app.ads.getUpdaterServicePath
import app.crosspromo.AboutFragment
import app.crosspromo.DialogHelper
import app.idling.NamedIdlingResource
import app.screens.DialogType
import app.screens.GameDialogFragment
import app.screens.GameFragment
import app.screens.GeneralDialogFragment
import app.screens.HelpInfoDialogFragment
import app.screens.RateDialogFragment
import app.screens.ScreenType
import app.screens.SplashFragment
import app.screens.StartFragment
import app.signature.SignatureLogger
import app.util.LocaleContextWrapper
import app.views.applyBackgroundColor
import app.views.hide
import app.views.show
import app.updater.AppUpdateController
import app.user.GamesClients
import app.viewmodel.MainViewModel
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.games.GamesActivityResultCodes
import com.google.firebase.crashlytics.FirebaseCrashlytics
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

/**
 * As an AboutFragment.Listener, the activity finishes itself on onClose and starts the update
 * controller on onShowAd.
 */
class MainActivity : AppCompatActivity(), AboutFragment.Listener {

    /**
     * Created and attached to the lytAdmob layout in onCreate; the pause, resume and destroy calls
     * in the lifecycle methods assume it is already initialized.
     */
    lateinit var adView: AdView

    /**
     * Shared request code for every Play Games screen; onActivityResult uses it to choose between
     * signing out and refreshing the current player.
     */
    private val gameServiceRequestCode = 5001
    /**
     * Request code for the interactive Google sign-in started by launchSignIn; its result is
     * parsed in onActivityResult.
     */
    private val signInRequestCode = 9001

    /**
     * Stays null outside test mode, so all three idling resource accessors return null there. The
     * index order is fixed: 0 splash, 1 general, 2 game.
     */
    private var idlingResources: Array<IdlingResource>? = null

    /**
     * Assigned once in onCreate from DialogHelper.getInstance(). onBackPressed tolerates null, but
     * onSaveInstanceState dereferences it with !!.
     */
    var interstitialManager: DialogHelper? = null
        private set

    private val viewModel: MainViewModel by viewModels()

    /**
     * Built and configured in onCreate, then started later from onShowAd.
     */
    lateinit var appUpdateController: AppUpdateController

    fun shareText(text: String) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
            putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
        }

        startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.cmnd_verb_txt_share)))
    }

    /**
     * Replaces the content of frameId with fragment and pushes the change onto the back stack, so
     * back returns to the previous screen.
     */
    fun replaceFragment(frameId: Int, fragment: Fragment, fragmentTag: String, enterAnim: Int, exitAnim: Int, popEnterAnim: Int, popExitAnim: Int) {
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // isTestMode comes from the "isTestMode" extra. Test runs switch animations off so UI
        // tests are not slowed by transitions.
        if (viewModel.isTestMode) fragmentTransaction.setCustomAnimations(0, 0) else fragmentTransaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
        fragmentTransaction
                .replace(frameId, fragment, fragmentTag)
                .addToBackStack(null)
        // commit throws IllegalStateException once the activity state has been saved. The
        // exception is recorded in Crashlytics, and a fresh transaction with the same replace and
        // animations is then committed with commitAllowingStateLoss, which accepts the change even
        // though it may be lost on restore.
        try {
            fragmentTransaction.commit()
        } catch (e1: java.lang.IllegalStateException) {
            FirebaseCrashlytics.getInstance().recordException(e1)
            Log.d(PrefKeys.logTag(), "Replce Frag exception", e1) // if still this happen, you can try one more time just to avoid crash
            val fragmentTransaction2: FragmentTransaction = supportFragmentManager.beginTransaction()
            if (viewModel.isTestMode) fragmentTransaction2.setCustomAnimations(0, 0) else fragmentTransaction2.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
            fragmentTransaction2
                    .replace(frameId, fragment, fragmentTag)
                    .addToBackStack(null)

            fragmentTransaction2.commitAllowingStateLoss()
        }
    }

    // Google play game services achievements section
    fun showAchievements() {
        // Sign-in state comes from the view model, while the account is read again from
        // GoogleSignIn; the !! requires both to agree, or a NullPointerException is thrown.
        if (viewModel.isSignedIn()) {
            val account: GoogleSignInAccount = GoogleSignIn.getLastSignedInAccount(this)!!
            GamesClients.getGamesSignInClient(this, account)
                    .achievementsIntent
                    .addOnSuccessListener { intent: Intent ->
                        if (intent.resolveActivity(packageManager) != null) {
                            startActivityForResult(intent, gameServiceRequestCode)
                        } else {
                            SnackbarHelper.showSnackBar(this, getString(R.string.game_service_exception) + " " + getString(R.string.game_service_check_if_you_have_play_store), PrefKeys.snackbarError)
                        }
                    }
                    .addOnFailureListener { e: Exception ->
                        viewModel.showError(e, "Play Game Services: There was a problem when opening achievemnts")
                        // Runs when fetching the intent failed: the view model gets the exception,
                        // and the user gets a general dialog with a single OK button.
                        showGeneralDialog(DialogType.DLG_GENERAL_DEFAULT, resources.getString(R.string.dlg_general_error), getString(R.string.game_service_exception) + getString(R.string.txt_fail_internet_connection), getString(R.string.dlg_general_btn_ok), null)
                    }
        } else {
            // Show sign-in button for example.
            val msg: String = getString(R.string.achievements_not_available)
            // The snackbar action starts the interactive sign-in, whose result arrives in
            // onActivityResult under signInRequestCode.
            SnackbarHelper.showSnackBarWithAction(this, msg, PrefKeys.snackbarWarning, getString(R.string.txt_sign_in), { launchSignIn() })
        }
    }

    /**
     * The help dialog opens whenever the helpInfoOpenedKey preference is false or missing; this
     * method only reads that flag and never writes it.
     */
    fun showHelpInfoIfNeeded() {
        val isHelpInfoDlgWasOpened: Boolean = viewModel.prefs.getBoolean(PrefKeys.helpInfoOpenedKey(), false) //in preferences
        Log.d(PrefKeys.logTag(), "PREF_KEY_HELP_INFO_DLG_WAS_OPENED = $isHelpInfoDlgWasOpened")
        if (!isHelpInfoDlgWasOpened) {
            showHelpInfoDialog()
        }
    }

    /**
     * Throttles the rate dialog with a counter kept in preferences. Once the user has acted on the
     * rate button (rateActedKey is true), the method returns before touching the counter.
     */
    fun handleRateRequest(increaseRateRequest: Boolean) {
        Log.d(PrefKeys.logTag(), "PREF_KEY_RATE_DLG_ACTION_ACTED = ${viewModel.prefs.getBoolean(PrefKeys.rateActedKey(), false)}")
        if (viewModel.prefs.getBoolean(PrefKeys.rateActedKey(), false)) return // if user has acted on rtate button we are avoiding futher actions.

        var cnt = viewModel.prefs.getInt(PrefKeys.rateRequestCountKey(), 0)
        Log.d(PrefKeys.logTag(), "Read PREF_KEY_RATE_REQUEST_NUMBER = $cnt")

        // The first three calls count 0 to 1, 1 to 2 and 2 to 3. At 3, or at 14 and above, the
        // dialog is due. It opens only when increaseRateRequest is true and a network is
        // connected, and the count is then reset to 4; otherwise the count stays put and the next
        // call checks again. From 4, calls raise it 5, 6 … 14, so after the first showing the
        // dialog is offered on every eleventh call.
        if (cnt != 3 && cnt < 14) {
            viewModel.prefs.edit().putInt(PrefKeys.rateRequestCountKey(), ++cnt).apply() //in prefernces
        } else {
            if (increaseRateRequest && SnackbarHelper.isNetworkConnected(this)) {
                viewModel.prefs.edit().putInt(PrefKeys.rateRequestCountKey(), 4).apply() //in prefernces
                showRateDialog()
            }
        }
        Log.d(PrefKeys.logTag(), "After request PREF_KEY_RATE_REQUEST_NUMBER = ${viewModel.prefs.getInt(PrefKeys.rateRequestCountKey(), 0)}")
    }

    fun showLeaderboard() {
        if (viewModel.isSignedIn()) {
            val account: GoogleSignInAccount = GoogleSignIn.getLastSignedInAccount(this)!!
            // Same flow as showAchievements, but asks the leaderboards client for the one
            // leaderboard whose id is the leaderboard_leaderboard string.
            GamesClients.getLeaderboardsClient(this, account)
                    .getLeaderboardIntent(getString(R.string.leaderboard_leaderboard))
                    .addOnSuccessListener { intent: Intent ->
                        if (intent.resolveActivity(packageManager) != null) {
                            startActivityForResult(intent, gameServiceRequestCode)
                        } else {
                            SnackbarHelper.showSnackBar(this, getString(R.string.game_service_exception) + " " + getString(R.string.game_service_check_if_you_have_play_store), PrefKeys.snackbarError)
                        }
                    }
                    .addOnFailureListener { e: Exception ->
                        viewModel.showError(e, "Play Game Services: There was a problem when opening leaderbard")
                        showGeneralDialog(DialogType.DLG_GENERAL_DEFAULT, resources.getString(R.string.dlg_general_error), getString(R.string.game_service_exception) + getString(R.string.txt_fail_internet_connection), getString(R.string.dlg_general_btn_ok), null)
                    }
        } else {
            // Show sign-in button for example.
            val msg: String = getString(R.string.leaderboards_not_available)
            SnackbarHelper.showSnackBarWithAction(this, msg, PrefKeys.snackbarWarning, getString(R.string.txt_sign_in), { launchSignIn() })
        }
    }

    fun showLeaderboards() {
        if (viewModel.isSignedIn()) {
            val account: GoogleSignInAccount = GoogleSignIn.getLastSignedInAccount(this)!!

            // The intent comes from the games intent client and is launched as soon as it arrives.
            // Its result uses the same request code as the other Play Games screens.
            GamesClients.getGamesIntentClient(this, account)
                    .intent
                    .addOnSuccessListener { intent: Intent ->
                        startActivityForResult(intent, gameServiceRequestCode)
                    }
                    .addOnFailureListener { e: Exception ->
                        viewModel.showError(e, "Play Game Services: There was a problem when opening leaderbard")
                        showGeneralDialog(DialogType.DLG_GENERAL_DEFAULT, resources.getString(R.string.dlg_general_error), getString(R.string.game_service_exception) + getString(R.string.txt_fail_internet_connection), getString(R.string.dlg_general_btn_ok), null)
                    }
        } else {
            // Show sign-in button for example.
            val msg: String = getString(R.string.leaderboards_not_available)
            SnackbarHelper.showSnackBarWithAction(this, msg, PrefKeys.snackbarWarning, getString(R.string.txt_sign_in), { launchSignIn() })
        }
    }

    /**
     * Opens a mail composer addressed to email. The body holds a symbol glyph, blank lines for the
     * user's text and a final diagnostic line.
     */
    private fun sendFeedbackEmail(email: String) {
        val appInfo = viewModel.getAppInfo()
        // Keeps at most the first three dot-separated parts of the app id: "a.b.c.d" becomes
        // "a.b.c", and an id with fewer parts is kept whole.
        val appId: String = appInfo.appId.split(".").take(3).joinToString(".")

        // trimIndent strips the shared indentation, leaving a last line shaped like
        // Info:#a.b.c#1.2#api30#<devInfo>#, with fields separated by #.
        val msg: String = """
            ${SnackbarHelper.codePointToString(0x270D)} 
            


            Info:#$appId#${appInfo.appVersionName}#api${appInfo.androidApiLevel}#${appInfo.devInfo}#
            """.trimIndent()

        // ACTION_SENDTO with a mailto: data URI limits the handlers to apps that accept mail
        // addresses.
        val intent: Intent = Intent(Intent.ACTION_SENDTO).apply {
            type = "message/rfc822"
            putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.txt_write_to_us))
            putExtra(Intent.EXTRA_TEXT, msg)
            data = Uri.parse("mailto:")
        }

        // If starting the chooser throws ActivityNotFoundException, a snackbar reports that no
        // email client is installed.
        try {
            startActivity(Intent.createChooser(intent, "Send mail..."))
        } catch (ex: ActivityNotFoundException) {
            SnackbarHelper.showSnackBar(this, getString(R.string.txt_there_is_not_any_installed_email_client), PrefKeys.snackbarError)
        }
    }

    /**
     * Adds frag as a dialog under fragTag, first dismissing a visible dialog with the same tag so
     * that at most one copy is shown. Nothing happens while the activity is finishing.
     */
    fun showDialogFragment(frag: Fragment, fragTag: String) {
        if (!isFinishing) {
            val frDlgMilyoncu: Fragment? = supportFragmentManager.findFragmentByTag(fragTag)

            frDlgMilyoncu?.let {
                // The cast assumes the fragment found under fragTag is a DialogFragment; a
                // fragment of any other type would throw ClassCastException here.
                if (!frDlgMilyoncu.isHidden) {
                    Log.i(PrefKeys.logTag(), "showDlgForMilyoncu  dissmesd")
                    (frDlgMilyoncu as DialogFragment).dismissAllowingStateLoss()
                }
            }
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()

            transaction.add(frag, fragTag)
            if (viewModel.isTestMode) transaction.setCustomAnimations(0, 0)
            // commitAllowingStateLoss lets the dialog be added even after onSaveInstanceState
            // without throwing.
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Shows the game dialog under the tag FRAG_DLG_GAME, which onBackPressed looks up to decide
     * whether back goes to the game screen. level and dlgType go to
     * GameDialogFragment.newInstance, and fragment, possibly null, becomes the target fragment.
     */
    private fun showGameDialog(dlgType: GameDialogFragment.DlgType, level: Int, fragment: Fragment? = null) {
        if (!isFinishing) {

            val frDlgGame: Fragment? = supportFragmentManager.findFragmentByTag("FRAG_DLG_GAME")

            frDlgGame?.let {
                if (!frDlgGame.isHidden) {
                    Log.i(PrefKeys.logTag(), "Dlg Game  dissmesd")
                    (frDlgGame as DialogFragment).dismissAllowingStateLoss()
                }
            }
            val frag: GameDialogFragment = GameDialogFragment.newInstance(level, dlgType)
            frag.setTargetFragment(fragment, 0);
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()

            if (viewModel.isTestMode) transaction.setCustomAnimations(0, 0)

            transaction.add(frag, "FRAG_DLG_GAME")
            // Tries a normal commit first. If state was already saved, it records the exception
            // and commits an equivalent transaction with commitAllowingStateLoss.
            try {
                transaction.commit()
            } catch (e1: java.lang.IllegalStateException) {
                FirebaseCrashlytics.getInstance().recordException(e1)
                val transaction2: FragmentTransaction = supportFragmentManager.beginTransaction()
                transaction2.add(frag, "FRAG_DLG_GAME")
                if (viewModel.isTestMode) transaction2.setCustomAnimations(0, 0)
                transaction2.commitAllowingStateLoss()
            }
        }
    }


    /**
     * Keeps a single general dialog under the tag FRAG_DLG_GENERAL and dismisses a visible earlier
     * one first. btn2Txt may be null and is passed to GeneralDialogFragment.newInstance together
     * with the dialog type.
     */
    fun showGeneralDialog(dlgGeneralType: app.screens.DialogType, title: String, content: String, btn1Txt: String, btn2Txt: String?, fragment: Fragment? = null) {
        if (!isFinishing) {
            val frDlgGeneral: Fragment? = supportFragmentManager.findFragmentByTag("FRAG_DLG_GENERAL")

            frDlgGeneral?.let {
                if (!frDlgGeneral.isHidden) {
                    Log.i(PrefKeys.logTag(), "Dlg General  dissmesd")
                    (frDlgGeneral as GeneralDialogFragment).dismissAllowingStateLoss()
                }
            }
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            val frag: GeneralDialogFragment = GeneralDialogFragment.newInstance(title, content, btn1Txt, btn2Txt, dlgGeneralType)
            frag.setTargetFragment(fragment, 0);
            transaction.add(frag, "FRAG_DLG_GENERAL");
            if (viewModel.isTestMode) transaction.setCustomAnimations(0, 0)
            transaction.commitAllowingStateLoss()
        }
    }

    fun showHelpInfoDialog() {
        // Goes through showDialogFragment, so a second call replaces an open help dialog rather
        // than stacking another.
        this.showDialogFragment(HelpInfoDialogFragment.newInstance(), "FRAG_DLG_HELP_INFO")
    }

    fun showRateDialog() {
        // Called from handleRateRequest when the counter says the dialog is due; the FRAG_DLG_RATE
        // tag keeps a single copy on screen.
        this.showDialogFragment(RateDialogFragment.newInstance(), "FRAG_DLG_RATE")
    }

    fun openStoreListing() {
        // Opens the store page for this package through a market: URI. If no app handles it, only
        // a log line is written.
        val uri: Uri = Uri.parse("market://details?id=" + packageName)
        val goToMarket: Intent = Intent(Intent.ACTION_VIEW, uri)

        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            Log.d(PrefKeys.logTag(), e.message ?: "")
        }
    }

    private fun signInSilently() {
        Log.d(PrefKeys.signInLogTag(), "signInSilently()")
        // Runs on every onResume, and either outcome is reported to the view model. The listener
        // is bound to this activity, so the Tasks API removes it when the activity stops.
        viewModel.signInClient.silentSignIn().addOnCompleteListener(this, object : com.google.android.gms.tasks.OnCompleteListener<GoogleSignInAccount> {
            override fun onComplete(task: com.google.android.gms.tasks.Task<GoogleSignInAccount>) {
                if (task.isSuccessful) {
                    Log.d(PrefKeys.signInLogTag(), "signInSilently(): success")
                    viewModel.onGoogleConnected(task.result)
                } else {
                    Log.d(PrefKeys.signInLogTag(), "signInSilently(): failure", task.exception)
                    viewModel.onGoogleConnectFailed()
                }
            }
        })
    }

    fun launchSignIn() {
        startActivityForResult(viewModel.signInClient.signInIntent, signInRequestCode)
    }

    private fun setCrashlyticsUserId() {
        FirebaseCrashlytics.getInstance().setUserId("Your User Id")
    }


    override fun attachBaseContext(newBase: Context) {
        // Wrapping before super makes every resource lookup of this activity go through the
        // context returned by LocaleContextWrapper.wrap.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    override fun onReady() {

    }

    override fun onShowAd() {
        // Relies on onCreate having set appUpdateController. The lateinit throws if this callback
        // arrives earlier.
        appUpdateController.start()
    }

    override fun onClose() {
        // Closing from the about screen ends the activity.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.i(PrefKeys.logTag(), "Request Code = $requestCode")
        Log.i(PrefKeys.logTag(), "Request Code Result code= $resultCode")

        // super runs first so that FragmentActivity can dispatch results that belong to fragments.
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == signInRequestCode) {
            // getResult throws ApiException when sign-in failed; on success the account is handed
            // to the view model.
            val result = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = result.getResult(ApiException::class.java)
                viewModel.onGoogleConnected(account)
            } catch (ex: ApiException) {
                val message: String? = ex.message
                viewModel.onGoogleConnectFailed()
                // A failure is logged without a dialog only when its message, after trimming,
                // equals "12501:". Any other text opens an error dialog, and so does a null
                // message, because the null-safe comparison then yields false.
                if (message?.trim().equals("12501:")) { // Ignoring cancelled sign in, does not need to show any message
                    Log.d(PrefKeys.signInLogTag(), "Something went wrong when logging in. Message:$message")
                } else {
                    this.showGeneralDialog(DialogType.DLG_GENERAL_DEFAULT, resources.getString(R.string.dlg_general_error), getString(R.string.signin_other_error), getString(R.string.dlg_general_btn_ok), null)
                    Log.d(PrefKeys.signInLogTag(), "There is problem when sign in with Google. " +
                            "Please try again later. /nMessage: $message")
                }
            }
        } else if (requestCode == gameServiceRequestCode) {
            // When a Play Games screen returns RESULT_RECONNECT_REQUIRED, the view model signs
            // out. Any other result, including a plain cancel, refreshes the current player.
            if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                Log.i(PrefKeys.signInLogTag(), "Inside RC_UNUSED ")

                viewModel.signOut()
            } else { // Other actions
                viewModel.fetchCurrentPlayer()
            }
        }
        Log.i(PrefKeys.logTag(), "On Activity result called requestCode = $requestCode, resultCode = $resultCode")
    }

    /**
     * Walks the fragment list in order and acts on the first visible fragment that is a
     * StartFragment or a GameFragment, skipping past other visible fragments. If no branch
     * returns, the default back behaviour runs after the loop.
     */
    override fun onBackPressed() {
        Log.i(PrefKeys.logTag(), "Main back called")

        supportFragmentManager.let {

            val fragments: MutableList<Fragment> = supportFragmentManager.fragments

            Log.i(PrefKeys.logTag(), "Fragment size = ${fragments.size}")
            for (i in 0 until fragments.size) {
                fragments[i]?.let {
                    Log.i(PrefKeys.logTag(), "frag $i = ${fragments[i].tag}  isvisible = ${fragments[i].isVisible}")

                    if (fragments[i].isVisible) { // Problable it is the top fragment
                        if (fragments[i] is StartFragment) {
                            Log.i(PrefKeys.logTag(), "Current frag is Start fragment")
                            // On the start screen, frequent users get the exit dialog from
                            // interstitialManager, with a rate button and without the full button
                            // set. New users, or any user when the manager is null, leave through
                            // the default back handling.
                            if (viewModel.isFrequentUser()) {
                                interstitialManager?.let {
                                    it.showExitDialog(this, isRate = true, isFullButtons = false)
                                } ?: run {
                                    super.onBackPressed()
                                }
                                return
                            } else { // New user
                                super.onBackPressed()
                                return

                            }
                        } else if (fragments[i] is GameFragment) {
                            Log.i(PrefKeys.logTag(), "Current frag is Game fragment")

                            val frDlgGame: Fragment? = supportFragmentManager.findFragmentByTag("FRAG_DLG_GAME")
                            Log.i(PrefKeys.logTag(), "Current frag is Game fragment frDlgGame = $frDlgGame isHidden = ${frDlgGame?.isHidden}")

                            // On the game screen, back is handed to GameFragment.onBackPressed
                            // only when no game dialog exists or it is hidden. With a visible game
                            // dialog the loop moves on.
                            if (frDlgGame == null || frDlgGame.isHidden) {
                                Log.i(PrefKeys.logTag(), "Current frag is Game fragment 2")

                                (fragments[i] as GameFragment).onBackPressed()
                                return
                            }
                        }
                    }
                } ?: Log.i(PrefKeys.logTag(), "frag ${fragments[i]}")
            }
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        Log.d(PrefKeys.logTag(), "----Main act on create called.")

        // Configure crashlytics
        setCrashlyticsUserId()

        // Read before anything else that depends on test mode, because replaceFragment and the
        // dialog methods consult this flag.
        viewModel.isTestMode = intent.getBooleanExtra("isTestMode", false)
        // The order in this array fixes the indices used by getSplashIdlingResource (0),
        // generalIdlingResource (1) and gameIdlingResource (2).
        if (viewModel.isTestMode) idlingResources = arrayOf<IdlingResource>(
                NamedIdlingResource("Splash Idling Resource"),
                CountingIdlingResource("General Idling Resource"),
                NamedIdlingResource("Game Idling Resource"))

        Log.d(PrefKeys.logTag(), "Last signed user id from Game Service = ${viewModel.prefs.getString(PrefKeys.lastSignedUserIdKey(), null)}")
        Log.d(PrefKeys.logTag(), "Last signed user Score Rate = ${viewModel.prefs.getLong(PrefKeys.lastSignedUserScoreKey(), 0L)}")

        // The layout must be set before the observers and banner setup below look up lytAdmob.
        setContentView(R.layout.activity_main)

        // Setting false before observing makes the first delivery hide the banner area until a
        // load sets the value to true.
        viewModel.bannerLoaded.value = false
        viewModel.bannerLoaded.observe(this) { value ->
            run {
                if (value) {
                    findViewById<LinearLayout>(R.id.lytAdmob).show()
                } else {
                    findViewById<LinearLayout>(R.id.lytAdmob).hide()
                }
            }
        }

        // Recolors the banner layout's background each time the screen type changes.
        viewModel.screen.observe(this) { screenType ->
            when (screenType) {
                ScreenType.GAME -> {
                    findViewById<LinearLayout>(R.id.lytAdmob).background.applyBackgroundColor(resources, R.color.colors_surface_main)
                }

                else -> {
                    findViewById<LinearLayout>(R.id.lytAdmob).background.applyBackgroundColor(resources, R.color.colors_surface_main)
                }
            }
        }

        // Each event is consumed through contentIfNotHandled, and the game dialog is shown only
        // when that returns a value.
        viewModel.inviteEvent.observe(this) { event ->
            event.contentIfNotHandled()?.let {
                showGameDialog(it.dlgType(), it.level())
            }
        }

        viewModel.emailEvent.observe(this) { event ->
            event.contentIfNotHandled()?.let {
                // Same single-consumption pattern, opening the feedback mail for the event's
                // address.
                sendFeedbackEmail(it.email())
            }
        }

        // On recreation the fragment manager restores the existing fragments, so the splash is
        // added only on a fresh start. Before that, the splash idling resource gets
        // setIdle(false); outside test mode the resource is null and the call is skipped.
        if (savedInstanceState == null) {
            getSplashIdlingResource()?.setIdle(false)
            val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.container, SplashFragment.newInstance(), "FRAG_SPLASH")
            fragmentTransaction.commit()
        }

        // The !! requires getInstance to return a helper. setup receives savedInstanceState so it
        // can read what onSaveInstanceState stored through saveState.
        val dialogHelperInstance: DialogHelper = DialogHelper.getInstance()!!
        this.interstitialManager = dialogHelperInstance

        val crossPromoterRootPath: String = viewModel.remoteConfig.getCrossPromoterRootPath()
        val prgVersionFile: String = AdConfig.prgVersionFile
        val prgListFile: String = AdConfig.prgListFile
        dialogHelperInstance.setup(this, savedInstanceState, crossPromoterRootPath, prgVersionFile, prgListFile)

        appUpdateController = AppUpdateController()
        // The updater path comes from remote config. start is deferred until onShowAd.
        appUpdateController.setup(this, viewModel.remoteConfig.getUpdaterServicePath())

        // The banner view is built in code with the banner size and the ad unit from AdConfig,
        // then added to lytAdmob. AdManager.loadBanner also receives the view model, which holds
        // bannerLoaded.
        adView = AdView(this)
        adView.setAdSize(AdSize.BANNER)
        adView.setAdUnitId(AdConfig.bannerAdUnitId)
        findViewById<LinearLayout>(R.id.lytAdmob).addView(adView)

        AdManager.loadBanner(this, viewModel)
        SignatureLogger.logSignatures(this, "Just print signature", false)

        // Notification channels exist only from API 26 (O). Creating a channel with an id that
        // already exists adds no duplicate, so repeating this on every onCreate is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val defaultChannelId: String = getString(R.string.default_notification_channel_id)
            val defaultChannelName: String = getString(R.string.default_notification_channel_name)
            val defaultChannelDescription: String = getString(R.string.default_notification_channel_description)

            val channel: NotificationChannel = NotificationChannel(defaultChannelId, defaultChannelName, NotificationManager.IMPORTANCE_HIGH)
            channel.description = defaultChannelDescription

            val notificationManager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            notificationManager.createNotificationChannel(channel)
        }

        AdsInitializer.initialize(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.start, menu)
        return true
    }

    override fun onDestroy() {
        Log.i(PrefKeys.logTag(), "----Main act on destroy called")
        // Releases the banner before the activity is torn down; adView must have been created in
        // onCreate.
        adView.destroy()
        super.onDestroy()
    }

    override fun onDetachedFromWindow() {
        Log.i(PrefKeys.logTag(), "----Main act on onDetachedFromWindow called")
        super.onDetachedFromWindow()
    }

    override fun onPause() {
        // Music stops and the banner pauses before super.onPause; onResume reverses both.
        adView.pause()
        viewModel.stopBackgroundMusic()
        Log.i(PrefKeys.logTag(), "-----Main act on pauseProgressBar called")
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.startBackgroundMusic()
        adView.resume()
        // Each resume retries silent sign-in after starting music and resuming the banner.
        signInSilently()
        Log.i(PrefKeys.logTag(), "-----Main act on resumeGame called")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the dialog helper state in the bundle that onCreate later passes to
        // DialogHelper.setup. The !! relies on onCreate having assigned interstitialManager.
        this.interstitialManager!!.saveState(outState)
    }

    override fun onStop() {
        viewModel.onActivityStop()
        Log.i(PrefKeys.logTag(), "----Main act on stop called")
        super.onStop()
    }

    // Idling resources exist only in test mode
    val gameIdlingResource: NamedIdlingResource?
        get() {
            // Index 2 of idlingResources; the as? cast returns null when the array is absent.
            return idlingResources?.get(2) as? NamedIdlingResource
        }

    val generalIdlingResource: CountingIdlingResource?
        get() {
            // Index 1, the only counting resource of the three.
            return idlingResources?.get(1) as? CountingIdlingResource
        }

    fun getSplashIdlingResource(): NamedIdlingResource? {
        // Index 0, which onCreate marks not idle before adding the splash fragment.
        return idlingResources?.get(0) as? NamedIdlingResource
    }

}
