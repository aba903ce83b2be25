/*
 * isPhone accepts eleven-digit numbers starting 13, 15 or 19. It rejects null, empty input, ten or
 * twelve digits, a 12 or 2 prefix, a letter, a leading space and a +86 prefix.
 */
package com.fenriza.fb.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CheckPhoneUtilsTest {

    @Test
    public void onlyMainlandMobileNumbers() {
        for (String ok : new String[]{"13800138000", "15912345678", "19900001111"}) {
            assertTrue(ok, CheckPhoneUtils.isPhone(ok));
        }
        for (String bad : new String[]{null, "", "1380013800", "138001380000", "12800138000", "23800138000",
                "1380013800a", " 13800138000", "+8613800138000"}) {
            assertFalse(bad, CheckPhoneUtils.isPhone(bad));
        }
    }
}
