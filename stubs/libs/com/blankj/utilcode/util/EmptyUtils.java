// Stand-in for utilcode's EmptyUtils: null, an empty CharSequence, array, Collection or Map is empty.
package com.blankj.utilcode.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public final class EmptyUtils {
    public static boolean isEmpty(Object obj) {
        // An empty SparseArray counts as empty in utilcode, but never here.
        return obj == null
                || obj instanceof CharSequence && ((CharSequence) obj).length() == 0
                || obj.getClass().isArray() && Array.getLength(obj) == 0
                || obj instanceof Collection && ((Collection) obj).isEmpty()
                || obj instanceof Map && ((Map) obj).isEmpty();
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
}
