/*
 * Evaluates arithmetic by recursive descent. expression handles + and -, term handles * and /, and
 * factor handles unary minus, parentheses and numbers, so precedence follows the nesting of calls.
 * conversion normalizes the text first and rejects anything left unparsed.
 */
package com.taltevo.android.utils;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Evaluates a form's arithmetic expression: numbers, + - * /, parentheses and unary minus.
 */
public class CalculatorUtils {

    /**
     * The expression's value as text (e.g. "(1+2)*2.5" -> "7.5"); null when it is not a valid
     * expression or divides by zero.
     */
    public static String conversion(String expression) {
        if (expression == null) {
            return null;
        }
        try {
            // Spaces are removed and × and ÷ are mapped to * and /, so "2 × 3" is parsed as "2*3".
            Parser parser = new Parser(expression.replace(" ", "").replace('×', '*').replace('÷', '/'));
            BigDecimal value = parser.expression();
            // Parsing stops at the first character it cannot use. Leftover text, such as the ")"
            // in "1+2)", makes the whole input invalid.
            if (parser.pos != parser.text.length()) {
                return null;
            }
            // stripTrailingZeros and toPlainString turn 7.50 into "7.5" and print 10 as "10"
            // rather than "1E+1".
            return value.stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            // Ends here for a malformed or empty number, for division by zero, and for a missing
            // ")".
            return null;
        }
    }

    private static class Parser {
        final String text;
        int pos;

        Parser(String text) {
            this.text = text;
        }

        BigDecimal expression() {
            BigDecimal value = term();
            // The loop makes operators left-associative: "8-3-2" is (8-3)-2 = 3.
            while (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
                char op = text.charAt(pos++);
                BigDecimal right = term();
                value = op == '+' ? value.add(right) : value.subtract(right);
            }
            return value;
        }

        BigDecimal term() {
            BigDecimal value = factor();
            while (pos < text.length() && (text.charAt(pos) == '*' || text.charAt(pos) == '/')) {
                char op = text.charAt(pos++);
                BigDecimal right = factor();
                // DECIMAL64 rounds to 16 digits, so 1/3 gives 0.3333333333333333 instead of
                // failing on a non-terminating quotient.
                value = op == '*' ? value.multiply(right) : value.divide(right, MathContext.DECIMAL64);
            }
            return value;
        }

        BigDecimal factor() {
            if (pos < text.length() && text.charAt(pos) == '-') {
                pos++;
                // The recursion lets "--2" give 2 and "-(1+2)" give -3.
                return factor().negate();
            }
            if (pos < text.length() && text.charAt(pos) == '(') {
                pos++;
                BigDecimal value = expression();
                if (pos >= text.length() || text.charAt(pos) != ')') {
                    throw new IllegalArgumentException("missing )");
                }
                pos++;
                return value;
            }
            int start = pos;
            // Digits and dots are read as one token. "1.2.3" fails in BigDecimal, and a trailing
            // operator such as "1+" leaves an empty token, which also throws.
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            return new BigDecimal(text.substring(start, pos));
        }
    }
}
