/*
 * Checks the app's util rules with the plain Robolectric runner, without the backend setup AppTest
 * brings: phone and emoji checks, time formats, splitting, null-safe JSON reads, Base64 decoding,
 * and the private city-to-province lookup, reached by reflection.
 */
package com.peldavo.getwork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peldavo.getwork.fragment.FirstFragment;
import com.peldavo.getwork.util.Base64Util;
import com.peldavo.getwork.util.FormatUtil;
import com.peldavo.getwork.util.JsonUtil;

import java.lang.reflect.Method;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the app's own util classes that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void phoneAndEmojiChecks() {
        // 13 and 19 prefixes pass but 12 does not; 10 or 12 digits, a letter, or null fail.
        assertTrue(FormatUtil.isMobileNO("13912345678"));
        assertTrue(FormatUtil.isMobileNO("19912345678"));
        assertFalse(FormatUtil.isMobileNO("12912345678"));
        assertFalse(FormatUtil.isMobileNO("1391234567"));
        assertFalse(FormatUtil.isMobileNO("139123456789"));
        assertFalse(FormatUtil.isMobileNO("1391234567a"));
        assertFalse(FormatUtil.isMobileNO(null));

        // A surrogate pair and a single BMP symbol both count as emoji; CJK, full-width
        // punctuation, digits and ASCII do not.
        assertTrue(FormatUtil.containsEmoji("好的\uD83D\uDE00"));
        assertTrue(FormatUtil.containsEmoji("晴\u2600"));
        assertFalse(FormatUtil.containsEmoji("招聘临时工，日结 100元!"));
        assertFalse(FormatUtil.containsEmoji(null));
    }

    @Test
    public void timeFormatsAndSplitting() {
        TimeZone zone = TimeZone.getDefault();
        // The zone is forced so the formatted local time is fixed, and restored in finally so
        // later tests keep the default. The value is epoch seconds times 1000 to give
        // milliseconds.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            assertEquals("2017-07-14 10:40", FormatUtil.formatTime(1500000000L * 1000));
        } finally {
            TimeZone.setDefault(zone);
        }
        // 3661 s is 1 h 1 min 1 s. Two whole days plus 59 s gives a 2天 prefix before 00:00:59, and
        // a negative input clamps to zero.
        assertEquals("01:01:01", FormatUtil.secToTime(3661));
        assertEquals("2天00:00:59", FormatUtil.secToTime(2 * 86400 + 59));
        assertEquals("00:00:00", FormatUtil.secToTime(-5));

        // Empty pieces from doubled or trailing commas are dropped; null gives an empty list.
        assertArrayEquals(new Object[]{"a.jpg", "b.jpg"}, FormatUtil.splitBy("a.jpg,,b.jpg,", ",").toArray());
        assertTrue(FormatUtil.splitBy(null, ",").isEmpty());
    }

    @Test
    public void jsonReadsAreNullSafe() throws Exception {
        JSONObject o = new JSONObject("{\"code\":1,\"msg\":null,\"data\":{\"qq\":\"5\"},\"list\":[1,2],\"none\":\"\"}");
        // A number is read as its text. A JSON null, a missing key or a null object all give "".
        assertEquals("1", JsonUtil.getString(o, "code"));
        assertEquals("", JsonUtil.getString(o, "msg"));
        assertEquals("", JsonUtil.getString(o, "missing"));
        assertEquals("", JsonUtil.getString((JSONObject) null, "code"));

        // The String overload parses first; text that is not a JSON object gives "". toJSONObject
        // gives an empty object for array text or null.
        assertEquals("5", JsonUtil.getString("{\"qq\":\"5\"}", "qq"));
        assertEquals("", JsonUtil.getString("not json", "qq"));
        assertEquals(0, JsonUtil.toJSONObject("[1]").length());
        assertEquals(0, JsonUtil.toJSONObject(null).length());

        // An empty-string value, a missing key or a null object all give an empty array, never
        // null.
        assertEquals(2, JsonUtil.getJsonArray(o, "list").length());
        assertEquals(0, JsonUtil.getJsonArray(o, "none").length());
        assertEquals(0, JsonUtil.getJsonArray(o, "missing").length());
        assertEquals(0, JsonUtil.getJsonArray(null, "list").length());
    }

    @Test
    public void base64DecodingOfBadInput() {
        assertEquals("你好", Base64Util.toString("5L2g5aW9"));
        // a cut-off text (one char of a 4-char group) is refused; android.util.Base64 skips stray characters
        assertNull(Base64Util.decode("5L2g5"));
        assertEquals("", Base64Util.toString("5L2g5"));
        // A newline inside the text is skipped, so the two groups still decode to 你好. Null gives
        // null from decode and "" from toString.
        assertEquals("你好", Base64Util.toString("5L2g\n5aW9"));
        assertNull(Base64Util.decode(null));
        assertEquals("", Base64Util.toString(null));
    }

    @Test
    public void cityToProvinceLookup() throws Exception {
        // The lookup is private, so it is called by reflection on a bare FirstFragment that is
        // never attached.
        Method lookup = FirstFragment.class.getDeclaredMethod("byCityToProvince", String.class);
        lookup.setAccessible(true);
        FirstFragment home = new FirstFragment();
        assertEquals("山西", lookup.invoke(home, "太原"));
        // 马鞍山 and 鞍山 share characters yet each maps to its own province; an unknown city gives "".
        assertEquals("安徽", lookup.invoke(home, "马鞍山"));
        assertEquals("辽宁", lookup.invoke(home, "鞍山"));
        assertEquals("黑龙江", lookup.invoke(home, "大兴安岭"));
        assertEquals("", lookup.invoke(home, "纽约"));
    }
}
