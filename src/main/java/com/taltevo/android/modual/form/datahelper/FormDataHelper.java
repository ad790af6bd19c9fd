/*
 * Fills a display template from an owner form's DataPool. transform first replaces math.xxx(...)
 * calls, found by regex, with aggregates over sub-form rows. It then substitutes ${key}
 * placeholders with the providers' raw text. If the result equals the input, the default is
 * returned instead. Unlike FormCalculator, it does no arithmetic and leaves unresolved
 * placeholders in place.
 */
package com.taltevo.android.modual.form.datahelper;

import com.taltevo.android.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormDataHelper {

    /**
     * 计算式中统计类函数的处理
     *
     * @param itemName
     * @param initialContent
     * @return
     */
    private static String applyMathFunctions(String itemName, String initialContent) {
        // 函数的计算
        Pattern pattern = Pattern.compile("math\\.(sum|max|min|avg)\\((.*?)\\)");
        // String.replace swaps every identical copy of the matched call at once, and the matcher
        // keeps scanning the original text.
        Matcher matcher = pattern.matcher(initialContent);
        DataPool dataPool = DataPoolHelper.register(itemName);
        while (matcher.find()) {
            String totalFun = matcher.group(0);
            String function = matcher.group(1);
            String formItem = matcher.group(2);
            formItem = FormCalculator.formatKey(formItem);

            int formSize = dataPool.getDataSize(formItem);

            List<BigDecimal> dataList = new ArrayList<>();
            for (int i = 0; i < formSize; i++) {
                Data data = dataPool.getData(formItem + "." + i);
                if (data != null) {
                    dataList.add(data.getValue());
                }
            }

            // result starts at 0, so max, min and avg over no rows print 0 rather than leaving the
            // call.
            BigDecimal result = new BigDecimal(0);
            if (function.equals("sum")) {
                for (BigDecimal data : dataList) {
                    if (data != null) {
                        result = result.add(data);
                    }
                }
            } else if (function.equals("max") && !dataList.isEmpty()) {
                Collections.sort(dataList, decimalComparator);
                result = dataList.get(dataList.size() - 1);
            } else if (function.equals("min") && !dataList.isEmpty()) {
                Collections.sort(dataList, decimalComparator);
                result = dataList.get(0);
            } else if (function.equals("avg") && !dataList.isEmpty()) {
                BigDecimal decimal = new BigDecimal(0);
                for (BigDecimal data : dataList) {
                    if (data != null) {
                        decimal = decimal.add(data);
                    }
                }
                result = new BigDecimal(decimal.doubleValue() / dataList.size());
            }

            String workString;
            // Whole values print without decimals, so 3.0 becomes "3" while 2.5 stays "2.5".
            if (result.intValue() == result.doubleValue()) {
                workString = String.valueOf(result.intValue());
            } else {
                workString = String.valueOf(result.doubleValue());
            }
            initialContent = initialContent.replace(totalFun, workString);
        }
        return initialContent;
    }

    /**
     * 计算式中普通数据项的处理
     * 使用表达式
     *
     * @param initialContent
     * @return
     */
    private static String applyDataPlaceholders(String itemName, String initialContent) {
        // A blank item name with non-empty content gives "", so transform then returns "" rather
        // than the default.
        if (Utils.isNullString(itemName) || Utils.isNullString(initialContent)) {
            return "";
        }

        // ${}类型的处理
        Pattern placeholderPattern = Pattern.compile("\\$\\{(.*?)\\}");
        Matcher placeholderMatcher = placeholderPattern.matcher(initialContent);

        while (placeholderMatcher.find()) {
            String totalString = placeholderMatcher.group(0);
            String formItem = placeholderMatcher.group(1);

            DataPool dataPool = DataPoolHelper.register(itemName);
            // The group text is used as the key directly. DataPool.getData strips "${...}" only
            // when the key starts with '$', which the group text does not.
            Data data = dataPool.getData(formItem);
            // Placeholders with no data, provider or value stay in the text.
            if (data != null && data.getFormDataProvider() != null
                    && data.getFormDataProvider().getData() != null) {
                initialContent = initialContent.replace(totalString, data.getFormDataProvider().getData());
            }
        }

        return initialContent;
    }

    /**
     * 对外暴露的方法
     *
     * @param itemName
     * @param initialContent
     * @param defaultContent
     * @return
     */
    public static String transform(String itemName, String initialContent, String defaultContent) {

        // A null or empty template gives the default.
        if (Utils.isNullString(initialContent)) {
            return defaultContent;
        }

        // 函数计算的处理
        String content = applyMathFunctions(itemName, initialContent);

        //表达式的替换处理
        content = applyDataPlaceholders(itemName, content);

        // No change means no call or placeholder was resolved, for example plain text or only
        // unknown keys, so the default is shown.
        if (initialContent.equals(content)) {
            return defaultContent;
        }

        return content;
    }

    private static Comparator<BigDecimal> decimalComparator = (lhs, rhs) -> {
        if (lhs == null || rhs == null) {
            return 0;
        }
        return lhs.compareTo(rhs);
    };
}
