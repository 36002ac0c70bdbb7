/*
 * Sends feedback mail from the app to an SMTP server started inside the test, then checks the
 * envelope, headers, subject and body lines of what arrives. startServer binds a SubEthaSMTP
 * server to the host, account and password that the view model decrypts. The server requires
 * STARTTLS and login, and the JVM's default SSL context is made to trust the server's certificate.
 * The server's handler puts each message on the arrived queue, and receive waits for it and splits
 * off the four app lines. tearDown stops the server and restores the default context; the last
 * test starts no server and finds the body in analytics instead.
 */
package app.viewmodel

import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.DialogFragment
import app.ads.SecretKeys
import app.screens.gameDialog
import app.screens.tapAnswer
import app.screens.wrongIndex
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.analytics.FirebaseAnalytics
import com.prirovex.milyoncu.TestHost
import com.prirovex.milyoncu.view.MainActivity
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory
import org.subethamail.smtp.auth.LoginFailedException
import org.subethamail.smtp.server.SMTPServer
import java.io.ByteArrayInputStream
import java.net.BindException
import java.net.InetAddress
import java.security.KeyStore
import java.util.Properties
import java.util.concurrent.LinkedBlockingQueue
import javax.mail.Message
import javax.mail.Session
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeMessage
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * Feedback mail: the app sends to the mail server its settings name (port 587, STARTTLS required, server identity
 * checked). The test's server holds a certificate for localhost that this JVM is made to trust.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class FeedbackMailTest {

    /** A message as the server took it: the SMTP envelope and the parsed mail. */
    class Arrived(val from: String, val to: String, val mail: MimeMessage)

    /**
     * Filled on the server's own thread and read from the test thread, so it is a blocking,
     * thread-safe queue.
     */
    private val arrived = LinkedBlockingQueue<Arrived>()
    /**
     * Stays null until a bind succeeds, which is why tearDown stops it only when set.
     */
    private var server: SMTPServer? = null
    /**
     * Captured when the test object is built, so tearDown can undo the default that startServer
     * installs and later tests get the JVM's usual trust.
     */
    private val jvmDefault = SSLContext.getDefault()

    @After
    fun tearDown() {
        server?.stop()
        SSLContext.setDefault(jvmDefault)
    }

    /** The local mail server on the host and port the app's settings give, with its test keystore. */
    private fun startServer(vm: MainViewModel) {
        val password = "changeit".toCharArray()
        // A single PKCS12 store serves both ends: its key backs the server's TLS, and its
        // certificate becomes the trust anchor on the client side.
        val keys = KeyStore.getInstance("PKCS12").apply { load(FeedbackMailTest::class.java.getResourceAsStream("/smtp-localhost.p12")!!, password) }
        val serverTls = SSLContext.getInstance("TLS").apply {
            init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }.keyManagers, null, null)
        }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(keys) }
        // Replacing the process-wide default context is what makes this JVM trust the test
        // certificate; tearDown puts the old one back.
        SSLContext.setDefault(SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) })

        // Host, user and password come from the same decrypted settings the app reads, so the
        // server listens where the app connects and only those credentials pass login.
        val host = vm.decryptSecret(SecretKeys.smtpHost())
        val user = vm.decryptSecret(SecretKeys.senderEmail())
        val pass = vm.decryptSecret(SecretKeys.senderPassword())
        val smtp = SMTPServer.port(587).bindAddress(InetAddress.getByName(host)).hostName(host)
            .startTlsSocketFactory(serverTls).requireTLS()
            .authenticationHandlerFactory(EasyAuthenticationHandlerFactory { u, p, _ -> if (u != user || p != pass) throw LoginFailedException() })
            .requireAuth()
            .messageHandler { _, from, to, data -> arrived.add(Arrived(from, to, MimeMessage(Session.getInstance(Properties()), ByteArrayInputStream(data)))) }
        // The port is the app's, so another test run on this machine may hold it for a while: wait for it.
        val end = System.currentTimeMillis() + 120_000
        while (server == null) {
            try {
                // build() and start() are retried together, since start throws a RuntimeException
                // wrapping BindException while the port is taken.
                server = smtp.build().apply { start() }
            } catch (e: RuntimeException) {
                // Any other failure, or a port still busy after two minutes, fails the test at
                // once; otherwise it tries again after 200 ms.
                if (e.cause !is BindException || System.currentTimeMillis() > end) throw e
                Thread.sleep(200)
            }
        }
    }

    /** The four app and device lines sendFeedbackEmail appends to every body. */
    private fun appLines(activity: MainActivity): List<String> {
        // Flags of 0 are enough, because only versionName and longVersionCode are read.
        val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
        return listOf(
            "app_version_name = ${info.versionName}", "app_version_code = ${info.longVersionCode}",
            "android_api_level = ${Build.VERSION.SDK_INT}", "dev_info = ${Build.MANUFACTURER}#${Build.MODEL}#${Build.VERSION.RELEASE}"
        )
    }

    /** Waits for the one message, checks its addresses and subject, and gives its body lines. */
    private fun receive(activity: MainActivity, subject: String): List<String> {
        // Sending happens off the main thread, so idleUntil advances both the looper and real time
        // until the handler has queued the message.
        TestHost.idleUntil { arrived.isNotEmpty() }
        val vm = TestHost.mainModel(activity)
        val sender = vm.decryptSecret(SecretKeys.senderEmail())
        val receiver = vm.decryptSecret(SecretKeys.receiverEmail())
        // single() also fails the test unless exactly one message arrived.
        val message = arrived.single()
        // The SMTP envelope is checked here; the MIME From and To headers are checked separately
        // below.
        assertEquals(sender to receiver, message.from to message.to)
        assertEquals(listOf(InternetAddress(sender)), message.mail.from.toList())
        assertEquals(listOf(InternetAddress(receiver)), message.mail.getRecipients(Message.RecipientType.TO).toList())
        assertEquals(subject, message.mail.subject)
        // trimEnd drops trailing newlines, so lines() leaves no empty last entry. For example,
        // "a\nb\n" would give "a", "b" and "", and takeLast(4) would then be off by one.
        val lines = (message.mail.content as String).trimEnd().lines()
        assertEquals(appLines(activity), lines.takeLast(4))
        // What remains is the part of the body specific to each kind of feedback.
        return lines.dropLast(4)
    }

    private fun dialogView(activity: MainActivity, tag: String): View {
        // 500 ms lets the dialog's transaction commit; the cast fails if the tag is missing or is
        // not a DialogFragment.
        TestHost.idle(500)
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    @Test
    fun aRatingFromTheRateDialogArrives() {
        val activity = TestHost.launchApp()
        startServer(TestHost.mainModel(activity))

        activity.showRateDialog()
        val rate = dialogView(activity, "FRAG_DLG_RATE")
        // A two-star rating sends the typed message; the subject then carries star:2 and the
        // package name.
        rate.findViewById<View>(R.id.btnStar2).performClick()
        rate.findViewById<TextInputEditText>(R.id.etYourMessage).setText("Suallar azdir")
        rate.findViewById<View>(R.id.btnSubmit).performClick()

        val body = receive(activity, "RateMessage - star:2, app_id:${activity.packageName}")
        assertEquals(listOf("star = \"2\",", "message_body = \"Suallar azdir\","), body.take(2))
    }

    @Test
    fun aQuestionReportFromTheResultDialogArrives() {
        val activity = TestHost.launchApp()
        startServer(TestHost.mainModel(activity))
        val game = TestHost.startRound(activity)
        val question = game.currentQuestion.value!!

        // A wrong answer ends the round with the result dialog; its minimized panel offers the report.
        activity.tapAnswer(game.wrongIndex())
        TestHost.idleUntil { activity.gameDialog() != null }
        val result = dialogView(activity, "FRAG_DLG_GAME")
        result.findViewById<View>(R.id.btnMinimize).performClick()
        result.findViewById<View>(R.id.ll_tile_question_feedback).performClick()
        val report = dialogView(activity, "FRAG_DLG_QUESTION_FEEDBACK")
        // Index 1 picks the entry after the spinner's first one; only the message and question id
        // are checked afterwards.
        report.findViewById<AppCompatSpinner>(R.id.spinnerAnswers).setSelection(1)
        report.findViewById<TextInputEditText>(R.id.etMessage).setText("Cavab kohnedir")
        report.findViewById<View>(R.id.tvSend).performClick()

        val body = receive(activity, "QuestionReport - app_id:${activity.packageName}")
        // contains is used instead of positions, since only these two lines of the report body are
        // pinned down here.
        assertTrue(body.contains("message = \"Cavab kohnedir\","))
        assertTrue(body.contains("questionId = \"${question.id}\","))
    }

    @Test
    fun withNoServerTheBodyGoesToAnalytics() {
        val activity = TestHost.launchApp()
        val analytics = FirebaseAnalytics.getInstance(activity)
        val before = analytics.events.size

        // No server runs in this test, so the mail cannot go out, and the view model logs the body
        // as a rate_message event.
        TestHost.mainModel(activity).sendFeedbackEmail("RateMessage - star:1", "message_body = \"Zeif\"")

        TestHost.idleUntil { analytics.events.drop(before).any { it.name == "rate_message" } }
        val logged = analytics.events.drop(before).single { it.name == "rate_message" }.params!!.getString("message")!!
        // The logged text is the given body followed by the same four app lines that a mailed body
        // ends with.
        assertEquals(listOf("message_body = \"Zeif\"") + appLines(activity), logged.lines())
    }
}
