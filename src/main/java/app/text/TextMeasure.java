/*
 * Measures strings in columns, where any char above 256 counts as two and every other char as one,
 * and finds where to break a string so that a column limit is not passed.
 */
package app.text;

import app.AppConfig;

public class TextMeasure {
    //抽取文本的宽度，一个中文字符的宽度=两个英文字符的宽度
    public static int textWidth(String sequence) {
        int length = sequence.length();
        int count = 0;
        for (int i = 0; i < length; i++) {
            // Strictly greater than 256, so char 256 itself still counts as one.
            if (sequence.charAt(i) > 256)
                count += 2;
            else
                count++;
        }
        return count;
    }

    public static int breakIndex(String sequence, int statLena) {
        int length = sequence.length();
        int count = 0;
        int i;
        for (i = 0; i < length; i++) {
            if (sequence.charAt(i) > 256)
                count += 2;
            else
                count++;
            // Example "ab cd" with limit 3: at i=3 the count reaches 4. firstHalf is "ab", which
            // has no space, so the method returns i-1 = 2. If the limit is never passed, the full
            // length is returned.
            if (count > statLena) {
                String firstHalf = sequence.substring(0, Math.max(i - 1, 0));
                int j = firstHalf.lastIndexOf(" ");
                if (j != -1)
                    return j;

                j = i - 1;
                if (j > 0)
                    return j;

                return 1;

            }

        }
        return sequence.length();

    }

    public static void init(String arg1, String arg2) {
        boolean debug = AppConfig.debug;
    }
}
