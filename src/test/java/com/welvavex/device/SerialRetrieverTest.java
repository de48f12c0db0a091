/*
 * Checks SerialRetriever.getSerial against ro.serialno, set through Robolectric's property shadow.
 * The expected values show the raw serial cut to a length that depends on its prefix, and a serial
 * that is too short throws.
 */
package com.welvavex.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/** The serial number, read through the vendor class stand-in from ro.serialno. */
@RunWith(RobolectricTestRunner.class)
public class SerialRetrieverTest {
    private static String serialOf(String rawSerial) {
        ShadowSystemProperties.override("ro.serialno", rawSerial);
        return SerialRetriever.getSerial();
    }

    @Test
    public void serialIsTrimmedByModelPrefix() {
        // A 20-character TDC600 serial keeps its first 17 characters, a 19-character MM60 serial
        // keeps 15, and an 18-character P1K serial keeps 10.
        assertEquals("TDC600_2301A00421", serialOf("TDC600_2301A00421234"));
        assertEquals("MM60_2301A00421", serialOf("MM60_2301A004212345"));
        assertEquals("P1K2301A00", serialOf("P1K2301A0042123456"));
    }

    @Test
    public void serialShorterThan17Throws() {
        // "TDC600_2301" has only 11 characters, so cutting to 17 is out of range.
        assertThrows(StringIndexOutOfBoundsException.class, () -> serialOf("TDC600_2301"));
    }
}
