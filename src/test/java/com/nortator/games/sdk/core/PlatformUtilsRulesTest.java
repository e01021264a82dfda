package com.nortator.games.sdk.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules that the login, real-name and pay pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlatformUtilsRulesTest {

    @Test
    public void idNumberNeedsItsCheckDigit() {
        assertTrue(PlatformUtils.checkIdNumber("11010519491231002X"));
        assertTrue(PlatformUtils.checkIdNumber("11010519491231002x"));
        assertFalse(PlatformUtils.checkIdNumber("110105194912310021"));
        assertFalse(PlatformUtils.checkIdNumber("1101051949123100"));
        assertFalse(PlatformUtils.checkIdNumber(null));
    }

    @Test
    public void storedQuickLoginTokenIsToldFromAPassword() {
        assertTrue(PlatformUtils.isQuickLoginPwd("0f1e2d3c4b5a69788796a5b4c3d2e1f0"));
        assertFalse(PlatformUtils.isQuickLoginPwd("chess123"));
        assertFalse(PlatformUtils.isQuickLoginPwd("Zm9vYmFyMTIzNDU2Nzg5MDEyMzQ1Njc4OTAxMjM0NQ=="));
        assertFalse(PlatformUtils.isQuickLoginPwd(""));
    }

    @Test
    public void aSecondCallWithTheSameIdWithinASecondIsDropped() {
        assertFalse(ButtonUtils.isFastDoubleClick(424242));
        assertTrue(ButtonUtils.isFastDoubleClick(424242));
        assertFalse(ButtonUtils.isFastDoubleClick(424243));
    }
}
