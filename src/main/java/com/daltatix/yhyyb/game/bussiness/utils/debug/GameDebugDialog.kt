package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.content.Context
import com.lxj.xpopup.XPopup

/** Shows the debug information of the running game container. */
object GameDebugDialog {
    fun show(context: Context, info: String) {
        XPopup.Builder(context).asConfirm(null, info, null).show()
    }
}
