/*
 * Exposes per-game operations through a bound Binder so that another process can drive a game
 * container by its game id. Each call looks up the Koin scope whose id is that game id. When the
 * scope exists, the call takes the GameContainerBridgeInterfaceProxy from it and forwards to it;
 * when it doesn't, the call does nothing or returns null or false. The sync and async calls choose
 * a container method by name through reflection and pass the args parsed as JSON. Async results go
 * back through a ResultCallback, either as progress or as completion. Creating the service also
 * starts GameBridgeServiceController.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.daltatix.yhyyb.game.bussiness.container.GameContainerBridgeInterfaceProxy
import com.talratra.guang.adsource.mediatomsource.GameBridge
import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.ResultCallback
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import org.json.JSONObject
import org.koin.android.ext.android.getKoin

class GameBridgeService : Service() {
    override fun onCreate() {
        super.onCreate()
        // onCreate runs before any onBind, so the binding toward the game process is started as
        // soon as this service exists.
        GameBridgeServiceController.instance.start(this)
    }

    /**
     * Every bind gets the same stub instance.
     */
    override fun onBind(intent: Intent?): IBinder = stubBinder

    private val stubBinder = object : GameBridge.Stub() {
        override fun hasContainer(sdkGameId: String?): Boolean {
            sdkGameId ?: return false
            // A game counts as having a container exactly when a scope with that id exists; the
            // container inside it is not resolved here.
            val scope = getKoin().getScopeOrNull(sdkGameId)
            return scope != null
        }

        override fun startGameLoading(sdkGameId: String?) {
            sdkGameId ?: return
            // Failures while resolving or starting the container are printed and swallowed, so the
            // remote caller sees no error.
            try {
                val scope = getKoin().getScopeOrNull(sdkGameId)
                val container = scope?.get<GameContainerBridgeInterfaceProxy>()
                container?.startGameLoading()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun showErrorView(sdkGameId: String?) {
            sdkGameId ?: return
            val scope = getKoin().getScopeOrNull(sdkGameId)
            val container = scope?.get<GameContainerBridgeInterfaceProxy>()
            container?.showErrorView()
        }

        override fun hideErrorView(sdkGameId: String?) {
            sdkGameId ?: return
            val scope = getKoin().getScopeOrNull(sdkGameId)
            val container = scope?.get<GameContainerBridgeInterfaceProxy>()
            container?.hideErrorView()
        }

        // Returns null when any argument is null, when no container is found, when parsing, lookup
        // or invocation throws, or when the invoked method returns null.
        override fun callMethodSync(sdkGameId: String?, methodName: String?, args: String?): String? {
            sdkGameId ?: return null
            methodName ?: return null
            args ?: return null
            var result: String? = null
            try {
                val scope = getKoin().getScopeOrNull(sdkGameId)
                val container = scope?.get<GameContainerBridgeInterfaceProxy>()
                if (container != null) {
                    // Invoke the container method by name with the JSON arguments
                    val params = JSONObject(args)
                    // Only a method declared on the container's own runtime class with exactly one
                    // JSONObject parameter matches; any other name or signature throws
                    // NoSuchMethodException, which becomes a null result.
                    val method = container.javaClass.getDeclaredMethod(methodName, JSONObject::class.java)
                    // Needed so that private container methods can be invoked too.
                    method.isAccessible = true
                    val returnResult = method.invoke(container, params)
                    // A Boolean result maps to one of two fixed strings, a String passes through,
                    // and any other non-null value is converted with toString.
                    if (returnResult is Boolean) {
                        result = if (returnResult) StringDecoder.decode("") else StringDecoder.decode("")
                    } else if (returnResult is String) {
                        result = returnResult
                    } else if (returnResult != null) {
                        result = returnResult.toString()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached on every path after the null checks, failures included, so the logged result
            // may be null.
            KeyValueStore.instance.log(StringDecoder.decode("") + methodName + StringDecoder.decode("") + args + StringDecoder.decode("") + result)
            return result
        }

        override fun callMethodAsync(
            sdkGameId: String?,
            methodName: String?,
            args: String?,
            callback: ResultCallback?
        ) {
            sdkGameId ?: return
            methodName ?: return
            args ?: return
            try {
                val scope = getKoin().getScopeOrNull(sdkGameId)
                val container = scope?.get<GameContainerBridgeInterfaceProxy>()
                if (container != null) {
                    // Invoke the container method by name with the JSON arguments and a result callback
                    val params = JSONObject(args)
                    // This requires the exact (JSONObject, JsCallback) signature; a method without
                    // the callback parameter is not found, and the ResultCallback is then never
                    // called.
                    val method = container.javaClass.getDeclaredMethod(
                        methodName,
                        JSONObject::class.java,
                        JsCallback::class.java
                    )
                    method.isAccessible = true
                    // The container decides when and how often this callback fires, which may be
                    // after this Binder call has already returned.
                    method.invoke(container, params, object : JsCallback {
                        override fun callback(data: JSONObject) {
                            try {
                                val value = data.toString()
                                // For a name in progressMethodNames, each invocation is sent as
                                // progress and may repeat; for any other name, the data is sent as
                                // completion.
                                if (progressMethodNames.contains(methodName)) {
                                    callback?.setProgressData(value)
                                } else {
                                    callback?.complete(value)
                                }
                                KeyValueStore.instance.log(StringDecoder.decode("") + methodName + StringDecoder.decode("") + args + StringDecoder.decode("") + value)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        // Methods whose callback reports progress instead of completing
        private val progressMethodNames = listOf(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
        )
    }
}
