package com.telvolio.webapp.utils;

import android.content.Context;

public class ResourcesUtil {

    /**
     * The id of the mipmap with this name, or -1 when there is none.
     */
    public static int getMipmapId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        return id == 0 ? -1 : id;
    }
}
