// Stand-in for XPopup 2.x's PopupPosition (not served by any registry).
package com.lxj.xpopup.enums

enum class PopupPosition { Left, Right }
