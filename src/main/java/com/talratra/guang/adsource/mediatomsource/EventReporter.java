/*
 * Builds named events with JSON parameters and hands them to ConversionTracker. Callers either
 * chain puts on an EventBuilder obtained from newEvent, or use one of the fixed-shape helpers,
 * which are themselves written on top of the builder. Every route ends in the same chain, send
 * then report then dispatch then ConversionTracker.trackEvent, so dispatch is the one point that
 * decides where events go. The class holds no mutable static state; each builder owns its own
 * parameter object. It also exposes a large block of static string constants that are decoded once
 * when the class is initialised.
 */
package com.talratra.guang.adsource.mediatomsource;

import org.json.JSONObject;

public class EventReporter {
    /**
     * Each of these 233 constants is computed exactly once, during static initialisation of
     * EventReporter, so the decoding cost is paid on first use of the class rather than on every
     * read. If StringDecoder.decode throws for any of them, class initialisation fails with
     * ExceptionInInitializerError, and every later use of EventReporter, including report and the
     * builder, fails with it.
     */
    public static final String constant1 = StringDecoder.decode("");
    public static final String constant2 = StringDecoder.decode("");
    public static final String constant3 = StringDecoder.decode("");
    public static final String constant4 = StringDecoder.decode("");
    public static final String constant5 = StringDecoder.decode("");
    public static final String constant6 = StringDecoder.decode("");
    public static final String constant7 = StringDecoder.decode("");
    public static final String constant8 = StringDecoder.decode("");
    public static final String constant9 = StringDecoder.decode("");
    public static final String constant10 = StringDecoder.decode("");
    public static final String constant11 = StringDecoder.decode("");
    public static final String constant12 = StringDecoder.decode("");
    public static final String constant13 = StringDecoder.decode("");
    public static final String constant14 = StringDecoder.decode("");
    public static final String constant15 = StringDecoder.decode("");
    public static final String constant16 = StringDecoder.decode("");
    public static final String constant17 = StringDecoder.decode("");
    public static final String constant18 = StringDecoder.decode("");
    public static final String constant19 = StringDecoder.decode("");
    public static final String constant20 = StringDecoder.decode("");
    public static final String constant21 = StringDecoder.decode("");
    public static final String constant22 = StringDecoder.decode("");
    public static final String constant23 = StringDecoder.decode("");
    public static final String constant24 = StringDecoder.decode("");
    public static final String constant25 = StringDecoder.decode("");
    public static final String constant26 = StringDecoder.decode("");
    public static final String constant27 = StringDecoder.decode("");
    public static final String constant28 = StringDecoder.decode("");
    public static final String constant29 = StringDecoder.decode("");
    public static final String constant30 = StringDecoder.decode("");
    public static final String constant31 = StringDecoder.decode("");
    public static final String constant32 = StringDecoder.decode("");
    public static final String constant33 = StringDecoder.decode("");
    public static final String constant34 = StringDecoder.decode("");
    public static final String constant35 = StringDecoder.decode("");
    public static final String constant36 = StringDecoder.decode("");
    public static final String constant37 = StringDecoder.decode("");
    public static final String constant38 = StringDecoder.decode("");
    public static final String constant39 = StringDecoder.decode("");
    public static final String constant40 = StringDecoder.decode("");
    public static final String constant41 = StringDecoder.decode("");
    public static final String constant42 = StringDecoder.decode("");
    public static final String constant43 = StringDecoder.decode("");
    public static final String constant44 = StringDecoder.decode("");
    public static final String constant45 = StringDecoder.decode("");
    public static final String constant46 = StringDecoder.decode("");
    public static final String constant47 = StringDecoder.decode("");
    public static final String constant48 = StringDecoder.decode("");
    public static final String constant49 = StringDecoder.decode("");
    public static final String constant50 = StringDecoder.decode("");
    public static final String constant51 = StringDecoder.decode("");
    public static final String constant52 = StringDecoder.decode("");
    public static final String constant53 = StringDecoder.decode("");
    public static final String constant54 = StringDecoder.decode("");
    public static final String constant55 = StringDecoder.decode("");
    public static final String constant56 = StringDecoder.decode("");
    public static final String constant57 = StringDecoder.decode("");
    public static final String constant58 = StringDecoder.decode("");
    public static final String constant59 = StringDecoder.decode("");
    public static final String constant60 = StringDecoder.decode("");
    public static final String constant61 = StringDecoder.decode("");
    public static final String constant62 = StringDecoder.decode("");
    public static final String constant63 = StringDecoder.decode("");
    public static final String constant64 = StringDecoder.decode("");
    public static final String constant65 = StringDecoder.decode("");
    public static final String constant66 = StringDecoder.decode("");
    public static final String constant67 = StringDecoder.decode("");
    public static final String constant68 = StringDecoder.decode("");
    public static final String constant69 = StringDecoder.decode("");
    public static final String constant70 = StringDecoder.decode("");
    public static final String constant71 = StringDecoder.decode("");
    public static final String constant72 = StringDecoder.decode("");
    public static final String constant73 = StringDecoder.decode("");
    public static final String constant74 = StringDecoder.decode("");
    public static final String constant75 = StringDecoder.decode("");
    public static final String constant76 = StringDecoder.decode("");
    public static final String constant77 = StringDecoder.decode("");
    public static final String constant78 = StringDecoder.decode("");
    public static final String constant79 = StringDecoder.decode("");
    public static final String constant80 = StringDecoder.decode("");
    public static final String constant81 = StringDecoder.decode("");
    public static final String constant82 = StringDecoder.decode("");
    public static final String constant83 = StringDecoder.decode("");
    public static final String constant84 = StringDecoder.decode("");
    public static final String constant85 = StringDecoder.decode("");
    public static final String constant86 = StringDecoder.decode("");
    public static final String constant87 = StringDecoder.decode("");
    public static final String constant88 = StringDecoder.decode("");
    public static final String constant89 = StringDecoder.decode("");
    public static final String constant90 = StringDecoder.decode("");
    public static final String constant91 = StringDecoder.decode("");
    public static final String constant92 = StringDecoder.decode("");
    public static final String constant93 = StringDecoder.decode("");
    public static final String constant94 = StringDecoder.decode("");
    public static final String constant95 = StringDecoder.decode("");
    public static final String constant96 = StringDecoder.decode("");
    public static final String constant97 = StringDecoder.decode("");
    public static final String constant98 = StringDecoder.decode("");
    public static final String constant99 = StringDecoder.decode("");
    public static final String constant100 = StringDecoder.decode("");
    public static final String constant101 = StringDecoder.decode("");
    public static final String constant102 = StringDecoder.decode("");
    public static final String constant103 = StringDecoder.decode("");
    public static final String constant104 = StringDecoder.decode("");
    public static final String constant105 = StringDecoder.decode("");
    public static final String constant106 = StringDecoder.decode("");
    public static final String constant107 = StringDecoder.decode("");
    public static final String constant108 = StringDecoder.decode("");
    public static final String constant109 = StringDecoder.decode("");
    public static final String constant110 = StringDecoder.decode("");
    public static final String constant111 = StringDecoder.decode("");
    public static final String constant112 = StringDecoder.decode("");
    public static final String constant113 = StringDecoder.decode("");
    public static final String constant114 = StringDecoder.decode("");
    public static final String constant115 = StringDecoder.decode("");
    public static final String constant116 = StringDecoder.decode("");
    public static final String constant117 = StringDecoder.decode("");
    public static final String constant118 = StringDecoder.decode("");
    public static final String constant119 = StringDecoder.decode("");
    public static final String constant120 = StringDecoder.decode("");
    public static final String constant121 = StringDecoder.decode("");
    public static final String constant122 = StringDecoder.decode("");
    public static final String constant123 = StringDecoder.decode("");
    public static final String constant124 = StringDecoder.decode("");
    public static final String constant125 = StringDecoder.decode("");
    public static final String constant126 = StringDecoder.decode("");
    public static final String constant127 = StringDecoder.decode("");
    public static final String constant128 = StringDecoder.decode("");
    public static final String constant129 = StringDecoder.decode("");
    public static final String constant130 = StringDecoder.decode("");
    public static final String constant131 = StringDecoder.decode("");
    public static final String constant132 = StringDecoder.decode("");
    public static final String constant133 = StringDecoder.decode("");
    public static final String constant134 = StringDecoder.decode("");
    public static final String constant135 = StringDecoder.decode("");
    public static final String constant136 = StringDecoder.decode("");
    public static final String constant137 = StringDecoder.decode("");
    public static final String constant138 = StringDecoder.decode("");
    public static final String constant139 = StringDecoder.decode("");
    public static final String constant140 = StringDecoder.decode("");
    public static final String constant141 = StringDecoder.decode("");
    public static final String constant142 = StringDecoder.decode("");
    public static final String constant143 = StringDecoder.decode("");
    public static final String constant144 = StringDecoder.decode("");
    public static final String constant145 = StringDecoder.decode("");
    public static final String constant146 = StringDecoder.decode("");
    public static final String constant147 = StringDecoder.decode("");
    public static final String constant148 = StringDecoder.decode("");
    public static final String constant149 = StringDecoder.decode("");
    public static final String constant150 = StringDecoder.decode("");
    public static final String constant151 = StringDecoder.decode("");
    public static final String constant152 = StringDecoder.decode("");
    public static final String constant153 = StringDecoder.decode("");
    public static final String constant154 = StringDecoder.decode("");
    public static final String constant155 = StringDecoder.decode("");
    public static final String constant156 = StringDecoder.decode("");
    public static final String constant157 = StringDecoder.decode("");
    public static final String constant158 = StringDecoder.decode("");
    public static final String constant159 = StringDecoder.decode("");
    public static final String constant160 = StringDecoder.decode("");
    public static final String constant161 = StringDecoder.decode("");
    public static final String constant162 = StringDecoder.decode("");
    public static final String constant163 = StringDecoder.decode("");
    public static final String constant164 = StringDecoder.decode("");
    public static final String constant165 = StringDecoder.decode("");
    public static final String constant166 = StringDecoder.decode("");
    public static final String constant167 = StringDecoder.decode("");
    public static final String constant168 = StringDecoder.decode("");
    public static final String constant169 = StringDecoder.decode("");
    public static final String constant170 = StringDecoder.decode("");
    public static final String constant171 = StringDecoder.decode("");
    public static final String constant172 = StringDecoder.decode("");
    public static final String constant173 = StringDecoder.decode("");
    public static final String constant174 = StringDecoder.decode("");
    public static final String constant175 = StringDecoder.decode("");
    public static final String constant176 = StringDecoder.decode("");
    public static final String constant177 = StringDecoder.decode("");
    public static final String constant178 = StringDecoder.decode("");
    public static final String constant179 = StringDecoder.decode("");
    public static final String constant180 = StringDecoder.decode("");
    public static final String constant181 = StringDecoder.decode("");
    public static final String constant182 = StringDecoder.decode("");
    public static final String constant183 = StringDecoder.decode("");
    public static final String constant184 = StringDecoder.decode("");
    public static final String constant185 = StringDecoder.decode("");
    public static final String constant186 = StringDecoder.decode("");
    public static final String constant187 = StringDecoder.decode("");
    public static final String constant188 = StringDecoder.decode("");
    public static final String constant189 = StringDecoder.decode("");
    public static final String constant190 = StringDecoder.decode("");
    public static final String constant191 = StringDecoder.decode("");
    public static final String constant192 = StringDecoder.decode("");
    public static final String constant193 = StringDecoder.decode("");
    public static final String constant194 = StringDecoder.decode("");
    public static final String constant195 = StringDecoder.decode("");
    public static final String constant196 = StringDecoder.decode("");
    public static final String constant197 = StringDecoder.decode("");
    public static final String constant198 = StringDecoder.decode("");
    public static final String constant199 = StringDecoder.decode("");
    public static final String constant200 = StringDecoder.decode("");
    public static final String constant201 = StringDecoder.decode("");
    public static final String constant202 = StringDecoder.decode("");
    public static final String constant203 = StringDecoder.decode("");
    public static final String constant204 = StringDecoder.decode("");
    public static final String constant205 = StringDecoder.decode("");
    public static final String constant206 = StringDecoder.decode("");
    public static final String constant207 = StringDecoder.decode("");
    public static final String constant208 = StringDecoder.decode("");
    public static final String constant209 = StringDecoder.decode("");
    public static final String constant210 = StringDecoder.decode("");
    public static final String constant211 = StringDecoder.decode("");
    public static final String constant212 = StringDecoder.decode("");
    public static final String constant213 = StringDecoder.decode("");
    public static final String constant214 = StringDecoder.decode("");
    public static final String constant215 = StringDecoder.decode("");
    public static final String constant216 = StringDecoder.decode("");
    public static final String constant217 = StringDecoder.decode("");
    public static final String constant218 = StringDecoder.decode("");
    public static final String constant219 = StringDecoder.decode("");
    public static final String constant220 = StringDecoder.decode("");
    public static final String constant221 = StringDecoder.decode("");
    public static final String constant222 = StringDecoder.decode("");
    public static final String constant223 = StringDecoder.decode("");
    public static final String constant224 = StringDecoder.decode("");
    public static final String constant225 = StringDecoder.decode("");
    public static final String constant226 = StringDecoder.decode("");
    public static final String constant227 = StringDecoder.decode("");
    public static final String constant228 = StringDecoder.decode("");
    public static final String constant229 = StringDecoder.decode("");
    public static final String constant230 = StringDecoder.decode("");
    public static final String constant231 = StringDecoder.decode("");
    public static final String constant232 = StringDecoder.decode("");
    public static final String constant233 = StringDecoder.decode("");

    // ==================== Report ====================

    public static void report(String eventName, JSONObject params) {

        // Public entry for callers that already hold a complete JSONObject. It skips the builder
        // entirely, so params goes on as given, without the per-key exception swallowing the
        // builder applies. Forwarding through dispatch instead of calling the tracker directly
        // keeps this path and EventBuilder.send on the same route.
        dispatch(eventName, params);

    }

    // ==================== Builder ====================
    public static EventBuilder newEvent(String eventName) {
        // Starts a fluent event. Nothing is reported until send is called on the returned builder,
        // so a chain that never reaches send produces no event.
        return new EventBuilder(eventName);
    }

    /**
     * Accumulates parameters for one event name and reports them on send. It is a static nested
     * class, so it needs no EventReporter instance, and it has no synchronisation, so one builder
     * should be filled from a single thread.
     */
    public static final class EventBuilder {
        /**
         * Fixed at construction; every send from this builder reports under this same name.
         */
        private final String eventName;
        /**
         * Holds the parameters collected so far. It is created empty per builder, so separate
         * builders never share keys.
         */
        private final JSONObject params;

        public EventBuilder(String name) {
            this.eventName = name;
            // A fresh empty object, so an event built with no puts is reported with an empty
            // parameter set, not a null one.
            this.params = new JSONObject();
        }

        /**
         * Adds a string field and returns this so calls can be chained. With org.json, a null
         * value removes any existing mapping for the key instead of storing null. So reportEvent
         * called with a null sourceId sends the event with no sourceId key at all.
         */
        public EventBuilder putString(String key, String value) {
            // Any exception thrown by put is caught and dropped, so a rejected pair (for example
            // one with a null key) is simply missing from the params, and the chain carries on
            // instead of aborting the whole event.
            try { params.put(key, value); } catch (Exception ignored) {}
            return this;
        }

        /**
         * Stores the int as a JSON number. An int can always be represented, so in practice only a
         * rejected key can make this put fail, and that failure is swallowed as with putString.
         */
        public EventBuilder putInt(String key, int value) {
            try { params.put(key, value); } catch (Exception ignored) {}
            return this;
        }

        /**
         * Stores the long unchanged. Very large values stay exact in the JSONObject itself, but
         * how they survive any later conversion depends on the receiving tracker.
         */
        public EventBuilder putLong(String key, long value) {
            try { params.put(key, value); } catch (Exception ignored) {}
            return this;
        }

        /**
         * org.json rejects NaN and infinite doubles by throwing. Here that exception is swallowed,
         * so putDouble("x", Double.NaN) leaves the key "x" absent rather than failing the event.
         */
        public EventBuilder putDouble(String key, double value) {
            try { params.put(key, value); } catch (Exception ignored) {}
            return this;
        }

        /**
         * Generic variant for values that have no typed helper, such as nested JSONObject or
         * JSONArray values or boxed numbers. A null value removes the key, the same as in
         * putString, and a value org.json rejects is silently skipped.
         */
        public EventBuilder put(String key, Object value) {
            try { params.put(key, value); } catch (Exception ignored) {}
            return this;
        }

        /**
         * Reports the name and the parameters as they stand at the moment of the call. Nothing
         * marks the builder as used, so calling send twice reports twice, and any puts made
         * between the calls appear in the second report.
         */
        public void send() {
            report(eventName, params);
        }
    }

    /**
     * Single-argument form. The caller's name is written to the log and then carried as a string
     * field of an event whose own name comes from StringDecoder, so every call through this
     * overload is reported under one fixed event name. The three-argument overload differs: there
     * the caller's name becomes the event name itself.
     */
    public static void reportEvent(String eventName) {
        // The log entry is written before the event is built, so it appears even when the put of
        // eventName is dropped by the builder's exception handling.
        Logger.log(StringDecoder.decode(""), eventName);
        // The event name and the field key are both decoded on each call here, not taken from the
        // static constants above.
        newEvent(StringDecoder.decode("")).putString(StringDecoder.decode(""), eventName).send();
    }

    /**
     * Reports under the caller's own event name with exactly two string fields. A null for either
     * argument drops that key from the event instead of sending a null value.
     */
    public static void reportEvent(String eventName, String sourceId, String sourceType) {
        newEvent(eventName).putString("sourceId", sourceId).putString("sourceType", sourceType).send();
    }

    /**
     * The status argument becomes the event name, so callers distinguish different states by event
     * name rather than by a field. A call such as reportNeedTime(status, id, type, 3) sends the
     * event named by status with sourceId, sourceType and count=3. The count key is always
     * present, because an int put cannot be rejected for its value.
     */
    public static void reportNeedTime(String status, String sourceId, String sourceType, int count) {
        newEvent(status).putString("sourceId", sourceId).putString("sourceType", sourceType).putInt("count", count).send();
    }

    /**
     * Sole hand-off to ConversionTracker, reached by both report and EventBuilder.send. Any
     * exception thrown by trackEvent is not caught here, so it propagates back through report or
     * send to whoever triggered the event.
     */
    private static void dispatch(String eventName, JSONObject params) {
        ConversionTracker.trackEvent(eventName, params);
    }
}
