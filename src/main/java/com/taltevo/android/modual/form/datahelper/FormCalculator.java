/*
 * Evaluates a formula against the DataPool of one owner form. calculate turns × and ÷ into * and
 * /. It then replaces math.sum/max/min/avg(${...}) calls with numbers computed over every row of a
 * sub-form item. Next it substitutes each remaining ${key} with its provider's raw text and passes
 * the string to CalculatorUtils.conversion. subscribe lists the keys a formula refers to. The pool
 * comes from DataPoolHelper.register in the constructor, so it is shared with everything else that
 * uses the same key.
 */
package com.taltevo.android.modual.form.datahelper;

import com.taltevo.android.modual.form.component.IFormDataProvider;
import com.taltevo.android.utils.CalculatorUtils;
import com.taltevo.android.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FormCalculator {
    private DataPool dataPool;
    /**
     * setKey changes only this name. dataPool stays the pool fetched in the constructor.
     */
    private String key;

    public FormCalculator(String key) {
        this.key = key;
        this.dataPool = DataPoolHelper.register(key);
    }

    /**
     * 函数计算
     *
     * @param initialContent
     * @return
     */
    private String evaluateMathFunctions(String initialContent) {
        // Walks the text looking for '(' that opens a math call. builder collects the text with
        // results spliced in. consumedIndex is the position of the last consumed ')', and 0 means
        // nothing has been replaced yet.
        StringBuilder builder = new StringBuilder();
        char[] originContents = initialContent.toCharArray();
        // 已处理到的位置
        int consumedIndex = 0;

        for (int index = 0; index < originContents.length; index++) {
            if (originContents[index] == '(') {
                // The first ')' after '(' ends the call, so an argument cannot contain
                // parentheses.
                int questionLastIndex = initialContent.indexOf(")", index + 1);
                if (isMathCall(initialContent, index, questionLastIndex)) {
                    // "math.sum" and its siblings are eight characters long, so the call starts
                    // eight positions before '('.
                    int questionStartIndex = index - 8;
                    String formItem = initialContent.substring(index+1, questionLastIndex);

                    if (formItem.startsWith("${") && formItem.endsWith("}")) {
                        String formKey = formatKey(formItem);
                        int formSize = dataPool.getDataSize(formKey);
                        List<BigDecimal> dataList = new ArrayList<>();
                        // Reads rows 0 to size-1 of the item and skips rows that do not exist.
                        for (int i = 0; i < formSize; i++) {
                            Data data = dataPool.getData(formKey + "." + i);
                            if (data != null) {
                                dataList.add(data.getValue());
                            }
                        }

                        // The three characters before '(' are the function name, for example "sum"
                        // in "math.sum(".
                        int shiftLength = index - 3;
                        if (shiftLength < 0) {
                            shiftLength = 0;
                        }
                        BigDecimal result = null;
                        String function = initialContent.substring(shiftLength, index);
                        if (function.equals("sum")) {
                            result = new BigDecimal(0);
                            for (BigDecimal data : dataList) {
                                if (data != null) {
                                    result = result.add(data);
                                }
                            }
                        } else if (function.equals("max")) {
                            Collections.sort(dataList, decimalComparator);
                            // With no rows, max, min and avg give null and the call text is not
                            // replaced. sum of no rows gives 0.
                            result = dataList.isEmpty() ? null : dataList.get(dataList.size() - 1);
                        } else if (function.equals("min")) {
                            Collections.sort(dataList, decimalComparator);
                            result = dataList.isEmpty() ? null : dataList.get(0);
                        } else if (function.equals("avg")) {
                            result = new BigDecimal(0);
                            for (BigDecimal data : dataList) {
                                if (data != null) {
                                    result = result.add(data);
                                }
                            }
                            // Averaged through double, so values 1 and 2 give 1.5.
                            result = dataList.isEmpty() ? null : new BigDecimal(result.doubleValue() / dataList.size());
                        }

                        if (result != null) {

                            // The first replacement copies the text from the start up to "math".
                            // Later replacements copy from just after the previous ')'.
                            if (consumedIndex == 0) {
                                builder.append(initialContent.substring(consumedIndex, questionStartIndex));
                            } else if (++consumedIndex < originContents.length && consumedIndex <= questionStartIndex) {
                                builder.append(initialContent.substring(consumedIndex, questionStartIndex));
                            }


                            // Written as a double, so a sum of 3 becomes "3.0".
                            builder.append(result.doubleValue());
                            index = questionLastIndex;
                            consumedIndex = index;
                        }
                    }

                    continue;
                }

            }
        }

        // Nothing was replaced, so the input is returned unchanged.
        if (builder.length() == 0) {
            return initialContent;
        }


        // Appends the text after the last replaced ')'.
        if (++consumedIndex < initialContent.length()) {
            builder.append(initialContent.substring(consumedIndex));
        }

        return builder.toString();
    }


    /**
     * "${a.b}" becomes "a.b". Text that does not start with '$' is returned unchanged.
     */
    public static String formatKey(String formItem) {
        if(formItem.startsWith("$")) {
            formItem = formItem.substring(2, formItem.length()-1);
        }
        return formItem;
    }

    /**
     * Returns null for an empty formula, for any referenced key whose value is missing or empty,
     * and for a final string that does not parse as a number.
     */
    public BigDecimal calculate(String formula, Integer dataIndex) {
        if (Utils.isNullString(formula)) {
            return null;
        }
        // 乘除符号替换
        formula = formula.replace("×", "*");
        formula = formula.replace("÷", "/");

        formula = evaluateMathFunctions(formula); // 统计类函数计算

        int startIndex = 0;
        int endIndex = formula.length();
        StringBuilder builder = new StringBuilder();
        while (startIndex < endIndex) {
            int dollarIndex = formula.indexOf("$", startIndex);
            if (dollarIndex < 0) {
                break;
            }
            // Points one past the '}' that closes this placeholder.
            int shift = formula.indexOf("}", dollarIndex + 1) + 1;

            String work = formula.substring(dollarIndex, shift);
            String formKey = formatKey(work);
            // With a row index, multi-part keys get the row added: "${list.price}" with index 2
            // becomes "list.price.2". One-part keys stay top-level.
            if (dataIndex != null && formKey.contains(".")) {
                formKey = formKey + "." + dataIndex;
            }
            builder.append(formula.substring(startIndex, dollarIndex));
            startIndex = shift;

            String value = null;
            if (dataPool.getData(formKey) != null) {
                IFormDataProvider provider = dataPool.getData(formKey).getFormDataProvider();
                if (provider != null) {
                    if (provider.getData() != null) {
                        value = provider.getData();
                    }
                }
            }

            // A single unresolved placeholder makes the whole calculation return null.
            if (Utils.isNullString(value)) {
                return null;
            }
            builder.append(value);
        }

        if (startIndex < formula.length()) {
            builder.append(formula.substring(startIndex));
        }
        String result = CalculatorUtils.conversion(builder.toString());

        try {
            BigDecimal decimal;
            // If conversion gives empty text, the substituted text is parsed directly. For
            // example, the formula "${a}" with a value of "5" gives 5.
            if (Utils.isNullString(result)) {
                decimal = new BigDecimal(builder.toString());
            } else {
                decimal = new BigDecimal(result);
            }
            return decimal;
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns keys in order of appearance, duplicates kept, including keys inside math calls.
     * "${x} + math.sum(${y.z})" gives x and y.z. Scanning stops at a '$' that has no later '}'.
     */
    public List<String> subscribe(String formula) {
        List<String> keys = new ArrayList<>();

        if (Utils.isNullString(formula)) {
            return keys;
        }
        int startIndex = 0;
        int endIndex = formula.length();
        while (startIndex < endIndex) {
            int shift = startIndex;
            startIndex = formula.indexOf("$", startIndex);
            if (startIndex < 0) {
                break;
            }
            shift = formula.indexOf("}", startIndex + 1) + 1;
            if (shift == 0) {
                break;
            }

            String formItem = formula.substring(startIndex, shift);
            startIndex = shift;
            formItem = formatKey(formItem);
            keys.add(formItem);
        }

        return keys;
    }

    /**
     * Nulls compare as equal. Values taken from Data.getValue are never null.
     */
    private Comparator<BigDecimal> decimalComparator = (lhs, rhs) -> {
        if (lhs == null || rhs == null) {
            return 0;
        }
        return lhs.compareTo(rhs);
    };

    /**
     * Checks that the text from eight characters before '(' through ')' is a whole math call. A
     * '(' too close to the start makes substring throw, and that counts as false.
     */
    private static boolean isMathCall(String oldContent, int startIndex, int lastIndex) {
        boolean flag = false;
        int shiftIndex = startIndex - 8; // math.sum( math.max( math.min( math.avg(
        try {
            String s = oldContent.substring(shiftIndex, lastIndex+1);
            flag = s.matches("math\\.(sum|max|min|avg)\\((.*?)\\)");
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }
}
