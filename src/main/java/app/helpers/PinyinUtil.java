/*
 * Turns a string into toneless lowercase Hanyu Pinyin, character by character.
 */
package app.helpers;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class PinyinUtil {
    public static String toPinyin(String hanyu) {
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        String pinyin = "";
        // The input is trimmed first; a null input throws NullPointerException.
        char[] charArray = hanyu.trim().toCharArray();
        int i = 0;
        try {
            while (i < charArray.length) {
                // Only characters in U+4E00 to U+9FA5 are converted; everything else, including
                // spaces and Latin letters, is copied unchanged. For example "中a" becomes
                // "zhonga".
                if (Character.toString(charArray[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    // Index 0 picks the first reading, so a character with several pronunciations
                    // always gets the first one listed.
                    pinyin = pinyin + PinyinHelper.toHanyuPinyinStringArray(charArray[i], defaultFormat)[0];
                } else {
                    pinyin = pinyin + Character.toString(charArray[i]);
                }
                i++;
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return pinyin;
    }
}
