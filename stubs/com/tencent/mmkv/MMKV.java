// Stand-in for Tencent MMKV (its native libraries load on no JVM): each MMKV id is one SharedPreferences file.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int MULTI_PROCESS_MODE = 2;
    private static Context context;
    private final SharedPreferences sp;

    private MMKV(String id) {
        if (context == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        sp = context.getSharedPreferences(id, Context.MODE_PRIVATE);
    }

    public static String initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        return context.getFilesDir() + "/mmkv";
    }

    public static MMKV defaultMMKV() { return new MMKV("mmkv.default"); }

    public static MMKV mmkvWithID(String id) { return new MMKV(id); }

    /**
     * Ignores the mode: MMKV shares the store across processes in MULTI_PROCESS_MODE, while this
     * opens the same private SharedPreferences file as the one-argument call.
     */
    public static MMKV mmkvWithID(String id, int mode) { return new MMKV(id); }

    public boolean encode(String key, String v) { sp.edit().putString(key, v).apply(); return true; }
    public boolean encode(String key, int v) { sp.edit().putInt(key, v).apply(); return true; }
    public boolean encode(String key, boolean v) { sp.edit().putBoolean(key, v).apply(); return true; }
    public boolean encode(String key, double v) { sp.edit().putLong(key, Double.doubleToRawLongBits(v)).apply(); return true; }

    public String decodeString(String key) { return decodeString(key, null); }
    // like MMKV, a value of another type under the key reads as the default (the SharedPreferences getters too)
    public String decodeString(String key, String def) { try { return sp.getString(key, def); } catch (ClassCastException e) { return def; } }
    public int decodeInt(String key, int def) { try { return sp.getInt(key, def); } catch (ClassCastException e) { return def; } }
    public boolean decodeBool(String key, boolean def) { try { return sp.getBoolean(key, def); } catch (ClassCastException e) { return def; } }
    public double decodeDouble(String key, double def) {
        try { return sp.contains(key) ? Double.longBitsToDouble(sp.getLong(key, 0)) : def; } catch (ClassCastException e) { return def; }
    }
    public void removeValueForKey(String key) { sp.edit().remove(key).apply(); }
    public long count() { return sp.getAll().size(); }

    /**
     * Returns every entry, unlike MMKV, whose getAll throws UnsupportedOperationException.
     */
    @Override public Map<String, ?> getAll() { return sp.getAll(); }
    @Override public String getString(String key, String def) { return decodeString(key, def); }
    @Override public Set<String> getStringSet(String key, Set<String> def) { try { return sp.getStringSet(key, def); } catch (ClassCastException e) { return def; } }
    @Override public int getInt(String key, int def) { return decodeInt(key, def); }
    @Override public long getLong(String key, long def) { try { return sp.getLong(key, def); } catch (ClassCastException e) { return def; } }
    @Override public float getFloat(String key, float def) { try { return sp.getFloat(key, def); } catch (ClassCastException e) { return def; } }
    @Override public boolean getBoolean(String key, boolean def) { return decodeBool(key, def); }
    @Override public boolean contains(String key) { return sp.contains(key); }
    @Override public Editor edit() { return this; }
    /**
     * Registers with the backing file, where MMKV throws UnsupportedOperationException for change
     * listeners.
     */
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { sp.registerOnSharedPreferenceChangeListener(l); }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { sp.unregisterOnSharedPreferenceChangeListener(l); }

    @Override public Editor putString(String key, String v) { encode(key, v); return this; }
    @Override public Editor putStringSet(String key, Set<String> v) { sp.edit().putStringSet(key, v).apply(); return this; }
    @Override public Editor putInt(String key, int v) { encode(key, v); return this; }
    @Override public Editor putLong(String key, long v) { sp.edit().putLong(key, v).apply(); return this; }
    @Override public Editor putFloat(String key, float v) { sp.edit().putFloat(key, v).apply(); return this; }
    @Override public Editor putBoolean(String key, boolean v) { encode(key, v); return this; }
    @Override public Editor remove(String key) { removeValueForKey(key); return this; }
    @Override public Editor clear() { sp.edit().clear().apply(); return this; }
    @Override public boolean commit() { return true; }
    @Override public void apply() { }
}
