package app.keys

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Derives a 256-bit key from secret bytes and the package name: HMAC-SHA256 keyed with the package
 * name over the secret (the extract step of HKDF, the package name as its salt).
 */
object KeyDeriver {

    /**
     * Returns null when there is no secret, for example when its digest could not be made.
     */
    fun derive(secret: ByteArray?, packageName: String): ByteArray? {
        if (secret == null || secret.isEmpty()) return null
        val algorithm = ByteUtils.getStrFromBytesUS_ASCII(KeyConstants.CONST_STRING_HMAC_SHA256_IN_BYTES)
        val mac = Mac.getInstance(algorithm)
        mac.init(SecretKeySpec(packageName.toByteArray(Charsets.UTF_8), algorithm))
        return mac.doFinal(secret)
    }
}
