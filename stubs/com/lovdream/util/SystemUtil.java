// Stand-in for the vendor firmware class that SerialRetriever reaches by reflection: the device
// serial is the ro.serialno system property.
package com.lovdream.util;

import android.os.SystemProperties;

public class SystemUtil {
    public SystemUtil() {
    }

    public String getSN() {
        return SystemProperties.get("ro.serialno");
    }
}
