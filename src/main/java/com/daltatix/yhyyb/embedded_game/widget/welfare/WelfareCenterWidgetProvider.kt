/*
 * Widget provider for the welfare center kind, code 3, built on BaseAppWidgetProvider.
 */
package com.daltatix.yhyyb.embedded_game.widget.welfare

import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode
import com.daltatix.yhyyb.embedded_game.widget.BaseAppWidgetProvider

class WelfareCenterWidgetProvider : BaseAppWidgetProvider(AddWidgetRequestCode.WELFARE_CENTER.code)
