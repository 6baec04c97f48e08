/*
 * Holds the integer status and mode codes and the decoded string constants for this ad source, all
 * public static finals set once when the class is initialized. Each string field runs
 * StringDecoder.decode on its literal. The composite keys join a prefix or default name with one
 * or two further decoded parts, and ActivityTracker.isDebugMode() picks that prefix or name.
 * Static fields are set in textual order, so the literal fields come first and selectPrefix can
 * read configLiteral03 and configLiteral04 while the keys below are built.
 */
package com.talratra.guang.adsource.mediatomsource;

public class AdConfigKeys {
    /**
     * Several status codes share a value: statusCodeD and statusCodeG are both 99, and statusCodeH
     * and statusCodeI are both 91. Comparing a received code against these cannot tell such pairs
     * apart.
     */
    public static final int statusCodeC = 1;
    public static final int statusCodeD = 99;
    /**
     * statusCodeD0, statusCodeE0, statusCodeF0 and statusCodeG0 take the consecutive values 1 to
     * 4, and statusCodeD0 also equals statusCodeC.
     */
    public static final int statusCodeD0 = 1;
    public static final int statusCodeE = 0;
    public static final int statusCodeE0 = 2;
    public static final int statusCodeF = 90;
    public static final int statusCodeF0 = 3;
    public static final int statusCodeG = 99;
    public static final int statusCodeG0 = 4;
    public static final int statusCodeH = 91;
    public static final int statusCodeI = 91;
    /**
     * The two mode groups reuse the values 0, 1 and 2, so modeL equals modeO, modeM equals modeP
     * and modeN equals modeQ. A value alone does not say which group it came from.
     */
    public static final int modeL = 0;
    public static final int modeM = 1;
    public static final int modeN = 2;
    public static final int modeO = 0;
    public static final int modeP = 1;
    public static final int modeQ = 2;
    /**
     * Each literal is decoded once during class initialization and then kept, so later reads do
     * not call StringDecoder again.
     */
    public static final String configLiteral01 = StringDecoder.decode("");
    public static final String configLiteral02 = StringDecoder.decode("");
    public static final String configLiteral03 = StringDecoder.decode("");
    public static final String configLiteral04 = StringDecoder.decode("");
    public static final String configLiteral05 = StringDecoder.decode("");
    public static final String configLiteral06 = StringDecoder.decode("");
    public static final String configLiteral07 = StringDecoder.decode("");
    public static final String configLiteral08 = StringDecoder.decode("");
    public static final String configLiteral09 = StringDecoder.decode("");
    public static final String configLiteral10 = StringDecoder.decode("");
    public static final String configLiteral11 = StringDecoder.decode("");
    public static final String configLiteral12 = StringDecoder.decode("");
    public static final String configLiteral13 = StringDecoder.decode("");
    public static final String configLiteral14 = StringDecoder.decode("");
    public static final String configLiteral15 = StringDecoder.decode("");
    public static final String configLiteral16 = StringDecoder.decode("");
    public static final String configLiteral17 = StringDecoder.decode("");
    public static final String configLiteral18 = StringDecoder.decode("");
    public static final String configLiteral19 = StringDecoder.decode("");
    public static final String configLiteral20 = StringDecoder.decode("");
    public static final String configLiteral21 = StringDecoder.decode("");
    public static final String configLiteral22 = StringDecoder.decode("");
    public static final String configLiteral23 = StringDecoder.decode("");
    public static final String configLiteral24 = StringDecoder.decode("");
    public static final String configLiteral25 = StringDecoder.decode("");
    public static final String configLiteral26 = StringDecoder.decode("");
    public static final String configLiteral27 = StringDecoder.decode("");
    public static final String configLiteral28 = StringDecoder.decode("");
    public static final String configLiteral29 = StringDecoder.decode("");
    public static final String configLiteral30 = StringDecoder.decode("");
    public static final String configLiteral31 = StringDecoder.decode("");
    public static final String configLiteral32 = StringDecoder.decode("");
    public static final String configLiteral33 = StringDecoder.decode("");
    public static final String configLiteral34 = StringDecoder.decode("");
    public static final String configLiteral35 = StringDecoder.decode("");
    public static final String configLiteral36 = StringDecoder.decode("");
    public static final String configLiteral37 = StringDecoder.decode("");
    public static final String configLiteral38 = StringDecoder.decode("");
    public static final String configLiteral39 = StringDecoder.decode("");
    public static final String configLiteral40 = StringDecoder.decode("");
    public static final String configLiteral41 = StringDecoder.decode("");
    public static final String configLiteral42 = StringDecoder.decode("");
    public static final String configLiteral43 = StringDecoder.decode("");
    public static final String configLiteral44 = StringDecoder.decode("");
    public static final String configLiteral45 = StringDecoder.decode("");
    public static final String configLiteral46 = StringDecoder.decode("");
    public static final String configLiteral47 = StringDecoder.decode("");
    /**
     * These keys are fixed at class initialization because selectPrefix() is evaluated then. The
     * debug mode seen at that moment decides the prefix for the life of the loaded class, even if
     * isDebugMode() later returns something else. Each key is the prefix, then the first decoded
     * part, then the second.
     */
    public static final String compositeKey01 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKey02 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKey03 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKey04 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKey05 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKey06 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKey07 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKey08 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKey09 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKey10 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKey11 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKey12 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKey13 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKey14 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKey15 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKey16 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    /**
     * Built from the prefix and a single decoded part, unlike the keys above, which add two.
     */
    public static final String withdrawUrl = selectPrefix() + StringDecoder.decode("");
    public static final String signUrl = selectPrefix() + StringDecoder.decode("");
    /**
     * These keys start with selectDefaultName() instead of selectPrefix(), so their first segment
     * comes from a separate pair of debug and release strings.
     */
    public static final String compositeKeyVariantA01 = selectDefaultName() + StringDecoder.decode("");
    public static final String compositeKeyVariantA02 = selectDefaultName() + StringDecoder.decode("");
    public static final String compositeKeyVariantA03 = selectDefaultName() + StringDecoder.decode("");
    /**
     * Same shape as compositeKey01 to compositeKey16: the debug-dependent prefix followed by two
     * decoded parts.
     */
    public static final String compositeKeyVariantB01 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKeyVariantB02 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKeyVariantB03 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKeyVariantB04 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKeyVariantB05 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKeyVariantB06 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKeyVariantB07 = selectPrefix() + StringDecoder.decode("") + StringDecoder.decode("");
    public static final String compositeKeyVariantC01 = selectDefaultName() + StringDecoder.decode("");
    public static final String compositeKeyVariantC02 = selectDefaultName() + StringDecoder.decode("");
    public static final String compositeKeyVariantC03 = selectDefaultName() + StringDecoder.decode("");
    /**
     * Unlike the fields above, each call checks isDebugMode() again and decodes its literal anew,
     * so the result follows the mode at the time of the call.
     */
    public static String selectDefaultName() {
        if (ActivityTracker.isDebugMode()) {
	    return StringDecoder.decode("");
	} else {
	    return StringDecoder.decode("");
	}
    }
    /**
     * Returns configLiteral04 when debug mode is on and configLiteral03 otherwise. It reads those
     * fields directly, so a call from a static initializer placed above their declarations would
     * get null.
     */
    public static String selectPrefix() {
        if (ActivityTracker.isDebugMode()) {
	    return configLiteral04;
	} else {
	    return configLiteral03;
	}
    }
    /**
     * Makes the same debug or release choice as selectDefaultName and decodes a fresh literal on
     * every call.
     */
    public static String selectSuffix() {
        if (ActivityTracker.isDebugMode()) {
	    return StringDecoder.decode("");
	} else {
	    return StringDecoder.decode("");
	}
    }
}
