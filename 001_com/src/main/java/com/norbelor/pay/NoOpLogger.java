/*
 * KeyValueStore that discards every put and putAll and reports its name as noop. PaySdk uses it
 * when no store is supplied.
 */
package com.norbelor.pay;

import java.util.Map;

import com.norbelor.lib.params.KeyValueStore;

final class NoOpLogger implements KeyValueStore {
    @Override
    public void put(String key, String value) {
    }

    @Override
    public void putAll(String page, Map map) {
    }

    @Override
    public String getName() {
        return "noop";
    }
}
