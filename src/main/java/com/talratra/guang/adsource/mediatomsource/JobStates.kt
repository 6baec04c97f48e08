/*
 * String names for three job states: created, suspended and running.
 */
package com.talratra.guang.adsource.mediatomsource

const val STATE_CREATED = "CREATED"
const val STATE_SUSPENDED = "SUSPENDED"
const val STATE_RUNNING = "RUNNING"
