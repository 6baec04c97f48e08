/*
 * Volley's default retry policy, built from a timeout, a retry count and a backoff multiplier.
 */
package com.talratra.guang.adsource.mediatomsource

import com.android.volley.DefaultRetryPolicy

class RequestRetryPolicy(timeoutMs: Int, maxRetries: Int, backoffMultiplier: Float) :
    DefaultRetryPolicy(timeoutMs, maxRetries, backoffMultiplier)
