/*
 * Spells a non-negative int in Chinese numerals. Each decimal digit becomes its numeral, then a
 * place unit is inserted after each digit, counting from the right.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen.util;

/**
 * 英文数字转中文
 */
public final class No2Chinese {
    public static final Companion Companion = new Companion();

    /**
     * 中文
     */
    private static final String[] cnNumbers = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

    /**
     * 十百千万单位
     */
    private static final String[] seriesUnits = { "", "十", "百", "千", "万", "十", "百", "千", "亿" };

    public static String getCnStr(int number) {
        return Companion.getCnStr(number);
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getCnStr(int number) {
            String numString = String.valueOf(number);
            StringBuilder sb = new StringBuilder();
            for (int i = 0, k = numString.length(); i < k; i++) {
                // A '-' sign makes parseInt throw, so the number must not be negative.
                int iNum = Integer.parseInt(String.valueOf(numString.charAt(i)));
                sb.append(cnNumbers[iNum]);
            }
            // Inserting from right to left keeps the earlier positions valid: 305 gives 三零五, then
            // the units '', 十 and 百 yield 三百零十五. Only numbers of up to nine digits fit
            // seriesUnits.
            for (int i = sb.toString().length(), j = 0; i >= 1; i--) {
                sb.insert(i, seriesUnits[j++]);
            }

            return sb.toString();
        }
    }
}
