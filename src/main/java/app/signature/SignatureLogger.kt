/*
 * Provides helpers for reading bundled assets and for reporting the app's signing certificates to
 * Crashlytics. logSignatures asks the package manager for the signatures and runs each one through
 * three digest algorithms, whose names come from byte constants. It builds a single report string,
 * and a failure to find the package or an algorithm is written into that string rather than
 * thrown. When logging is on, the report is sent both as a log line and as a recorded non-fatal
 * exception.
 */
package app.signature

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.keys.ByteUtils
import app.keys.KeyConstants
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

    object SignatureLogger {

        /**
         * Returns null when the asset cannot be opened. The result can also be null when the
         * stream cannot be decoded as an image.
         */
        fun loadAssetBitmap(context: Context, filePath: String): Bitmap? {
            var result: Bitmap? = null
            try {
                val inputStream = context.assets.open(filePath)
                // use closes the stream even if decoding throws.
                result = inputStream.use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
            }
            return result
        }

        /**
         * caseStr labels the report, and doLog set to false builds the report without sending it.
         */
        fun logSignatures(context: Context, caseStr: String, doLog: Boolean = true) {
            val crashReportStr = StringBuilder("Case = $caseStr, SS:")
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                val signatures = packageInfo.signatures

                // Records how many signatures were found before their digests are listed.
                crashReportStr.append("\nSC = " + signatures.size)

                // Each signature adds three digest lines, so two signatures produce six lines
                // after the count.
                for (signature in signatures) {
                    val currentDH = ByteUtils.getStrFromBytesUS_ASCII(KeyConstants.CONST_STRING_MD5_IN_BYTES)
                    appendDigest(crashReportStr, signature, currentDH)
                    val currentDHSHA = ByteUtils.getStrFromBytesUS_ASCII(KeyConstants.CONST_STRING_SHA1_IN_BYTES)
                    appendDigest(crashReportStr, signature, currentDHSHA)
                    val currentDHMD5 = ByteUtils.getStrFromBytesUS_ASCII(KeyConstants.CONST_STRING_SHA256_IN_BYTES)
                    appendDigest(crashReportStr, signature, currentDHMD5)
                }

            } catch (e: PackageManager.NameNotFoundException) {
                crashReportStr.append("\nExceptionPlace1 = ${e.message}")
            }
            // Sends the text twice, as a breadcrumb log and as a recorded exception, so it shows
            // up as a non-fatal report with the text as its message.
            if (doLog) {
                FirebaseCrashlytics.getInstance().log(crashReportStr.toString())
                FirebaseCrashlytics.getInstance().recordException(RuntimeException(crashReportStr.toString()))
            }
        }

        /**
         * Hashes the raw signature bytes and appends the algorithm name, the Base64 form and the
         * ByteUtils string form of the digest.
         */
        private fun appendDigest(
            crashReportStr: StringBuilder,
            signature: Signature,
            messageDigestType: String
        ) {
            try {
                val messageDigest = MessageDigest.getInstance(messageDigestType)
                messageDigest.update(signature.toByteArray())

                val digest = messageDigest.digest()
                // With Base64.DEFAULT the encoding ends in a newline, so the closing quote in the
                // report falls on the next line.
                val currentDigestKey = Base64.encodeToString(digest, Base64.DEFAULT)
                val currentDigest = ByteUtils.getHashStr(digest)
                crashReportStr.append("\nDlgType = " + messageDigestType + ", " +
                        "currentHK = \"" + currentDigestKey + "\", " +
                        "currentHStr = " + "\"" + currentDigest + "\"")
            } catch (e: NoSuchAlgorithmException) {
                // An unknown algorithm adds an error line instead, and the other digests still
                // run.
                crashReportStr.append("\nExceptionPlace2: type = " + messageDigestType + ", Exception = " + e.message)
            }
    }
}
