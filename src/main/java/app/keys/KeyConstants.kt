package app.keys

/**
 * Algorithm names, stored as their US-ASCII bytes and read back with ByteUtils.getStrFromBytesUS_ASCII.
 */
object KeyConstants {
    /** "MD5": digest of the signature report. */
    val CONST_STRING_MD5_IN_BYTES = byteArrayOf(77, 68, 53)
    /** "SHA-1": digest of the signing certificate. */
    val CONST_STRING_SHA1_IN_BYTES = byteArrayOf(83, 72, 65, 45, 49)
    /** "SHA-256": digest of the signature report and of the strings key. */
    val CONST_STRING_SHA256_IN_BYTES = byteArrayOf(83, 72, 65, 45, 50, 53, 54)
    /** "HmacSHA256": key derivation. */
    val CONST_STRING_HMAC_SHA256_IN_BYTES = byteArrayOf(72, 109, 97, 99, 83, 72, 65, 50, 53, 54)
    /** "AES": key algorithm. */
    val CONST_STRING_AES_IN_BYTES = byteArrayOf(65, 69, 83)
    /** "AES/GCM/NoPadding": cipher of the hidden strings and the question rows. */
    val CONST_STRING_AES_GCM_IN_BYTES = byteArrayOf(65, 69, 83, 47, 71, 67, 77, 47, 78, 111, 80, 97, 100, 100, 105, 110, 103)
}
