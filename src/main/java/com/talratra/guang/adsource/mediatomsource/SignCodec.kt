package com.talratra.guang.adsource.mediatomsource

import android.util.Base64

/** The signing values are kept Base64-encoded. */
object SignCodec {
    @JvmStatic fun decodeAccessKey(s: String) = String(Base64.decode(s, Base64.NO_WRAP))
    @JvmStatic fun decodeDeviceId(s: String) = decodeAccessKey(s)
}
