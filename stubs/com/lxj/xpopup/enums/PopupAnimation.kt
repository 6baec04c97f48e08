// Stand-in for XPopup 2.x's PopupAnimation (not served by any registry).
package com.lxj.xpopup.enums

enum class PopupAnimation { ScaleAlphaFromCenter, TranslateFromBottom, TranslateFromLeft, TranslateFromRight, NoAnimation }
