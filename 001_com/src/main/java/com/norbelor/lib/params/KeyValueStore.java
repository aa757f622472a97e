package com.norbelor.lib.params;

import java.util.Map;

/**
 * 键值对存储
 */
public interface KeyValueStore {
    /**
     * 写入数据
     * @param key KEY
     * @param value VALUE
     */
    void put(String key, String value);

    /**
     * 批量写入 KEY-VALUE
     */
    void putAll(String prefix, Map data);

    /**
     * 获取当前store名称
     */
    String getName();
}
