/*
 * Empty marker interface with no members.
 */
package com.talratra.guang.adsource.mediatomsource

interface AdCallbackBase
