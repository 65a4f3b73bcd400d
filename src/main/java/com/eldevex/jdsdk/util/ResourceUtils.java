/*
 * Resolves SDK resources by name at run time in the host app's package. getIdentifier returns 0
 * when no resource of that name and type exists.
 */
package com.eldevex.jdsdk.util;

import android.content.Context;

public class ResourceUtils {

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    /**
     * 按名称查找资源(layout、id、style)
     */
    public static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
