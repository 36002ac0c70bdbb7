package app.keys

/**
 * Byte helpers of the key path and the signature report. A digest is written the way certificate
 * fingerprints are shown: upper-case hex pairs joined with ':'.
 */
object ByteUtils {

    fun getStrFromBytesUS_ASCII(bytes: ByteArray): String {
        return String(bytes, Charsets.US_ASCII)
    }

    /**
     * For example, the bytes 0x0a, 0xff give "0A:FF".
     */
    fun getHashStr(digest: ByteArray): String {
        return digest.joinToString(":") { String.format("%02X", it.toInt() and 0xFF) }
    }

    /**
     * The fingerprint of the bytes as US-ASCII bytes; null stays null.
     */
    fun joinToBa(bytes: ByteArray?): ByteArray? {
        return bytes?.let { getHashStr(it).toByteArray(Charsets.US_ASCII) }
    }

    /**
     * Each byte (0..255) XORed with the key value at the same index; the key repeats when it is
     * shorter. Null stays null.
     */
    fun xorWith(bytes: ByteArray?, xorKey: IntArray): IntArray? {
        if (bytes == null) return null
        return IntArray(bytes.size) { ((bytes[it].toInt() and 0xFF) xor xorKey[it % xorKey.size]) and 0xFF }
    }

    fun toByteArray(values: IntArray?): ByteArray? {
        if (values == null) return null
        return ByteArray(values.size) { values[it].toByte() }
    }
}
