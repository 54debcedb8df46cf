/*
 * Stand-in for the VB key-value service: values kept in the app's SharedPreferences, doubles as
 * text and objects as JSON (Gson).
 */
package com.tencent.qqlive.modules.vb.kv.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tencent.raft.raftframework.RAFT;

public class VBKVService implements IVBKVService {
    private final Gson mGson = new Gson();

    private SharedPreferences prefs() {
        return RAFT.getContext().getSharedPreferences("vb_kv", Context.MODE_PRIVATE);
    }

    @Override
    public void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    @Override
    public void put(String key, double value) {
        prefs().edit().putString(key, String.valueOf(value)).apply();
    }

    @Override
    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    @Override
    public void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    @Override
    public void putObjSync(String key, Object value) {
        prefs().edit().putString(key, mGson.toJson(value)).commit();
    }

    @Override
    public Long getLong(String key, Long defaultValue) {
        return prefs().contains(key) ? prefs().getLong(key, 0) : defaultValue;
    }

    @Override
    public Double getDouble(String key, Double defaultValue) {
        return prefs().contains(key) ? Double.valueOf(prefs().getString(key, null)) : defaultValue;
    }

    @Override
    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    @Override
    public Boolean getBool(String key, Boolean defaultValue) {
        return prefs().contains(key) ? prefs().getBoolean(key, false) : defaultValue;
    }

    @Override
    public Object getObjSync(String key, Class<?> type) {
        return mGson.fromJson(prefs().getString(key, null), type);
    }

    @Override
    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
