/*
 * Empty abstract base with no members.
 */
package com.talratra.guang.adsource.mediatomsource

abstract class BaseModel
