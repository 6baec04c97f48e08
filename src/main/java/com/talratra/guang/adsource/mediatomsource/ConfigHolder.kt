/*
 * Exposes Defaults.delay as internal defaultConfig, seen from Java under class ConfigHolder.
 */
@file:JvmName("ConfigHolder")

package com.talratra.guang.adsource.mediatomsource

internal val defaultConfig: Delay = Defaults.delay
