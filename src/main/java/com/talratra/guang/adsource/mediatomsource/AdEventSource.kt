/*
 * Declares an event-source contract that adds no members to AdCallbackBase.
 */
package com.talratra.guang.adsource.mediatomsource

interface AdEventSource : AdCallbackBase {

}
