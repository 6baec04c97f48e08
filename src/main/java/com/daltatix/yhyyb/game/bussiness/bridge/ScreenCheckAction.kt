/*
 * Acts on the three values a screen check yields, using the bridge and the triggering ad JSON
 * given at construction. Report fields come from that JSON, the new value passed in and the
 * session tracker's config, while the upload carries only the new params.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.GameSessionTracker
import com.talratra.guang.adsource.mediatomsource.ServiceLocator
import com.talratra.guang.adsource.mediatomsource.StringDecoder

import org.json.JSONObject

// Result handler of the screen check started by try2ScreenCheck: reports the event and uploads the new params.
internal class ScreenCheckAction(
    private val bridge: WebBridgeInterfaceImp,
    private val jsonObject: JSONObject
) : (Boolean, String, String) -> Unit {
    /**
     * When isNewCache is false nothing happens, even if newAppParams is non-empty.
     */
    override fun invoke(isNewCache: Boolean, newBiCpm: String, newAppParams: String) {

        if (isNewCache) {
            val context =  bridge.iBridgeCallback.getContextInstance()

            // A null context skips only the event report; the upload below still runs.
            context?.let {
                // The tracker is looked up by the context's toString() value; if it is null,
                // source id and type fall back to empty strings.
                val configService = ServiceLocator.getService<GameSessionTracker>(it.toString())
                // Missing keys in the ad JSON give an empty string and -1 rather than throwing.
                val appParams = JSONObject().also { obj ->
                    obj.put(StringDecoder.decode(""), jsonObject.optString(StringDecoder.decode(""), ""))
                    obj.put(StringDecoder.decode(""), jsonObject.optInt(StringDecoder.decode(""), -1))
                    obj.put(StringDecoder.decode(""), newBiCpm)
                    obj.put(StringDecoder.decode(""), configService?.getConfig()?.sourceId ?: "")
                    obj.put(
                        StringDecoder.decode(""), configService?.getConfig()?.sourceType ?: ""
                    )
                }
                EventReporter.report(
                    StringDecoder.decode(""), appParams
                )
            }

            if (newAppParams.isNotEmpty()) {
                // The counter is raised before the upload is handed to the proxy.
                GameBusinessStore.incrementDefaultKeyCount()
                bridge.bridgeInterfaceProxy.webScreenCheckUpload(JSONObject().apply {
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), newAppParams)
                })

            }

        }


    }
}
