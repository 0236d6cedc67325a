/*
 * Checks the utility rules that requests and account screens depend on: the sign input built from
 * a parameter map, MD5 of strings and files, the order of saved accounts, field validation with
 * its toasts, manifest meta-data and the device id. It runs under Robolectric without the app base
 * class. setUp hands the SDK a live activity through its weak reference so that utilities which
 * need a context or show toasts have one.
 */
package com.jalremex.gamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalremex.gamesdk.JalreMexSDK;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * The rules the SDK's requests and account screens rest on: the sign input, MD5, the saved accounts,
 * the field checks, the manifest's meta-data and the device id.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JalreMexSDK.getInstance().reference = new WeakReference<>(activity);
    }

    private static String md5(byte[] bytes) throws Exception {
        // Signum 1 keeps the digest positive, and %032X pads to 32 uppercase hex digits, so a
        // digest whose first byte is 0x0A still starts with "0A".
        return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    @Test
    public void signInputIsSortedPairsAndSignIsMd5OfKeyAndInput() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("uid", "7");
        params.put("game_id", "1001");
        // A null value still appears in the input, as "extra=" with nothing after it.
        params.put("extra", null);
        params.put("a_time", "99");
        // Keys are sorted ascending and joined as key=value with &: a_time, extra, game_id, uid.
        String input = Arrays.sort(params);
        assertEquals("a_time=99&extra=&game_id=1001&uid=7", input);
        // The key is prepended to the input before hashing, and the result must match this test's
        // uppercase hex form.
        assertEquals(md5(("key" + input).getBytes("UTF-8")), EncryptUtils.encryptMD5ToString("key" + input));
    }

    @Test
    public void md5OfFileIsMd5OfItsBytes() throws Exception {
        File file = File.createTempFile("md5", ".bin");
        byte[] bytes = "some file bytes".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        assertEquals(md5(bytes), EncryptUtils.encryptMD5File2String(file.getPath()));
        // A missing file gives an empty string rather than an exception.
        assertEquals("", EncryptUtils.encryptMD5File2String(file.getPath() + ".missing"));
    }

    @Test
    public void resavedAccountMovesToTheEndAsCurrent() throws Exception {
        CommonUtils.saveAccountInfo("player_one", "secret1");
        CommonUtils.saveAccountInfo("player_two", "secret2");
        // Saving a name again drops its old entry and appends it with the new password, so the
        // order becomes player_two, then player_one.
        CommonUtils.saveAccountInfo("player_one", "secret3");
        JSONArray array = new JSONArray(new String(EncodeUtils.base64Decode(SPUtils.getInstance().getString("accountInfo"))));
        assertEquals(2, array.length());
        assertEquals("player_two", array.getJSONObject(0).getString("username"));
        assertEquals("player_one", array.getJSONObject(1).getString("username"));
        assertEquals("secret3", array.getJSONObject(1).getString("password"));
    }

    @Test
    public void emptyOrBadFieldsAreRefusedWithAToast() {
        assertFalse(CommonUtils.checkFormat("", "secret1"));
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(CommonUtils.checkFormat("player_one", ""));
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // A space and '!' make the password fail the format check, while an underscore passes.
        assertFalse(CommonUtils.checkFormat("player_one", "bad pwd!"));
        assertTrue(CommonUtils.checkFormat("player_one", "secret_1"));

        assertTrue(CommonUtils.isPasswordCorrect("Abc_123"));
        // Five and twenty-one characters are refused, seven are accepted, and a hyphen is refused.
        assertFalse(CommonUtils.isPasswordCorrect("12345"));
        assertFalse(CommonUtils.isPasswordCorrect("123456789012345678901"));
        assertFalse(CommonUtils.isPasswordCorrect("abc-123"));
    }

    @Test
    public void numericMetaDataComesBackAsText() {
        // A numeric manifest value comes back as text, and a missing key gives null.
        assertEquals("1001", CommonUtils.getMetaData("GG_GAME_ID"));
        assertNull(CommonUtils.getMetaData("NO_SUCH_KEY"));
    }

    @Test
    public void uuidIsStableAcrossCalls() {
        String uuid = DeviceUtils.getUUID();
        assertFalse(uuid.isEmpty());
        // A second call returns the same value.
        assertEquals(uuid, DeviceUtils.getUUID());
    }
}
