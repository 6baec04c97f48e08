/*
 * Adds an access key and an HMAC-SHA1 signature to a JSON request object in place. The access key
 * is read from SignConfig through ConfigStore, decoded with SignCodec and cached in a volatile
 * static. The secret key is read fresh on every call. The signature hashes a base string built
 * from the request's device id and timestamp. addSignature adds nothing when either value comes
 * out empty.
 */
package com.talratra.guang.adsource.mediatomsource;

import android.text.TextUtils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class AkSignUtils {
    private static final String AK_SIGN_NAME = "akSign";
    private static final String ACCESS_KEY_NAME = "accessKey";
    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
    private static final String UTF_8_CHARSET = "UTF-8";

    /**
     * Null until a non-empty stored key has been decoded. An empty stored key or a decoding
     * exception leaves it null, so the next call reads and decodes again.
     */
    private static volatile String cachedAccessKey;

    private static String hmacSha1Hex(String key, String baseString) throws Exception {

        byte[] keyBytes = key.getBytes(UTF_8_CHARSET);

        SecretKeySpec secretKey = new SecretKeySpec(keyBytes, HMAC_SHA1_ALGORITHM);

        Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);

        mac.init(secretKey);

        byte[] rawHmac = mac.doFinal(baseString.getBytes(UTF_8_CHARSET));

        StringBuilder builder = new StringBuilder();

        for (byte b : rawHmac) {

            // OR-ing in 0x100 forces three hex digits, and substring(1, 3) keeps the last two, so
            // each byte keeps its leading zero: 0x0A becomes "10a", then "0a".
            builder.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));

        }

        // HMAC-SHA1 yields 20 bytes, so the result is always 40 upper-case hex characters.
        return builder.toString().toUpperCase();

    }

    public static void addSignature(JSONObject param) {
        String accessKey = getAccessKey();
        String sign = computeSign(param);
        // Both values are required; if either is empty the object is returned untouched rather
        // than half-signed.
        if (TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(sign)) {
            return;
        }
        try {
            param.put(ACCESS_KEY_NAME, accessKey);
            param.put(AK_SIGN_NAME, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String getAccessKey() {
        if (cachedAccessKey == null) {
            synchronized (AkSignUtils.class) {
                String orig = readStoredKey();
                try {
                    cachedAccessKey = !TextUtils.isEmpty(orig) ? SignCodec.decodeAccessKey(orig) : null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return cachedAccessKey;
    }

    private static String readStoredKey() {

        return ConfigStore.of(SignConfig.class).getAccessKey();
    }

    private static String computeSign(JSONObject param) {
        // A null from here tells addSignature to skip signing; a hashing exception also ends as
        // null.
        String secretKey = getSecretKey();
        if (TextUtils.isEmpty(secretKey)) {
            return null;
        }
        String baseString = buildSignString(param);
        String resp = null;
        try {
            resp = hmacSha1Hex(secretKey, baseString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }

    private static String buildSignString(JSONObject param) {
        String udid = param.optString("deviceId");
        // Used only when deviceId is absent or empty: the encoded signatureD value is decoded
        // instead.
        if (TextUtils.isEmpty(udid) && param.has("signatureD")) {
            udid = param.optString("signatureD");
            try {
                // If decoding throws, udid keeps the still-encoded signatureD text and that is
                // what gets signed.
                udid = SignCodec.decodeDeviceId(udid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With deviceId "abc" and timestamp 1700 the string ends in
        // "&deviceId=abc&timestamp=1700"; a missing timestamp contributes 0 and a missing device
        // id an empty value.
        String baseString = param.optString("")
                + "&deviceId=" + udid
                + "&timestamp=" + param.optLong("timestamp");
        return baseString;
    }

    private static String getSecretKey() {

        return ConfigStore.of(SignConfig.class).getSecretKey();
    }
}
