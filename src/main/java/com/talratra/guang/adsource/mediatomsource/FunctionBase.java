/*
 * Declares an empty interface with no members, usable as a marker.
 */
package com.talratra.guang.adsource.mediatomsource;

public interface FunctionBase {
}
