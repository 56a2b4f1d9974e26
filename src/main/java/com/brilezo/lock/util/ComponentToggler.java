/*
 * Sets a component of this app's own package, named by its class, to enabled (1) or disabled (2)
 * through PackageManager. It passes flag 1, DONT_KILL_APP, so the app process is not killed.
 */
package com.brilezo.lock.util;

import android.content.ComponentName;
import android.content.Context;

public final class ComponentToggler
{

    public static void enableComponent(Context context, String className)
    {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context.getPackageName(), className), 1, 1);
    }

    public static void disableComponent(Context context, String className)
    {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context.getPackageName(), className), 2, 1);
    }
}
