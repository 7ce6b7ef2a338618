/*
 * Writes the given mode straight into the Configuration's public colorMode field.
 */
package app.text;

import android.content.res.Configuration;

public final class ConfigurationUtils {

    public static void setColorMode(Configuration c, int mode) {
        c.colorMode = mode;
    }
}
