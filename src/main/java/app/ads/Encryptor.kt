/*
 * Builds a decryptor keyed from the app's own signing certificate and uses it to split encrypted
 * strings into five fields. Construction runs the init block, which hashes the first package
 * signature, derives a key from that hash and the package name, and creates a SecretDecryptor.
 * getParts decodes and splits the data. If that fails, it adjusts derivedKey with xorKey, rebuilds
 * the decryptor and tries once more before throwing. derivedKey and simpleEncryptor persist after
 * a retry, so later calls use the rebuilt decryptor.
 */
package app.ads

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.util.Log
import app.crypto.SecretDecryptor
import app.keys.ByteUtils
import app.keys.KeyConstants
import app.keys.KeyDeriver
import app.signature.SignatureLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class Encryptor private constructor(private val context: Context) {
    private var simpleEncryptor: SecretDecryptor? = null
    private val xorKey = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
    private var derivedKey: ByteArray? = null

    /**
     * Returns null when the algorithm is unavailable, after printing the stack trace; the caller
     * passes that result on unchecked.
     */
    private fun digest(signature: Signature, algorithm: String): ByteArray? {
        return try {
            val messageDigest = MessageDigest.getInstance(algorithm)
            messageDigest.update(signature.toByteArray())
            messageDigest.digest()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Replaces simpleEncryptor in place. Any failure, including a null from KeyDeriver.derive
     * caught via the !!, surfaces as RuntimeException.
     */
    private fun initEncryptor(keyBytes: ByteArray?) {
        simpleEncryptor = try {
            val joined = ByteUtils.joinToBa(keyBytes)
            val key = KeyDeriver.derive(joined, context.packageName)!!
            SecretDecryptor.create(key)
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    private fun parseParts(encryptedData: String): Array<String>? {
        return try {
            // After trailing empty pieces are dropped, "a#-#b#-#c#-#d#-#e#-#" still gives five
            // fields, while "a#-#b" gives two and so yields null.
            val strings = simpleEncryptor!!.decode(encryptedData).split("#-#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (strings.size == 5) strings else null
        } catch (crashlyticsException: Exception) {
            // Decode errors become non-fatal reports and a null result, which lets getParts try
            // the adjusted key instead of failing at once.
            FirebaseCrashlytics.getInstance().recordException(crashlyticsException)
            FirebaseCrashlytics.getInstance().log("Exception in parse: Look at Non-Fatal errors in Crashlitics. message = " + crashlyticsException.message)
            null
        }
    }

    /**
     * Callers get either exactly five fields or a RuntimeException, never null.
     */
    fun getParts(encryptedData: String): Array<String> {
        val tryParse = parseParts(encryptedData)
        return if (tryParse != null) {
            Log.i(DialogType.tag(), "De case = 1")
            tryParse
        } else {
            // Retry with the key adjusted by xorKey
            derivedKey = ByteUtils.toByteArray(ByteUtils.xorWith(derivedKey, xorKey))
            initEncryptor(derivedKey)
            val tryParse2 = parseParts(encryptedData)
            if (tryParse2 != null) {
                SignatureLogger.logSignatures(context, "All is ok, Second case", false)
                Log.i(DialogType.tag(), "De case = 2")
                tryParse2
            } else {
                SignatureLogger.logSignatures(context, "No mached case", false)
                throw RuntimeException("Could not parse data. May be you have extractParts problem, Look log in Crashlitics exeption. Data = $encryptedData")
            }
        }
    }

    companion object {
        /**
         * The constructor is private, so every instance is built here and all key setup happens in
         * init.
         */
        fun create(context: Context): Encryptor {
            return Encryptor(context)
        }
    }

    init {
        Log.d(DialogType.tag(), "initLocalEncryptor")
        try {
            val info =
                context.packageManager.getPackageInfo(this.context.packageName, PackageManager.GET_SIGNATURES)
            // An empty signatures array throws here and is rethrown as RuntimeException, so
            // construction fails.
            val signature = info.signatures[0]
            // The algorithm name is read as US-ASCII from a stored byte constant rather than
            // written as a literal.
            val algorithm = ByteUtils.getStrFromBytesUS_ASCII(KeyConstants.CONST_STRING_SHA1_IN_BYTES)
            derivedKey = digest(signature, algorithm)
            initEncryptor(derivedKey)
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
