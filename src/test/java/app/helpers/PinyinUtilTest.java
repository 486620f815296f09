/*
 * Checks that toPinyin turns Chinese characters into tone-free pinyin, copies other characters and
 * trims outer spaces.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PinyinUtilTest {

    @Test
    public void chineseCharactersBecomeTheirFirstReadingAndTheRestIsCopied() {
        // Outer spaces are trimmed, while the inner space before Mi-9 is kept.
        assertEquals("xiaomi Mi-9", PinyinUtil.toPinyin("  小米 Mi-9 "));
        // 重 reads zhong4 first (also chong2); ü is written v, tones dropped
        assertEquals("zhonglv", PinyinUtil.toPinyin("重绿"));
        assertEquals("", PinyinUtil.toPinyin("   "));
    }
}
