/*
 * Rewrites a formula string in which ${name} placeholders and math.sum/max/min/avg(name) calls
 * take values from a static map, working out each arithmetic piece it can and leaving the rest as
 * text. convert drives it: convertParentheses first reduces parenthesised groups, recursing into
 * nested ones; calculate then cuts the text into operand–operator segments, evaluates them through
 * calculateFormulaValue and splices the results back; finally any placeholders and calls still
 * left are replaced by map values. calculate keeps its segments in one static list that it clears
 * on entry, and convertParentheses calls both calculate and convert, so calls must not overlap.
 * subscribe separately lists the placeholder names found in a formula.
 */
package com.taltevo.android.modual.form;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.utils.CalculatorUtils;
import com.taltevo.android.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;

@Deprecated
public class FormCalculator {
    /**
     * When true, convert logs its input and its result through ELog.
     */
    private static boolean debug = false;
    /**
     * Compared in string form with each segment result in calculate; a result equal to it keeps
     * the segment's original text.
     */
    private static Double notANumber = Double.NaN;

    /**
     * Lookup table for both ${name} placeholders and math call arguments, filled once by the
     * static block; a name missing from it leaves its text in place.
     */
    private static Map<String, String> variables = new HashMap<String, String>();
    /**
     * Segments found by one calculate pass, in text order; cleared at the start of every calculate
     * call.
     */
    private static List<Formula> formulas = new ArrayList<Formula>();

    static {
        variables.put("num1", "3");
        variables.put("num2", "12");
        variables.put("num3", "4");
        variables.put("num4", "6");
        variables.put("xxx", "13");
    }

    /**
     * A span of the working text: start inclusive, end exclusive, and text the substring between
     * them.
     */
    private static class Formula {
        int start, end;

        String text;
    }

    private static void addFormula(String text, int start, int end) {
        Formula formula;
        // Empty or reversed spans are dropped, and a span is kept only when isFormula finds an
        // operator in something that isn't a plain number.
        if (end > start) {
            formula = new Formula();
            formula.start = start;
            formula.end = end;
            formula.text = text.substring(start, end);
            if (isFormula(formula.text)) {
                formulas.add(formula);
            }
        }
    }

    /**
     * Takes the eight characters before the '(' (the length of "math.sum" and of the other three
     * names) through the ')' and matches the call pattern. For example, "math.sum(xxx)" with '('
     * at 8 and ')' at 12 takes substring(0, 13). An index out of range throws and is caught,
     * giving false.
     */
    private static boolean isMathFunctionAt(String text, int pStart, int pEnd) {
        boolean ret;
        String subTxt;

        ret = false;
        try {
            subTxt = text.substring(pStart - 8, pEnd + 1);
            ret = subTxt.matches("math\\.(sum|max|min|avg)\\((.*?)\\)");
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Turns "${name}" into "name" by dropping the first two characters and the last one; other
     * text is returned unchanged.
     */
    private static String stripBraces(String text) {
        if (text.startsWith("${")) {
            return text.substring(2, text.length() - 1);
        }
        return text;
    }

    /**
     * Scans left to right and cuts the text into segments: an operand (number, ${...} placeholder,
     * math call or parenthesised group) may be followed by an operator and another operand, and
     * the first character that fits none of these closes the segment. Recorded segments are
     * evaluated and spliced back. With loop set, the whole pass repeats on the new text. The
     * trimmed text is returned unchanged when no segment qualifies.
     */
    public static String calculate(String text, boolean loop) {
        char ch;
        int length;
        int i;
        int endPos;
        String subTxt;
        String value;
        int start = 0;
        int end;
        boolean operator;
        boolean minus;
        boolean reachedEnd = false;

        text = text.trim();
        length = text.length();
        formulas.clear();
        // split the text into parts and collect the ones that still contain operators
        do {
            // operator is set right after an operand, so the next character must be +, -, * or /
            // for the segment to go on; minus marks that a sign '-' has already been taken.
            operator = false;
            minus = false;
            for (i = start; i < length; i++) {
                ch = text.charAt(i);
                // A '-' at the start of a segment is a sign and stays part of it.
                if (i == start && ch == '-') {
                    continue;
                }
                end = i + 1;
                if (operator) {
                    if (ch == '+' || ch == '-' || ch == '*' || ch == '/') {
                        operator = false;
                        continue;
                    }
                    // Any other character after an operand ends the segment just before it, and
                    // the next pass starts at that character.
                    end = i;
                } else if (ch == '$') {
                    // A "${" runs to the next '}' and counts as one operand; a '$' not opening a
                    // closed placeholder is kept in the segment, which ends there, and scanning
                    // restarts just after it.
                    if (text.charAt(end) == '{') {
                        endPos = text.indexOf('}', end);
                        if (endPos > 0 && endPos < length) {
                            i = endPos;
                            operator = true;
                            continue;
                        }
                    }
                    i = end;
                } else if (ch == 'm') {
                    // findMathFunction is anchored here, so it only matches a call starting at i,
                    // and the whole call is skipped as one operand.
                    subTxt = findMathFunction(text.substring(i), true);
                    if (subTxt.length() > 0) {
                        i += subTxt.length() - 1;
                        operator = true;
                        continue;
                    }
                } else if (ch == '(') {
                    subTxt = findParenthesizedContent(text, i);
                    try {
                        // A group whose content still has an operator is replaced, content length
                        // plus its two parentheses, by the computed value; if the value is "10",
                        // "(4+6)" becomes "10.0". The text changes length, so length is refreshed.
                        if (!Utils.isNullString(subTxt) && isFormula(subTxt)) {
                            value = calculateFormulaValue(subTxt);
                            try {
                                value = String.valueOf(Double.parseDouble(value));
                                text = text.substring(0, i) + value + text.substring(i + subTxt.length() + 2);
                                length = text.length();
                                i += value.length();
                                operator = true;
                                continue;
                            } catch (NumberFormatException e) {
                                // result is not a number, handled below
                            }
                        }
                        // A group holding a plain number stays in place, and scanning skips past
                        // its closing parenthesis.
                        if (!Utils.isNullString(subTxt) && isNumber(subTxt)) {
                            i += subTxt.length() + 1;
                            operator = true;
                            continue;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if ((ch >= '0' && ch <= '9') || ch == '.') {
                    // The number grows one character at a time while Double.parseDouble accepts
                    // it, and endPos steps back at the first rejection; at "12*" it ends at i + 2.
                    endPos = i;
                    for (; ; ) {
                        endPos++;
                        subTxt = text.substring(i, endPos);
                        reachedEnd = false;
                        try {
                            Double.parseDouble(subTxt);
                        } catch (NumberFormatException e) {
                            endPos--;
                            break;
                        }
                        if (endPos >= text.length()) {
                            reachedEnd = true;
                            break;
                        }
                    }
                    // "." alone fails to parse, so a '.' here takes nothing: scanning restarts
                    // after it and the segment scanned so far is not recorded.
                    if (endPos - i == 0) {
                        // not a number, continue after this character
                        start = endPos + 1;
                        break;
                    }

                    // A number that stops before the end of the text is an operand; one that
                    // reaches the end closes the segment at the end of the text.
                    if (!reachedEnd) {
                        i = endPos - 1;
                        operator = true;
                        continue;
                    }
                } else if (ch == '-') {
                    // The first '-' not following an operand is taken as a sign; a second one ends
                    // the segment, and the next pass starts one character before it.
                    if (!minus) {
                        minus = true;
                        continue;
                    }
                    end = i - 1;
                }
                // Hand text[start, i), or the rest of the text when a number reached its end, to
                // addFormula, which keeps it only if it still holds an operator, then rescan
                // from end.
                addFormula(text, start, reachedEnd ? length : i);
                start = reachedEnd ? length : end;
                break;
            }
        } while (i < length);

        // Records whatever is left after the last cut; an empty tail is dropped by addFormula.
        addFormula(text, start, length);
        if (CollectionUtils.isEmpty(formulas)) {
            return text;
        }

        // Segments are spliced from last to first, so each earlier segment's start and end still
        // point at the right characters after later text changes length.
        Collections.reverse(formulas);
        String before = text;
        for (Formula formula : formulas) {
            if (formula != null) {
                subTxt = calculateFormulaValue(formula.text);
                if (subTxt.equals(String.valueOf(notANumber))) {
                    subTxt = formula.text;
                }
                text = text.substring(0, formula.start) + subTxt + text.substring(formula.end);
            }
        }

        if (!loop || text.equals(before)) {
            return text;
        }
        // Repeat until a pass finds no formula segment left or changes nothing.
        return calculate(text, true);
    }

    /**
     * Parentheses are reduced while placeholders and math calls are still text. Then top-level
     * segments are evaluated, with calculateFormulaValue substituting inside them. Only after that
     * are the placeholders and calls left outside any evaluated segment replaced by their values.
     */
    public static String convert(String formula) {
        String ret;
        if (debug) {
            ELog.e(FormCalculator.class.getSimpleName(), "convert formula:" + formula);
        }
        ret = convertParentheses(formula);
        ret = calculate(ret, false);
        ret = replaceMathFunctions(ret);
        ret = replaceVariables(ret);
        if (debug) {
            ELog.e(FormCalculator.class.getSimpleName(), "result:" + ret);
        }
        return ret;
    }

    /**
     * One leading +, * or / and one trailing operator are ignored before deciding, so "+3*" counts
     * as the number 3 and gives false, while "3*4" or "${num1}+1" give true; null or empty text
     * gives false.
     */
    private static boolean isFormula(String text) {
        boolean isFormula = false;
        if (Utils.isNullString(text)) {
            return false;
        }

        if (text.matches("^(\\+|\\*|/).*")) {
            text = text.substring(1);
        }
        if (text.matches(".*(\\+|-|\\*|/)$")) {
            text = text.substring(0, text.length() - 1);
        }
        try {
            Double.parseDouble(text);
            isFormula = false;
        } catch (Exception e) {
            if (text.contains("+") || text.contains("-") || text.contains("*") || text.contains("/")) {
                isFormula = true;
            }
        }
        return isFormula;
    }

    private static boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Each call whose argument is a key in variables becomes that variable's value whatever the
     * function name, e.g. "math.max(xxx)" becomes "13"; String.replace swaps every identical copy
     * at once.
     */
    private static String replaceMathFunctions(String formula) {
        String ret = formula;
        String variable = "";
        String subTxt;
        Pattern pattern;
        Matcher matcher;

        pattern = Pattern.compile("math\\.(sum|max|min|avg)\\((.*?)\\)");
        matcher = pattern.matcher(formula);
        while (matcher.find()) {
            subTxt = matcher.group(0);
            variable = matcher.group(2);
            if (variables.containsKey(variable)) {
                ret = ret.replace(subTxt, variables.get(variable));
            }
        }
        return ret;
    }

    /**
     * Replaces each ${name} whose name is a key in variables, e.g. "${num1}*${num2}" becomes
     * "3*12"; unknown names stay as written.
     */
    private static String replaceVariables(String formula) {
        String ret = formula;
        String variable = "";
        String subTxt;
        Pattern pattern;
        Matcher matcher;

        pattern = Pattern.compile("\\$\\{(.*?)\\}");
        matcher = pattern.matcher(formula);
        while (matcher.find()) {
            subTxt = matcher.group(0);
            variable = matcher.group(1);
            if (variables.containsKey(variable)) {
                ret = ret.replace(subTxt, variables.get(variable));
            }
        }
        return ret;
    }

    /**
     * Lists the names inside ${...} in order of appearance with duplicates kept, e.g. "${a}+${b}"
     * gives [a, b]; an unclosed "${" ends the scan. The local list shadows the static variables
     * map.
     */
    public static List<String> subscribe(String formula) {
        int length;
        int i;
        int start;
        String subTxt;
        List<String> variables = new ArrayList<String>();

        length = formula.length();
        for (i = 0; i < length; ) {
            start = formula.indexOf("${", i);
            if (start < 0) {
                break;
            }
            // indexOf gives -1 when no '}' follows, which makes i zero and stops the loop.
            i = formula.indexOf("}", start + 1) + 1;
            if (i == 0) {
                break;
            }
            subTxt = formula.substring(start, i);
            variables.add(stripBraces(subTxt));
        }
        return variables;
    }

    /**
     * Runs convert on fixed inputs and logs each pair; the inputs cover a missing or an extra
     * parenthesis, "math.+sum", a 'd' before a math call, repeated '+', minus signs, and unknown
     * or misspelled placeholder names.
     */
    public static void test() {
        String input, output;
        input = "${num2}${num1}*${num2}ge+(${num3}+${num4})+(math.sum(xxx)+math.max(xxx))";
        output = convert(input);
        ELog.e(FormCalculator.class.getSimpleName(), "\ninput1:" + input + "\noutput1:" + output);

        input = "${num2}${num1}*${num2}ge+(${num3}+${num4})+(math.sum(xxx)+math.max(xxx)";
        output = convert(input);
        ELog.e(FormCalculator.class.getSimpleName(), "\ninput2:" + input + "\noutput2:" + output);

        input = "${num2}${num1}*${num2}ge+(${num3}+)${num4})+(math.sum(xxx)+math.max(xxx))";
        output = convert(input);
        ELog.e(FormCalculator.class.getSimpleName(), "\ninput3:" + input + "\noutput3:" + output);

        input = "${num2}${num1}*${num2}ge+(${num3}+${num4})+(math.+sum(xxx)+math.max(xxx))";
        output = convert(input);
        ELog.e(FormCalculator.class.getSimpleName(), "\ninput4:" + input + "\noutput4:" + output);

        input = "${num2}${num1}*${num2}ge+(${num3}+${num4})*-2+(-math.sum(xxx)+math.max(xxx))";
        output = convert(input);
        ELog.e(FormCalculator.class.getSimpleName(), "\ninput5:" + input + "\noutput5:" + output);

        input = "${num2}${num1}*${num2}ge+(${num3}+${num4})+(math.sum(xxx)+++math.max(xxx))";
        output = convert(input);
        ELog.e(FormCalculator.class.getSimpleName(), "\ninput6:" + input + "\noutput6:" + output);

        input = "${num2}${num1}*${num2}ge+(${num3}+${num4})+(dmath.sum(xxx)+++math.max(xxx))";
        output = convert(input);
        ELog.e(FormCalculator.class.getSimpleName(), "\ninput7:" + input + "\noutput7:" + output);

        input = "${num2}${num1}*${num2}ge+(${num3}+${num4})+(-math.sum(xxx)+++math.max(xxx))";
        output = convert(input);
        ELog.e(FormCalculator.class.getSimpleName(), "\ninput8:" + input + "\noutput8:" + output);

        input = "${num2}${feafenum1}*${num2}ge+($fefae{num3}+${num4})+faefa(math.sum(faafxxfx)+++math.max(xxx))";
        output = convert(input);
        ELog.e(FormCalculator.class.getSimpleName(), "\ninput9:" + input + "\noutput9:" + output);
    }

    /**
     * Substitutes placeholders and math calls, then sets aside one leading +, * or / and one
     * trailing operator so they are put back around the result; "+${num3}*" becomes "+4*". Text
     * that is not a number goes to CalculatorUtils.conversion, and a non-empty result is
     * normalised with BigDecimal.stripTrailingZeros, so "12.50" becomes "12.5". If that throws,
     * the substituted text is returned; empty input gives "".
     */
    private static String calculateFormulaValue(String text) {
        String ret;
        String subTxt = "";
        String prefix = "", suffix = "";
        String value;
        ret = "";
        if (Utils.isNullString(text)) {
            return ret;
        }

        text = replaceVariables(text);
        text = replaceMathFunctions(text);
        // remove prefix
        if (text.matches("^(\\+|\\*|/).*")) {
            prefix = text.substring(0, 1);
            text = text.substring(1);
        }
        // remove suffix
        if (text.matches(".*(\\+|-|\\*|/)$")) {
            suffix = text.substring(text.length() - 1);
            text = text.substring(0, text.length() - 1);
        }
        if (!Utils.isNullString(text)) {
            try {
                // already a number
                Double.parseDouble(text);
            } catch (NumberFormatException e) {
                // evaluate the expression
                try {
                    value = CalculatorUtils.conversion(text);
                    if (!Utils.isNullString(value)) {
                        text = new BigDecimal(value).stripTrailingZeros().toString();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            subTxt = text;
        }
        ret = prefix + subTxt + suffix;
        return ret;
    }

    /**
     * Walks the formula and rewrites each parenthesised group. A flat group goes through calculate
     * and keeps its parentheses unless it holds only a number. A group with nested parentheses has
     * its inner text run through convert recursively. Parentheses of math calls are skipped, and a
     * '(' without a matching ')' is left as it is.
     */
    private static String convertParentheses(String formula) {
        String subTxt = "";
        String ret = formula;
        int length = ret.length();
        char ch;
        int start, end;
        int match;
        int dbMatch;
        int closed;

        start = 0;
        while (start < length) {
            ch = ret.charAt(start);
            end = start + 1;
            if (ch == '(') {
                match = ret.indexOf(")", end);
                // This branch needs another '(' somewhere after the first ')'; when none follows,
                // indexOf gives -1, and the depth-counting branch below handles even a flat group.
                if (ret.indexOf("(", end) > match) {
                    if (isMathFunctionAt(ret, start, match)) {
                        start = match;
                        continue;
                    }
                    subTxt = ret.substring(end, match);
                    try {
                        Double.parseDouble(subTxt);
                        ret = ret.substring(0, start) + subTxt + ret.substring(match + 1);
                    } catch (Exception e) {
                        subTxt = calculate(subTxt, true);
                        try {
                            Double.parseDouble(subTxt);
                            ret = ret.substring(0, start) + "(" + subTxt + ")" + ret.substring(match + 1);
                        } catch (Exception ex) {
                            ret = ret.substring(0, start) + "(" + subTxt + ")" + ret.substring(match + 1);
                        }
                    }
                    length = ret.length();
                    end = start + (Utils.isNullString(subTxt) ? 0 : subTxt.length());
                } else {
                    // nested parentheses: find the matching closing one
                    dbMatch = 1;
                    // dbMatch counts open parentheses and closed counts a ')' met at depth one;
                    // the scan stops at that ')' or at the end of the text.
                    closed = 0;
                    int tmp = end;
                    while (true) {
                        ch = ret.charAt(end++);
                        if (ch == '(') {
                            dbMatch++;
                        }

                        if (ch == ')') {
                            if (dbMatch > 1) {
                                dbMatch--;
                            } else {
                                closed++;
                            }
                        }

                        if (end >= length || closed == 1) {
                            break;
                        }
                    }

                    // Only a balanced group is rewritten: its content is replaced and the outer
                    // parentheses stay, so calculate later treats it as a group.
                    if (dbMatch == closed && dbMatch == 1) {
                        subTxt = convert(ret.substring(tmp, end - 1));
                        ret = ret.substring(0, tmp) + subTxt + ret.substring(end - 1);
                        end = tmp + subTxt.length() + 1;

                        end++;
                        length = ret.length();
                    } else {
                        // Unbalanced group: scanning resumes just after the '('.
                        end = tmp;
                    }
                }
            }
            start = end;
        }
        return ret;
    }

    /**
     * With fromBegin the pattern is anchored and returns the call at the very start or ""; without
     * it, the loop keeps the last of several calls. The lazy group ends at the first ')'.
     */
    private static String findMathFunction(String formula, boolean fromBegin) {
        Pattern pattern = Pattern.compile((fromBegin ? "^" : "") + "math\\.(sum|max|min|avg)\\((.*?)\\)");
        Matcher matcher = pattern.matcher(formula);
        String ret = "";
        while (matcher.find()) {
            ret = matcher.group(0);
        }
        return ret;
    }

    /**
     * Returns the content of the first complete parenthesis pair at or after start, without its
     * parentheses, using the same depth counting and math-call skipping as convertParentheses;
     * null when no pair closes. calculate splices the result as if the group began at start.
     */
    private static String findParenthesizedContent(String formula, int start) {
        String subTxt;
        String ret;
        char ch;
        int length;
        int i;
        int end;
        int match;
        int dbMatch;
        int closed;

        ret = null;
        i = start;
        length = formula.length();
        while (i < length) {
            ch = formula.charAt(i);
            end = i + 1;
            if (ch == '(') {
                match = formula.indexOf(")", end);
                if (formula.indexOf("(", end) > match) {
                    if (isMathFunctionAt(formula, i, match)) {
                        i = match;
                        continue;
                    }
                    subTxt = formula.substring(end, match);
                    ret = subTxt;
                    break;
                } else {
                    // nested parentheses: find the matching closing one
                    dbMatch = 1;
                    closed = 0;
                    int tmp = end;
                    while (true) {
                        ch = formula.charAt(end++);
                        if (ch == '(') {
                            dbMatch++;
                        }

                        if (ch == ')') {
                            if (dbMatch > 1) {
                                dbMatch--;
                            } else {
                                closed++;
                            }
                        }

                        if (end >= length || closed == 1) {
                            break;
                        }
                    }

                    if (dbMatch == closed && dbMatch == 1) {
                        subTxt = formula.substring(tmp, end - 1);
                        ret = subTxt;
                        break;
                    } else {
                        // An unclosed '(' is passed over and the search goes on from the next
                        // character.
                        end = i + 1;
                    }
                }
            }
            i = end;
        }
        return ret;
    }
}
