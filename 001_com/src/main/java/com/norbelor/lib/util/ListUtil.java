/*
 * Null-safe emptiness checks: null counts as empty, just like no elements.
 */
package com.norbelor.lib.util;

import java.util.Collection;

public class ListUtil {

    public static boolean isEmpty(Collection list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
