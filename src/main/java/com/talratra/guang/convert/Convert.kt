/*
 * md5 digests the UTF-8 bytes of a string. sign writes a JSONObject as key=value pairs in sorted
 * key order, joined by &, so {"b":2,"a":1} gives a=1&b=2. It then appends a string from
 * StringDecoder and returns the digest as 32 lower-case hex digits. encrypt returns the ciphertext
 * in Base64 without line breaks.
 */
package com.talratra.guang.convert

import android.util.Base64
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

/** Request encoding: an MD5 signature over the sorted fields, AES for encrypted payloads. */
object Convert {
    private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray())

    @JvmStatic
    fun sign(json: JSONObject): String =
        md5(json.keys().asSequence().sorted().joinToString("&") { "$it=${json.opt(it)}" } + StringDecoder.decode(""))
            .joinToString("") { "%02x".format(it) }

    @JvmStatic
    fun encrypt(text: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // Key and IV are each a 16-byte MD5 digest, so this is AES-128 in CBC mode.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(md5(StringDecoder.decode("")), "AES"), IvParameterSpec(md5(StringDecoder.decode(""))))
        return Base64.encodeToString(cipher.doFinal(text.toByteArray()), Base64.NO_WRAP)
    }
}
