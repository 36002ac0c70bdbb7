package app.crypto

import android.util.Base64
import app.keys.ByteUtils
import app.keys.KeyConstants
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Decodes text stored as Base64 (no line breaks) of a 12-byte IV followed by the AES-GCM cipher
 * text and its 128-bit tag; the plain text is UTF-8. A wrong key or altered data fails the tag
 * check and throws. A new Cipher is made for each call, so one instance serves several threads.
 */
class SecretDecryptor private constructor(private val key: SecretKeySpec) {

    fun decode(encoded: String): String {
        val data = Base64.decode(encoded, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(ByteUtils.getStrFromBytesUS_ASCII(KeyConstants.CONST_STRING_AES_GCM_IN_BYTES))
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, data, 0, IV_SIZE))
        return String(cipher.doFinal(data, IV_SIZE, data.size - IV_SIZE), Charsets.UTF_8)
    }

    companion object {
        const val IV_SIZE = 12
        const val TAG_BITS = 128

        /**
         * key is the raw AES key: 16, 24 or 32 bytes.
         */
        fun create(key: ByteArray): SecretDecryptor {
            return SecretDecryptor(SecretKeySpec(key, ByteUtils.getStrFromBytesUS_ASCII(KeyConstants.CONST_STRING_AES_IN_BYTES)))
        }

        /**
         * The AES key is the SHA-256 digest of the key text.
         */
        fun newInstance(secret: String): SecretDecryptor {
            val digest = MessageDigest.getInstance(ByteUtils.getStrFromBytesUS_ASCII(KeyConstants.CONST_STRING_SHA256_IN_BYTES))
            return create(digest.digest(secret.toByteArray(Charsets.UTF_8)))
        }
    }
}
