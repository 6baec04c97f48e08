// Stand-in for SmartRefresh 1.x's MaterialHeader (not served): a spinning progress circle.
package com.scwang.smartrefresh.header

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class MaterialHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs)
