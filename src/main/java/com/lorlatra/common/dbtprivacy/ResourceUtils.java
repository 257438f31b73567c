/*
 * Looks up Android resources by name and type in the app's own package instead of by compiled id.
 * A ResourceBean carries the name and type. The id lookup feeds both the existence check and the
 * integer and string readers.
 */
package com.lorlatra.common.dbtprivacy;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtils {

    public static class ResourceBean {
        private final String name;
        private final String defType;

        public ResourceBean(String name, String defType) {
            this.name = name;
            this.defType = defType;
        }

        public String getName() {
            return name;
        }

        public String getDefType() {
            return defType;
        }
    }

    /**
     * Returns 0 when either field is null, and getIdentifier also returns 0 when no such resource
     * exists.
     */
    public static int getResourceIdBy(Context ctx, ResourceBean resourceBean){
        String defType = resourceBean.getDefType();
        String name = resourceBean.getName();
        if (defType != null && name != null){
            return ctx.getResources().getIdentifier(name, defType, ctx.getPackageName());
        }
        return 0;
    }

    public static boolean checkResourceIdExisted(Context ctx, ResourceBean resourceBean){
        String defType = resourceBean.getDefType();
        String name = resourceBean.getName();
        if (defType != null && name != null){
            int id = ctx.getResources().getIdentifier(name, defType, ctx.getPackageName());
            boolean isExist = (id != 0);
            return isExist;
        }
        return false;
    }

    /**
     * A missing resource yields id 0 here, and Resources.getInteger then throws
     * Resources.NotFoundException; call checkResourceIdExisted first when the resource may be
     * absent.
     */
    public static int getResourceIntegerValue(Context ctx, ResourceBean resourceBean){
        Resources resources = ctx.getResources();
        return resources.getInteger(getResourceIdBy(ctx, resourceBean));
    }

    public static String getResourceStringValue(Context ctx, ResourceBean resourceBean){
        Resources resources = ctx.getResources();
        return resources.getString(getResourceIdBy(ctx, resourceBean));
    }
}
