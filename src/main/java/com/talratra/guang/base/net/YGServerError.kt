/*
 * A Volley error that carries a numeric error code beside its message.
 */
package com.talratra.guang.base.net

import com.android.volley.VolleyError

class YGServerError(val errorCode: Int, message: String?) : VolleyError(message)
