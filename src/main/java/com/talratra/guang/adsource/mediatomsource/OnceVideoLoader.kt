/*
 * Starts a video ad for an Activity and turns each ad outcome into one formatted string passed to
 * a ResultCallback, while also logging each step through EventReporter. loadOnceVideo uses
 * TimedVideoAdListener, and loadOnceVideoWithReport uses TimedVideoAdListenerWithReport, which
 * also pairs AdReporter.start() before the load with AdReporter.finish() in its failure, timeout,
 * play-error and prepared callbacks. Both listeners hand a 10000 ms timeout to OnceVideoAdSupport.
 * A Context that is not an Activity is ignored, so nothing loads and the callback never runs.
 */
package com.talratra.guang.adsource.mediatomsource

import android.app.Activity
import android.content.Context
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import java.util.Locale
import org.json.JSONObject

class OnceVideoLoader {

    companion object {
        @JvmField
        val defaultTag: String = StringDecoder.decode("")

        @JvmField
        val defaultSlot: String = StringDecoder.decode("")

        @JvmField
        val defaultRequest: String = StringDecoder.decode("")

        @JvmField
        val defaultResult: String = StringDecoder.decode("")
    }

    /**
     * Same flow as TimedVideoAdListener, except that the closed result also records skipped and
     * most outcomes call AdReporter.finish(); onAdClosed does not call finish.
     */
    class TimedVideoAdListenerWithReport(
        private val tag: String,
        private val slot: String,
        private val activity: Activity,
        private val callback: ResultCallback,
        timeout: Long
    ) : OnceVideoAdSupport(timeout) {
        override fun onAdClosed(adInfo: AdInfo?, skipped: Boolean) {
            // With ad info, the result embeds the ad fields as a JSON string. Without it, the
            // result uses the failure layout with code -1 and a fixed message.
            if (adInfo != null) {
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put(StringDecoder.decode(""), adInfo.source)
                    jsonObject.put(StringDecoder.decode(""), adInfo.position)
                    jsonObject.put(StringDecoder.decode(""), adInfo.ecpm)
                    jsonObject.put(StringDecoder.decode(""), adInfo.adType)
                    jsonObject.put(StringDecoder.decode(""), adInfo.sessionId)
                    jsonObject.put(StringDecoder.decode(""), adInfo.extra)
                    jsonObject.put(StringDecoder.decode(""), skipped)
                    // The format takes tag, slot and the JSON text, so it is a different format
                    // from the four-argument failure results.
                    val result = String.format(Locale.getDefault(), StringDecoder.decode(""), tag, slot, jsonObject.toString())
                    callback.onResult(result)
                } catch (e: Exception) {
                    // the result is dropped if it cannot be built
                }
            } else {
                val result = String.format(Locale.getDefault(), StringDecoder.decode(""), tag, slot, -1, StringDecoder.decode(""))
                callback.onResult(result)
            }
            // Runs whether or not a result was delivered, so a result dropped by the catch still
            // leaves an event; adInfo is printed through its toString, or as "null".
            EventReporter.reportEvent(StringDecoder.decode("") + tag + " " + slot + StringDecoder.decode("") + adInfo + " " + skipped)
        }

        override fun onAdLoaded2() {
            EventReporter.reportEvent(StringDecoder.decode("") + tag + " " + slot + StringDecoder.decode(""))
        }

        /**
         * Receives the failure but neither reports it nor calls the callback.
         */
        override fun onAdInfoLoaded(failure: AdFailure) {}

        override fun onAdFailed2(errorMessage: String?) {
            // finish() runs before the event and the result, so the AdReporter span closes on
            // every load failure.
            AdReporter.finish()
            EventReporter.reportEvent(StringDecoder.decode("") + tag + " " + slot + StringDecoder.decode("") + (errorMessage ?: ""))
            // Failure results use code -1, and a null errorMessage becomes an empty string.
            val result = String.format(Locale.getDefault(), StringDecoder.decode(""), tag, slot, -1, errorMessage ?: "")
            callback.onResult(result)
        }

        override fun onLoadTimeout() {
            // The base class handles the timeout first, and then this listener reports it and
            // delivers the -1 result.
            super.onLoadTimeout()
            AdReporter.finish()
            EventReporter.reportEvent(StringDecoder.decode("") + tag + " " + slot + StringDecoder.decode(""))
            val result = String.format(Locale.getDefault(), StringDecoder.decode(""), tag, slot, -1, StringDecoder.decode(""))
            callback.onResult(result)
        }

        override fun onAdPlayError(failure: AdFailure?, error: ErrorDetail?) {
            super.onAdPlayError(failure, error)
            AdReporter.finish()
            EventReporter.reportEvent(StringDecoder.decode("") + tag + " " + slot + StringDecoder.decode("") + error?.code + " " + error?.message)
            // A missing error falls back to code -1 and an empty message, in the same layout as
            // the other failures.
            val result = String.format(Locale.getDefault(), StringDecoder.decode(""), tag, slot, error?.code ?: -1, error?.message ?: "")
            callback.onResult(result)
        }

        /**
         * Prepared only closes the AdReporter span and logs it; the callback is not called here,
         * and the result for a shown ad comes later from onAdClosed.
         */
        override fun onAdPrepared(ad: AdInfo) {
            super.onAdPrepared(ad)
            AdReporter.finish()
            EventReporter.reportEvent(StringDecoder.decode("") + tag + " " + slot + StringDecoder.decode(""))
        }
    }

    /**
     * Plain variant that does not use AdReporter, and its closed result has no skipped field.
     */
    class TimedVideoAdListener(
        private val tag: String,
        private val slot: String,
        private val activity: Activity,
        private val callback: ResultCallback,
        timeout: Long
    ) : OnceVideoAdSupport(timeout) {
        override fun onAdClosed(adInfo: AdInfo?, skipped: Boolean) {
            if (adInfo != null) {
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put(StringDecoder.decode(""), adInfo.source)
                    jsonObject.put(StringDecoder.decode(""), adInfo.position)
                    jsonObject.put(StringDecoder.decode(""), adInfo.ecpm)
                    jsonObject.put(StringDecoder.decode(""), adInfo.adType)
                    jsonObject.put(StringDecoder.decode(""), adInfo.sessionId)
                    jsonObject.put(StringDecoder.decode(""), adInfo.extra)
                    val result = String.format(Locale.getDefault(), StringDecoder.decode(""), tag, slot, jsonObject.toString())
                    callback.onResult(result)
                } catch (e: Exception) {
                    // the result is dropped if it cannot be built
                }
            } else {
                val result = String.format(Locale.getDefault(), StringDecoder.decode(""), tag, slot, -1, StringDecoder.decode(""))
                callback.onResult(result)
            }
            // Unlike the reporting variant, skipped appears in neither this event nor the result.
            EventReporter.reportEvent(StringDecoder.decode("") + tag + " " + slot + StringDecoder.decode("") + adInfo)
        }

        override fun onAdLoaded2() {
            EventReporter.reportEvent(StringDecoder.decode("") + tag + " " + slot + StringDecoder.decode(""))
        }

        override fun onAdInfoLoaded(failure: AdFailure) {}

        override fun onAdFailed2(errorMessage: String?) {
            EventReporter.reportEvent(StringDecoder.decode("") + tag + " " + slot + StringDecoder.decode("") + (errorMessage ?: ""))
            val result = String.format(Locale.getDefault(), StringDecoder.decode(""), tag, slot, -1, errorMessage ?: "")
            callback.onResult(result)
        }

        override fun onLoadTimeout() {
            super.onLoadTimeout()
            EventReporter.reportEvent(StringDecoder.decode("") + tag + " " + slot + StringDecoder.decode(""))
            val result = String.format(Locale.getDefault(), StringDecoder.decode(""), tag, slot, -1, StringDecoder.decode(""))
            callback.onResult(result)
        }

        override fun onAdPlayError(failure: AdFailure?, error: ErrorDetail?) {
            super.onAdPlayError(failure, error)
            EventReporter.reportEvent(StringDecoder.decode("") + tag + " " + slot + StringDecoder.decode("") + error?.code + " " + error?.message)
            val result = String.format(Locale.getDefault(), StringDecoder.decode(""), tag, slot, error?.code ?: -1, error?.message ?: "")
            callback.onResult(result)
        }

        /**
         * Only logs; the base onAdPrepared runs first.
         */
        override fun onAdPrepared(ad: AdInfo) {
            super.onAdPrepared(ad)
            EventReporter.reportEvent(StringDecoder.decode("") + tag + " " + slot + StringDecoder.decode(""))
        }
    }

    /**
     * Receives one formatted string for each ad outcome: closed, failed, timed out or play error.
     */
    interface ResultCallback {
        fun onResult(result: String)
    }

    /**
     * Does nothing at all for a Context that is not an Activity, so callers get no result in that
     * case.
     */
    fun loadOnceVideo(context: Context, entry: String, options: String, callback: ResultCallback) {
        if (context is Activity) {
            // options becomes the listener's tag and entry its slot; options is also the first
            // loadAdView argument, and the two trailing arguments are empty strings.
            TimedVideoAdListener(options, entry, context, callback, 10000L).loadAdView(context, options, "", "")
        }
    }

    fun loadOnceVideoWithReport(context: Context, entry: String, options: String, callback: ResultCallback) {
        if (context is Activity) {
            val support = TimedVideoAdListenerWithReport(options, entry, context, callback, 10000L)
            // start() runs before loadAdView so that a finish() triggered by any callback, even
            // one fired during the load call, matches this start.
            AdReporter.start()
            support.loadAdView(context, options, "", "")
        }
    }
}
