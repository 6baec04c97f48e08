/*
 * A class with no fields or members; its instances carry only identity.
 */
package com.talratra.guang.adsource.mediatomsource

class EmptyHolder
