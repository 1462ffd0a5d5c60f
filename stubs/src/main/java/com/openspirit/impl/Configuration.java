/* Stand-in for the host framework, not the host itself: the host configuration. The user log folder is the setting host.log.dir, default
 * .scanhost/logs under the user's home; it is created when missing. */
package com.openspirit.impl;

import java.io.File;

public final class Configuration {
    public static File getUserLogDirectory() {
        File dir = new File(System.getProperty("host.log.dir",
                System.getProperty("user.home") + File.separator + ".scanhost" + File.separator + "logs"));
        dir.mkdirs();
        return dir;
    }

    private Configuration() {
    }
}
