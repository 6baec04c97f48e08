/*
 * Empty interface with no methods, so implementers provide nothing.
 */
package com.talratra.guang.adsource.mediatomsource

interface AdViewListener
