// Stand-in for the cn.zero common library's ListUtils.
package cn.zero.android.common.util;

import java.util.List;

public class ListUtils {
    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
