/*
 * Robolectric checks, with fixed inputs and no activity, of the ID-number, quick-login-token,
 * anti-addiction parsing and double-click rules that the login, real-name and pay pages use.
 */
package com.nortator.games.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules that the login, real-name and pay pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlatformUtilsRulesTest {

    @Test
    public void idNumberNeedsItsCheckDigit() {
        // An 18-character number with the check character X passes in either case.
        assertTrue(PlatformUtils.checkIdNumber("11010519491231002X"));
        assertTrue(PlatformUtils.checkIdNumber("11010519491231002x"));
        // A wrong final digit, a 16-character number and null all fail.
        assertFalse(PlatformUtils.checkIdNumber("110105194912310021"));
        assertFalse(PlatformUtils.checkIdNumber("1101051949123100"));
        assertFalse(PlatformUtils.checkIdNumber(null));
    }

    @Test
    public void storedQuickLoginTokenIsToldFromAPassword() {
        // A 32-character hex string counts as a stored token; a plain password, a longer Base64
        // string and the empty string do not.
        assertTrue(PlatformUtils.isQuickLoginPwd("0f1e2d3c4b5a69788796a5b4c3d2e1f0"));
        assertFalse(PlatformUtils.isQuickLoginPwd("chess123"));
        assertFalse(PlatformUtils.isQuickLoginPwd("Zm9vYmFyMTIzNDU2Nzg5MDEyMzQ1Njc4OTAxMjM0NQ=="));
        assertFalse(PlatformUtils.isQuickLoginPwd(""));
    }

    @Test
    public void antiAddictionIsReadWhenTheRealNameSectionHasNoInfo() {
        Application app = RuntimeEnvironment.getApplication();
        // The real-name section holds only level 0, yet status and left time are still read from
        // antiindulgenceinfo.
        PlatformSharedUtils.setLoginResult(app, "{\"sdktoken\":\"t\",\"bindinfo\":{\"realname\":{\"realnamelevel\":0}},"
                + "\"antiindulgenceinfo\":{\"status\":1,\"lefttime\":600}}");
        RealNameInfo info = JsonParseUtils.getRealNameInfo(app);
        assertEquals(1, info.getAntiAddictionStatus());
        assertEquals(600, info.getAntiAddictionLeftTime());
    }

    @Test
    public void aSecondCallWithTheSameIdWithinASecondIsDropped() {
        // The first call with an id passes and a second within a second is dropped; another id
        // keeps its own timing.
        assertFalse(ButtonUtils.isFastDoubleClick(424242));
        assertTrue(ButtonUtils.isFastDoubleClick(424242));
        assertFalse(ButtonUtils.isFastDoubleClick(424243));
    }
}
