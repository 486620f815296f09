package app.helpers;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import pinyin.PinyinFormatter;
import pinyinformat.CaseFormat;
import pinyinformat.SpaceFormat;
import pinyinformat.ToneFormat;

public class PinyinUtil {
    /**
     * Trims the input. Each character in U+4E00–U+9FA5 is replaced by its first listed reading, so
     * a character with several readings always gets the first one. Other characters are copied
     * unchanged. If the format is rejected, the text converted so far is returned.
     */
    public static String toPinyin(String hanyu) {
        androidx.viewpager2.widget.d_2 defaultFormat = new androidx.viewpager2.widget.d_2(16);
        defaultFormat.c = ToneFormat.DEFAULT;
        defaultFormat.d = CaseFormat.DEFAULT;
        defaultFormat.b = SpaceFormat.DEFAULT;
        String pinyin = "";
        char[] charArray = hanyu.trim().toCharArray();
        int i = 0;
        try {
            while (i < charArray.length) {
                if (Character.toString(charArray[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    pinyin = pinyin + PinyinFormatter.toPinyinArray(charArray[i], defaultFormat)[0];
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
