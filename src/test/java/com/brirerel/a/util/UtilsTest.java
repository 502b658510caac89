/*
 * Runs three Utils helpers under the Spanish qualifier: the zone label with UTC as the default
 * zone, rounding to two decimals, and the color helper given null, which must hand back its text
 * unchanged.
 */
package com.brirerel.a.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    @Config(qualifiers = "es")
    public void helpersHandleUtcCommaDecimalsAndAMissingTarget() {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertEquals("TZ11", Utils.getTZShiqu());
        } finally {
            // Restored in finally, so a failed assertion does not leave UTC as the default zone
            // for later tests in the same JVM.
            TimeZone.setDefault(zone);
        }
        // Spanish writes decimals with a comma.
        assertEquals(1.26, Utils.format2(1.256), 0);
        assertEquals("no time here", Utils.changeColorInText(null, "no time here", "5m", Color.RED).toString());
    }
}
