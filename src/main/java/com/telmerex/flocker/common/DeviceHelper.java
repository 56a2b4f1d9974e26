package com.telmerex.flocker.common;

import android.os.Build;

/**
 * Device codes for the vendor- and model-specific workarounds (GL config, torch, camera guard).
 * A code's high 16 bits name the vendor (0x10000 OPPO, 0x30000 HTC), its low bits a model of
 * that vendor (0 = no particular model known).
 */
public final class DeviceHelper {
    public static final int VENDOR_UNKNOWN = 0;
    public static final int VENDOR_OPPO = 0x10000;
    public static final int VENDOR_HTC = 0x30000;

    private static String product;
    private static String model;
    private static int vendor = -1;

    private DeviceHelper() {
    }

    /** Records the device's product and model names (Build.PRODUCT, Build.MODEL). */
    public static void setDeviceInfo(String product, String model) {
        DeviceHelper.product = product;
        DeviceHelper.model = model;
        // Drops the cached vendor so the next call recomputes it from the new names.
        vendor = -1;
    }

    /** The vendor code. */
    public static int getDeviceVendor() {
        // -1 means not computed yet; afterwards the result is cached.
        if (vendor < 0) {
            // Build values are used only when no names were set.
            if (product == null && model == null) {
                product = Build.PRODUCT;
                model = Build.MODEL;
            }
            // Substring match on the lowercased names; OPPO is tested first, so names containing
            // both count as OPPO.
            String names = (Build.MANUFACTURER + " " + Build.BRAND + " " + product + " " + model).toLowerCase();
            if (names.contains("oppo")) {
                vendor = VENDOR_OPPO;
            } else if (names.contains("htc")) {
                vendor = VENDOR_HTC;
            } else {
                vendor = VENDOR_UNKNOWN;
            }
        }
        return vendor;
    }

    /** The model code: the vendor code, as no particular model is known. */
    public static int getDeviceModel() {
        return getDeviceVendor();
    }

    /** The device type the GL setup and the quick settings go by: the model code. */
    public static int getDeviceType() {
        return getDeviceModel();
    }
}
