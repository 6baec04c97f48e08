/*
 * Reads and writes small typed values (strings, booleans, ints, longs and floats) in key-value
 * stores obtained from PrefsProvider. Three kinds of store appear: the default store from
 * getDefaultMmkv, a store chosen by name through getMmkv, and a store chosen by name through
 * getMmkvWithOptions. Where a String parameter is handed to getMmkv or getMmkvWithOptions, it
 * picks the store, and the entry key inside it comes from StringDecoder.decode. Every call fetches
 * its store from PrefsProvider again, so nothing is cached here, and counters are updated as a
 * separate read followed by a write. Date checks format the current time with
 * TimeUtils.millis2String and compare it as text to a stored string, so a save method has to run
 * after a check before later checks on the same day can return false.
 */
package com.talratra.guang.adsource.mediatomsource

import android.app.Application
import com.blankj.utilcode.util.TimeUtils
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

/**
 * A Kotlin object with no fields, so the single instance holds no state of its own; everything
 * persists in the stores, and every method except getBooleanFromApplication and
 * setDefaultTrueForApplication reaches them through GameBusinessSdk.application.
 */
object GameBusinessStore {

    /**
     * Returns "" both when the entry is absent and when getString yields null, so callers never
     * receive null.
     */
    fun getStringFromStore(key: String): String {
        return PrefsProvider.getMmkv(GameBusinessSdk.application, key)
            .getString(StringDecoder.decode(""), "")?:""
    }

    /**
     * The key argument selects the store passed to getMmkv; the boolean itself goes under the
     * decoded entry key inside that store.
     */
    fun setBooleanInStore(nextValue: Boolean, key: String) {
        PrefsProvider.getMmkv(GameBusinessSdk.application, key)
            .putBoolean(StringDecoder.decode(""), nextValue)
    }

    /**
     * Reads from the default store with 0L as the fallback for an absent entry.
     */
    fun loadDefaultLong() {
        PrefsProvider.getDefaultMmkv(GameBusinessSdk.application).getLong(StringDecoder.decode(""), 0L)
    }

    /**
     * Writes to the store from getMmkvWithOptions rather than getMmkv, so it reaches a different
     * provider path than setBooleanInStore even for the same name.
     */
    fun setBooleanInProcessStore(nextValue: Boolean, key: String) {
        PrefsProvider.getMmkvWithOptions(GameBusinessSdk.application, key)
            .putBoolean(StringDecoder.decode(""), nextValue)
    }

    /**
     * An absent entry reads as 0.
     */
    fun getDefaultInt(): Int {
        return PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
            .getInt(StringDecoder.decode(""), 0)
    }

    fun setDefaultBoolean(value: Boolean) {
        PrefsProvider.getDefaultMmkv(GameBusinessSdk.application).putBoolean(StringDecoder.decode(""), value)
    }

    fun readDefaultLong() {
        PrefsProvider.getDefaultMmkv(GameBusinessSdk.application).getLong(StringDecoder.decode(""), 0L)
    }

    fun setDefaultFlag(value: Boolean) {
        PrefsProvider.getDefaultMmkv(GameBusinessSdk.application).putBoolean(StringDecoder.decode(""), value)
    }

    fun setDefaultEnabled(value: Boolean) {
        PrefsProvider.getDefaultMmkv(GameBusinessSdk.application).putBoolean(StringDecoder.decode(""), value)
    }

    /**
     * The entry key is the decoded prefix followed by the decimal text of index, so index 12
     * appends "12" and each index gets its own entry in the store named by baseKey; an absent
     * entry reads as 0L.
     */
    fun getLongForIndexedKey(baseKey: String, index: Long): Long {
        return PrefsProvider.getMmkv(GameBusinessSdk.application, baseKey)
            .getLong(StringDecoder.decode("") + index, 0L)
    }

    /**
     * Uses the same prefix-plus-index key scheme as getLongForIndexedKey but reads an Int, with 0
     * for an absent entry.
     */
    fun getIntForIndexedKey(baseKey: String, index: Long): Int {
        return PrefsProvider.getMmkv(GameBusinessSdk.application, baseKey)
            .getInt(StringDecoder.decode("") + index, 0)
    }

    fun setBooleanInAltStore(value: Boolean, key: String) {
        PrefsProvider.getMmkv(GameBusinessSdk.application, key).putBoolean(StringDecoder.decode(""), value)
    }

    fun getDefaultCounter(): Int {
        return PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
            .getInt(StringDecoder.decode(""), 0)
    }

    fun setBooleanInSharedStore(nextValue: Boolean, key: String) {
        PrefsProvider.getMmkv(GameBusinessSdk.application, key)
            .putBoolean(StringDecoder.decode(""), nextValue)
    }

    fun getProcessInt(): Int {
        return PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
            .getInt(StringDecoder.decode(""), 0)
    }

    fun setDefaultActive(value: Boolean) {
        PrefsProvider.getDefaultMmkv(GameBusinessSdk.application).putBoolean(StringDecoder.decode(""), value)
    }

    fun incrementDefaultInt() {
        val prefs = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        val value = prefs.getInt(StringDecoder.decode(""), 0)
        // A stored negative value restarts the count at 1 instead of moving up from it: -4 becomes
        // 1, 0 becomes 1 and 6 becomes 7. At Int.MAX_VALUE the Kotlin addition wraps to
        // Int.MIN_VALUE, and the following call then writes 1.
        prefs.putInt(StringDecoder.decode(""), if (value >= 0) value + 1 else 1)
    }

    fun setDefaultLong(value: Long) {
        PrefsProvider.getDefaultMmkv(GameBusinessSdk.application).putLong(StringDecoder.decode(""), value)
    }

    fun getBooleanFromStore(key: String): Boolean {
        return PrefsProvider.getMmkv(GameBusinessSdk.application, key)
            .getBoolean(StringDecoder.decode(""), false)
    }

    /**
     * Returns true whenever the string stored in the getMmkvWithOptions store named by version
     * differs from GameBusinessSdk.getChannelId(). An absent entry reads as "", so a fresh store
     * reports a change for any non-empty channel id.
     */
    fun isProcessVersionChanged(version: String): Boolean {
        val currentVersion = GameBusinessSdk.getChannelId()
        return PrefsProvider.getMmkvWithOptions(GameBusinessSdk.application, version)
            .getString(StringDecoder.decode(""), "") != currentVersion
    }

    fun getDefaultBoolean(): Boolean {
        return PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
            .getBoolean(StringDecoder.decode(""), false)
    }

    // True when the stored date string differs from today's formatted date.
    fun isDateChanged(): Boolean {
        val mmkv = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        // The date pattern comes from StringDecoder, and the result is compared as formatted text,
        // so "changed" means whatever the pattern prints differs. An absent stored value reads as
        // "", which differs from any non-empty formatted date.
        val todayStr = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""))
        val lastStr = mmkv.getString(StringDecoder.decode(""), "")
        return todayStr != lastStr
    }

    /**
     * Here the caller's key is the entry key itself in the default store, not a store name, and an
     * absent entry reads as true.
     */
    fun getBooleanOrTrue(key: String): Boolean {
        return PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
            .getBoolean(key, true)
    }

    /**
     * Same text comparison as isDateChanged, so a fresh store returns true because its stored
     * fallback is "".
     */
    fun isDateChangedDefault(): Boolean {
        val mmkv = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        val today = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""))
        val savedDate = mmkv.getString(StringDecoder.decode(""), "")
        return today != savedDate
    }

    fun getDefaultFlag(): Boolean {
        return PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
            .getBoolean(StringDecoder.decode(""), false)
    }

    /**
     * Returns true until a date string equal to today's formatted text has been stored under the
     * key it reads.
     */
    fun isDateChangedAlt(): Boolean {
        val pref = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        val today = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""))
        val lastStored = pref.getString(StringDecoder.decode(""), "")
        return today != lastStored
    }

    fun getDefaultFlagAlt(): Boolean {
        return PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
            .getBoolean(StringDecoder.decode(""), false)
    }

    fun isDateChangedShared(): Boolean {
        val mmkv = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        val today = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""))
        val stored = mmkv.getString(StringDecoder.decode(""), "")
        return today != stored
    }

    fun getDefaultFlagShared(): Boolean {
        return PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
            .getBoolean(StringDecoder.decode(""), false)
    }

    /**
     * The float is stored in the store named by key; getFloatFromStore reads it back with 1.0f as
     * the fallback, not 0f.
     */
    fun setFloatInStore(value: Float, key: String) {
        PrefsProvider.getMmkv(GameBusinessSdk.application, key)
            .putFloat(StringDecoder.decode(""), value)
    }

    fun getDefaultFlagTwo(): Boolean {
        return PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
            .getBoolean(StringDecoder.decode(""), false)
    }

    /**
     * Stores the value exactly as given, including negative values, which incrementDefaultInt
     * would later turn into 1.
     */
    fun setDefaultInt(value: Int) {
        PrefsProvider.getDefaultMmkv(GameBusinessSdk.application).putInt(StringDecoder.decode(""), value)
    }

    fun getDefaultFlagThree(): Boolean {
        return PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
            .getBoolean(StringDecoder.decode(""), false)
    }

    fun addLongForIndexedKey(prefKey: String, delta: Long, id: Long) {
        val mmkv = PrefsProvider.getMmkv(GameBusinessSdk.application, prefKey)
        val keySuffix = StringDecoder.decode("") + id
        val current = mmkv.getLong(keySuffix, 0L)
        // Adds delta to the long at prefix-plus-id, counting an absent entry as 0: stored 10 with
        // delta 5 gives 15, and a negative delta subtracts. The sum wraps past Long.MAX_VALUE
        // under Kotlin arithmetic.
        mmkv.putLong(keySuffix, current + delta)
    }

    /**
     * Opens the default store through the passed Application instead of
     * GameBusinessSdk.application; an absent entry reads as false.
     */
    fun getBooleanFromApplication(app: Application): Boolean {
        return PrefsProvider.getDefaultMmkv(app)
            .getBoolean(StringDecoder.decode(""), false)
    }

    /**
     * Both this and setIntInSharedStore pass their String argument to getMmkv as the store name
     * and write the int under the decoded entry key.
     */
    fun setIntInStore(value: Int, key: String) {
        val mmkv = PrefsProvider.getMmkv(GameBusinessSdk.application, key)
        mmkv.putInt(StringDecoder.decode(""), value)
    }

    fun setIntInSharedStore(value: Int, storeName: String) {
        val mmkv = PrefsProvider.getMmkv(GameBusinessSdk.application, storeName)
        mmkv.putInt(StringDecoder.decode(""), value)
    }

    /**
     * Writes only true; these methods set false only through the value-taking setters or
     * consumeDefaultFlag.
     */
    fun setBooleanTrueInStore(key: String) {
        val mmkv = PrefsProvider.getMmkv(GameBusinessSdk.application, key)
        mmkv.putBoolean(StringDecoder.decode(""), true)
    }

    fun setDefaultTrue() {
        val mmkv = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        mmkv.putBoolean(StringDecoder.decode(""), true)
    }

    fun saveDefaultDate() {
        val mmkv = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        // Stores today's date text in the decoded pattern. Running this after a date check makes
        // later checks on the same day return false, provided the check reads this entry and uses
        // the same pattern.
        val dateStr = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""))
        mmkv.putString(StringDecoder.decode(""), dateStr)
    }

    fun markDefaultShown() {
        val mmkv = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        mmkv.putBoolean(StringDecoder.decode(""), true)
    }

    fun saveDateString() {
        val prefs = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        val dateStr = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""))
        prefs.putString(StringDecoder.decode(""), dateStr)
    }

    fun markDefaultAccepted() {
        val mmkv = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        mmkv.putBoolean(StringDecoder.decode(""), true)
    }

    /**
     * An absent entry counts as 0, so the first call stores 1. There is no lower bound or reset
     * here, unlike incrementDefaultInt.
     */
    fun incrementIntInStore(key: String) {
        val mmkv = PrefsProvider.getMmkv(GameBusinessSdk.application, key)
        val current = mmkv.getInt(StringDecoder.decode(""), 0)
        mmkv.putInt(StringDecoder.decode(""), current + 1)
    }

    fun markDefaultGranted() {
        val mmkv = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        mmkv.putBoolean(StringDecoder.decode(""), true)
    }

    fun incrementIntInAltStore(key: String) {
        val pref = PrefsProvider.getMmkv(GameBusinessSdk.application, key)
        val current = pref.getInt(StringDecoder.decode(""), 0)
        pref.putInt(StringDecoder.decode(""), current + 1)
    }

    /**
     * Counts up from 0 with no reset, so after three calls on a fresh store the entry holds 3.
     */
    fun incrementDefaultCounter() {
        val defaultPrefs = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        val count = defaultPrefs.getInt(StringDecoder.decode(""), 0)
        defaultPrefs.putInt(StringDecoder.decode(""), count + 1)
    }

    fun incrementDefaultCount() {
        val mmkv = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        val count = mmkv.getInt(StringDecoder.decode(""), 0)
        mmkv.putInt(StringDecoder.decode(""), count + 1)
    }

    fun markDefaultEnabled() {
        val mmkv = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        // The key is decoded once and reused, so this write lands on exactly the entry named by
        // that single result.
        val key = StringDecoder.decode("")
        mmkv.putBoolean(key, true)
    }

    fun incrementIntForIndexedKey(filename: String, id: Long) {
        val prefs = PrefsProvider.getMmkv(GameBusinessSdk.application, filename)
        // Gives each id its own counter in the store named by filename: the first call for id 42
        // stores 1 under the prefix followed by "42".
        val keySuffix = StringDecoder.decode("") + id
        val currentValue = prefs.getInt(keySuffix, 0)
        prefs.putInt(keySuffix, currentValue + 1)
    }

    fun saveDateDefault() {
        val pref = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        val today = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""))
        pref.putString(StringDecoder.decode(""), today)
    }

    fun incrementDefaultKeyCount() {
        val prefs = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        val defaultKey = StringDecoder.decode("")
        // Reading and writing reuse one decoded key, so both steps always touch the same entry.
        val current = prefs.getInt(defaultKey, 0)
        prefs.putInt(defaultKey, current + 1)
    }

    fun saveDateStringB() {
        val prefs = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        val dateStr = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""))
        prefs.putString(StringDecoder.decode(""), dateStr)
    }

    fun incrementProcessCount() {
        val mmkv = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        val key = StringDecoder.decode("")
        val currentValue = mmkv.getInt(key, 0)
        // The single decoded key is shared by the read and the write, which keeps the increment on
        // one entry.
        mmkv.putInt(key, currentValue + 1)
    }

    fun incrementIntInProcessStore(key: String) {
        // Same counter step as incrementIntInStore, but on the getMmkvWithOptions store with that
        // name.
        val mmkv = PrefsProvider.getMmkvWithOptions(GameBusinessSdk.application, key)
        val current = mmkv.getInt(StringDecoder.decode(""), 0)
        mmkv.putInt(StringDecoder.decode(""), current + 1)
    }

    fun resetDefaultInt() {
        val mmkv = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        // Writes 0 instead of removing the entry; readers with a 0 fallback see the same value
        // either way.
        mmkv.putInt(StringDecoder.decode(""), 0)
    }

    fun setLongInStore(nextValue: Long, key: String) {
        PrefsProvider.getMmkv(GameBusinessSdk.application, key)
            .putLong(StringDecoder.decode(""), nextValue)
    }

    fun resetDefaultCount() {
        val mmkv = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        mmkv.putInt(StringDecoder.decode(""), 0)
    }

    fun incrementIntInStoreTwo(key: String) {
        val mmkv = PrefsProvider.getMmkvWithOptions(GameBusinessSdk.application, key)
        val current = mmkv.getInt(StringDecoder.decode(""),0)
        mmkv.putInt(StringDecoder.decode(""), current + 1)
    }

    fun decrementDefaultInt() {
        val prefs = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        val value = prefs.getInt(StringDecoder.decode(""), 0)
        // Floors at 0: 3 becomes 2, 0 stays 0, and a stored -5 becomes 0.
        prefs.putInt(StringDecoder.decode(""), if (value > 0) value - 1 else 0)
    }

    fun setDefaultString(nextValue: String) {
        // Stores the string as given; getDefaultString returns "" for an absent entry.
        PrefsProvider.getDefaultMmkv(GameBusinessSdk.application).putString(StringDecoder.decode(""), nextValue)
    }

    fun getDefaultIntB(): Int {
        return PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
            .getInt(StringDecoder.decode(""), 0)
    }

    /**
     * The first argument names the getMmkv store, and value goes under the decoded entry key.
     */
    fun setStringInStore(key: String, value: String) {
        PrefsProvider.getMmkv(GameBusinessSdk.application, key)
            .putString(StringDecoder.decode(""), value)
    }

    fun getDefaultIntForKey(key: String): Int {
        // Reads the caller's key directly from the default store; setDefaultIntForKey writes
        // entries the same way, and an absent entry reads as 0.
        return PrefsProvider.getDefaultMmkv(GameBusinessSdk.application).getInt(key, 0)
    }

    fun setStringInAltStore(key: String, value: String) {
        val mmkv = PrefsProvider.getMmkv(GameBusinessSdk.application, key)
        mmkv.putString(StringDecoder.decode(""), value)
    }

    fun getIntInStore(key: String): Int {
        val mmkv = PrefsProvider.getMmkv(GameBusinessSdk.application, key)
        return mmkv.getInt(StringDecoder.decode(""), 0)
    }

    /**
     * Opens the default store through the passed Application rather than
     * GameBusinessSdk.application.
     */
    fun setDefaultTrueForApplication(application: Application) {
        PrefsProvider.getDefaultMmkv(application).putBoolean(StringDecoder.decode(""), true)
    }

    fun getIntInStoreAlt(key: String): Int {
        val sp = PrefsProvider.getMmkv(GameBusinessSdk.application, key)
        return sp.getInt(StringDecoder.decode(""), 0)
    }

    fun setVersionInProcessStore(version: String) {
        val currentVersion = GameBusinessSdk.getChannelId()
        // Records GameBusinessSdk.getChannelId() in the getMmkvWithOptions store named by version;
        // isProcessVersionChanged compares against the value stored there.
        PrefsProvider.getMmkvWithOptions(GameBusinessSdk.application, version)
            .putString(StringDecoder.decode(""), currentVersion)
    }

    fun getIntInStoreB(key: String): Int {
        return PrefsProvider.getMmkv(GameBusinessSdk.application, key)
            .getInt(StringDecoder.decode(""), 0)
    }

    fun markDefaultReadyTwo() {
        val mmkv = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        val key = StringDecoder.decode("")
        mmkv.putBoolean(key, true)
    }

    fun getIntInStoreC(key: String): Int {
        return PrefsProvider.getMmkv(GameBusinessSdk.application, key)
            .getInt(StringDecoder.decode(""), 0)
    }

    fun getBooleanDefaultTrueForKey(key: String): Boolean {
        // An absent entry in the getMmkvWithOptions store reads as true, so "unset" behaves like
        // true to callers.
        val mmkv = PrefsProvider.getMmkvWithOptions(GameBusinessSdk.application, key)
        return mmkv.getBoolean(StringDecoder.decode(""), true)
    }

    fun getDefaultIntC(): Int {
        return PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
            .getInt(StringDecoder.decode(""), 0)
    }

    fun getDefaultTrueFlag(): Boolean {
        // An absent entry reads as true, the opposite fallback to getDefaultFlag.
        return PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
            .getBoolean(StringDecoder.decode(""), true)
    }

    fun getFloatFromStore(key: String): Float {
        val mmkv = PrefsProvider.getMmkv(GameBusinessSdk.application, key)
        // An absent entry reads as 1.0f rather than 0f.
        return mmkv.getFloat(StringDecoder.decode(""), 1.0f)
    }

    fun getDefaultTrueFlagTwo(): Boolean {
        return PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
            .getBoolean(StringDecoder.decode(""), true)
    }

    fun getDefaultLongB(): Long {
        // An absent entry reads as 0L.
        return PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
            .getLong(StringDecoder.decode(""), 0L)
    }

    fun getDefaultTrueFlagThree(): Boolean {
        return PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
            .getBoolean(StringDecoder.decode(""), true)
    }

    fun getIntInProcessStore(key: String): Int {
        // Reads from the getMmkvWithOptions store, so values from setBooleanInProcessStore-style
        // writers come through this path rather than getMmkv.
        val mmkv = PrefsProvider.getMmkvWithOptions(GameBusinessSdk.application, key)
        return mmkv.getInt(StringDecoder.decode(""), 0)
    }

    fun getBooleanOrTrueInStore(key: String): Boolean {
        val mmkv = PrefsProvider.getMmkv(GameBusinessSdk.application, key)
        // An absent entry in the named getMmkv store reads as true.
        return mmkv.getBoolean(StringDecoder.decode(""), true)
    }

    fun getIntInProcessStoreAlt(key: String): Int {
        val sp = PrefsProvider.getMmkvWithOptions(GameBusinessSdk.application, key)
        return sp.getInt(StringDecoder.decode(""), 0)
    }

    fun getBooleanOrTrueAlt(key: String): Boolean {
        val sp = PrefsProvider.getMmkv(GameBusinessSdk.application, key)
        return sp.getBoolean(StringDecoder.decode(""), true)
    }

    fun getLongFromStore(key: String): Long {
        // An absent entry reads as 0L; setLongInStore writes to the same getMmkv store for a given
        // name.
        return PrefsProvider.getMmkv(GameBusinessSdk.application, key)
            .getLong(StringDecoder.decode(""), 0L)
    }

    fun getBooleanOrTrueAltB(key: String): Boolean {
        val mmkv = PrefsProvider.getMmkv(GameBusinessSdk.application, key)
        return mmkv.getBoolean(StringDecoder.decode(""), true)
    }

    // Returns the stored flag and clears it once it has been read as true.
    fun consumeDefaultFlag(): Boolean {
        val defaultPrefs = PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
        // An absent entry counts as true, so on a fresh store the first call returns true and
        // writes false; later calls return false until something writes true again.
        val defaultFlag = defaultPrefs.getBoolean(StringDecoder.decode(""), true)
        if (defaultFlag) {
            defaultPrefs.putBoolean(StringDecoder.decode(""), false)
        }
        return defaultFlag
    }

    fun getDefaultTrueFlagFour(): Boolean {
        return PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
            .getBoolean(StringDecoder.decode(""), true)
    }

    fun getIntInSharedStore(key: String): Int {
        // Like getIntInProcessStore, this reads the getMmkvWithOptions store, with 0 for an absent
        // entry.
        val mmkv = PrefsProvider.getMmkvWithOptions(GameBusinessSdk.application, key)
        return mmkv.getInt(StringDecoder.decode(""), 0)
    }

    fun setDefaultIntForKey(key: String, value: Int) {
        // Uses the caller's key as the entry key in the default store; getDefaultIntForKey reads
        // it back.
        PrefsProvider.getDefaultMmkv(GameBusinessSdk.application).putInt(key, value)
    }

    fun getIntInStoreD(key: String): Int {
        return PrefsProvider.getMmkv(GameBusinessSdk.application, key)
            .getInt(StringDecoder.decode(""), 0)
    }

    fun setDefaultLongB(value: Long) {
        PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
            .putLong(StringDecoder.decode(""), value)
    }

    fun getDefaultString(): String {
        // Falls back to "" both for an absent entry and for a null from getString.
        return PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
            .getString(StringDecoder.decode(""), "")?:""
    }

    fun setBooleanForKey(key: String, value: Boolean) {
        // Writes under the caller's own key in the default store, the same keying that
        // getBooleanOrTrue reads with a true fallback.
        PrefsProvider.getDefaultMmkv(GameBusinessSdk.application).putBoolean(key, value)
    }

    fun getStringFromStoreB(key: String): String {
        val provider = PrefsProvider.getMmkv(GameBusinessSdk.application, key)
        // Returns "" when getString yields null or the entry is absent, so the result is never
        // null.
        return provider.getString(StringDecoder.decode(""), "") ?: ""
    }

    fun setDefaultLongC(nextValue: Long) {
        // Overwrites the long in the default store with the value exactly as passed.
        PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
            .putLong(StringDecoder.decode(""), nextValue)
    }
}
