/*
 * An open, empty base class; subclasses supply all members.
 */
package com.talratra.guang.adsource.mediatomsource

open class RegexBase
