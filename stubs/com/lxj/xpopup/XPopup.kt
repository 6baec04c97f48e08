// Stand-in for the XPopup 2.x library (not served by any registry): the builder members this app calls.
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.impl.ConfirmPopupView
import com.lxj.xpopup.interfaces.OnConfirmListener

class XPopup {
    class Builder(private val context: Context) {
        private val info = PopupInfo()
        fun dismissOnBackPressed(b: Boolean) = apply { info.isDismissOnBackPressed = b }
        fun dismissOnTouchOutside(b: Boolean) = apply { info.isDismissOnTouchOutside = b }
        fun hasShadowBg(b: Boolean) = apply { info.hasShadowBg = b }
        /**
         * The argument is ignored here, so no blurred background is ever drawn, unlike XPopup,
         * whose builder stores the flag and blurs behind the popup.
         */
        fun hasBlurBg(b: Boolean) = this
        fun hasStatusBar(b: Boolean) = apply { info.hasStatusBar = b }
        fun shadowBgColor(c: Int) = apply { info.shadowBgColor = c }
        fun statusBarBgColor(c: Int) = apply { info.statusBarBgColor = c }
        fun navigationBarColor(c: Int) = apply { info.navigationBarColor = c }
        fun popupAnimation(a: PopupAnimation?) = apply { info.popupAnimation = a }
        fun popupPosition(p: PopupPosition?) = apply { info.popupPosition = p }
        fun isDestroyOnDismiss(b: Boolean) = apply { info.isDestroyOnDismiss = b }
        fun autoOpenSoftInput(b: Boolean) = apply { info.autoOpenSoftInput = b }
        fun asCustom(popup: BasePopupView): BasePopupView = popup.also { it.popupInfo = info }
        fun asConfirm(title: CharSequence?, content: CharSequence?, listener: OnConfirmListener?) =
            ConfirmPopupView(context, title, content, listener).also { it.popupInfo = info }
    }
}
