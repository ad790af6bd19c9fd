/*
 * Evaluates arithmetic formulas over +, -, * and / with brackets, where operands are numbers or
 * ${name} references looked up in a data pool registered by key. eval strips whitespace, checks
 * bracket balance and replaces each bracket pair, innermost first, with its value. It then splits
 * the flat text into parallel operand and operator lists and reduces them, * and / first. A
 * bracket preceded by SUM is evaluated once per data column and the column results are added. Each
 * bracket goes to a fresh Calculator on the same key, because evaluation overwrites the instance's
 * lists and bracketDepth.
 */
package com.taltevo.android.editor.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Calculator {


    /**
     * Operators in formula order; after splitTokens, operators.get(i) joins operands i and i+1.
     */
    private List<String> operators;//运算符

    private List<String> operands;//数字

    /**
     * Bracket pair count set by isBalanced; the resolve loops count it down by one for each pair
     * they replace.
     */
    private int bracketDepth;//缓存括号对数

    private DataPool dataPool;

    private String key;

    /**
     * Gets the pool from DataPoolHelper for this key; nested calculators pass the same key so they
     * read the same data.
     */
    public Calculator(String key) {
        operators = new ArrayList<>();
        operands = new ArrayList<>();
        dataPool = DataPoolHelper.register(key);
        this.key = key;
    }

    /**
     * Replaces bracket pairs one at a time, innermost first, until bracketDepth reaches 0.
     */
    private String resolveSumBrackets(String formula) {
        String fomular = formula;
        int start = 0;
        int end = 0;

        String subExpression;
        while (this.bracketDepth > 0) {
            // 40 is the char code of '(' and 41 below is ')'.
            start = fomular.indexOf(40, start);

            // 找到最内层的括号
            int newEnd;
            // Moves start to any '(' that comes before the next ')', so the pair found has no
            // bracket inside it.
            while (true) {
                end = fomular.indexOf(41, start + 1);
                newEnd = fomular.indexOf(40, start + 1);

                if (newEnd == -1 || newEnd > end) {
                    break;
                }

                start = newEnd;
            }

            // Takes up to three characters before the '('. Near the start of the text fewer are
            // available, so it cannot match SUM.
            String last = fomular.substring(start - 3 < 0 ? 0 : start - 3, start < 0 ? 0 : start);
            boolean flag = "SUM".equalsIgnoreCase(last);
            subExpression = fomular.substring(start + 1, end);


            String result;
            Calculator cal = new Calculator(this.key);
            // SUM(...) is replaced, name included, by the total over data columns. For example,
            // "1+SUM(${p})" becomes "1+5" when the pool reports 2 columns for p with p.0 = 2 and
            // p.1 = 3.
            if (flag) {
                BigDecimal value = cal.evaluateSubFormula(subExpression);
                result = start == 0 ? "" : fomular.substring(0, start - 3);
                String s = fomular.length() != end + 1 ? fomular.substring(end + 1, fomular.length()) : "";
                fomular = result + value + s;
            } else {
                // A plain bracket is evaluated as an ordinary formula and replaced by its value
                // without the brackets, so "2*(3+4)" becomes "2*7".
                BigDecimal value = cal.eval(subExpression);
                result = start == 0 ? "" : fomular.substring(0, start);
                String s = fomular.length() != end + 1 ? fomular.substring(end + 1, fomular.length()) : "";
                fomular = result + value + s;
            }


            --this.bracketDepth;
        }

        return fomular;
    }

    /**
     * Uses the same innermost-first replacement as resolveSumBrackets, but every bracket is
     * evaluated column by column through evaluateSubFormula. Text before the '(' is kept as it is;
     * this method runs on the body of a SUM.
     */
    private String resolveBrackets(String formula) {
        String fomular = formula;
        int start = 0;
        int end = 0;
        while (this.bracketDepth > 0) {
            start = fomular.indexOf(40, start);
            // 找到最内层的括号
            int newEnd;
            while (true) {
                end = fomular.indexOf(41, start + 1);
                newEnd = fomular.indexOf(40, start + 1);

                if (newEnd == -1 || newEnd > end) {
                    break;
                }
                start = newEnd;
            }
            String subExpression = fomular.substring(start + 1, end);
            Calculator cal = new Calculator(this.key);
            BigDecimal value = cal.evaluateSubFormula(subExpression);
            String result = start == 0 ? "" : fomular.substring(0, start);
            String s = fomular.length() != end + 1 ? fomular.substring(end + 1, fomular.length()) : "";
            fomular = result + value + s;
            --this.bracketDepth;
        }
        return fomular;
    }

    /**
     * Turns a reference such as "${price}" into "price" by dropping the first two characters and
     * the last one. Anything not starting with '$' is returned unchanged.
     */
    private String stripVariableMarkup(String s) {
        return s.startsWith("$") ? s.substring(2, s.length() - 1) : s;
    }

    /**
     * Pool data under the key comes first. Otherwise the key is parsed as a number, and text that
     * is neither, such as an unknown name, counts as 0.
     */
    private BigDecimal toDecimal(String varKey) {
        Data data = this.dataPool.getData(varKey);
        if (data != null) {
            return data.getValue();
        } else {
            try {
                return new BigDecimal(varKey);
            } catch (NumberFormatException ex) {
                return new BigDecimal(0);
            }
        }
    }

    /**
     * A ')' with no open '(' before it makes the result false. Otherwise the final totals of '('
     * and ')' decide the result. When they match, bracketDepth is the
     * number of pairs. An empty formula returns true and leaves bracketDepth as it was.
     */
    private boolean isBalanced(String formula) {

        char[] tokens = formula.toCharArray();
        boolean balances = true;
        int leftBracket = 0;
        int rightBracket = 0;

        for (char token : tokens) {
            if (40 == token) {
                ++leftBracket;
            } else if (41 == token) {
                ++rightBracket;
                if (rightBracket > leftBracket) {
                    this.bracketDepth = 0;
                    return false;
                }
            }

            // Recomputed after every character, so only the state after the last one decides the
            // result; "(a)(b)" ends with a depth of 2.
            if (leftBracket == rightBracket) {
                this.bracketDepth = leftBracket;
                balances = true;
            } else {
                this.bracketDepth = 0;
                balances = false;
            }
        }

        return balances;
    }

    // 分割公式
    private void splitTokens(String formula) {
        // Clears the lists first so the calculator can be reused. The first character of each
        // operand is never treated as an operator, so a sign right after an operator stays with
        // the number: "3*-2" gives operands 3 and -2 with one operator *.
        this.operators.clear();
        this.operands.clear();
        int index = 0;
        int lastIndex = 0;
        char[] tokens = formula.toCharArray();

        for (char token : tokens) {
            ++index;
            // True when this character starts a new operand; index is already one past the
            // character.
            if (lastIndex == index - 1) {
                // A one-character final operand, such as the 7 in "2*7", is added here.
                if (index == tokens.length) {
                    this.operands.add(this.stripVariableMarkup(formula.substring(lastIndex, index).trim()));
                }
            } else {

                String operand;
                switch (token) {
                    case '*':
                        this.operators.add("*");
                        operand = formula.substring(lastIndex, index - 1);
                        this.operands.add(this.stripVariableMarkup(operand.trim()));
                        lastIndex = index;
                        break;
                    case '+':
                        this.operators.add("+");
                        operand = formula.substring(lastIndex, index - 1);
                        this.operands.add(this.stripVariableMarkup(operand.trim()));
                        lastIndex = index;
                        break;
                    case '-':
                        this.operators.add("-");
                        operand = formula.substring(lastIndex, index - 1);
                        this.operands.add(this.stripVariableMarkup(operand.trim()));
                        lastIndex = index;
                        break;
                    case '/':
                        this.operators.add("/");
                        operand = formula.substring(lastIndex, index - 1);
                        this.operands.add(this.stripVariableMarkup(operand.trim()));
                        lastIndex = index;
                        break;
                    default:
                        // The final operand is added on the last character; a formula ending in an
                        // operator adds nothing after it.
                        if (index == tokens.length) {
                            this.operands.add(this.stripVariableMarkup(formula.substring(lastIndex, index).trim()));
                        }
                }
            }
        }

        if (tokens.length == 1 && this.operands.isEmpty()) {
            this.operands.add(formula);
        }

    }

    //计算子表达括号
    private BigDecimal evaluateSubFormula(String formula) {
        String smallFormula = formatString(formula);
        // Unbalanced input yields 0 instead of an error; isBalanced also sets bracketDepth for
        // resolveBrackets.
        boolean balanced = this.isBalanced(smallFormula);
        if (!balanced) {
            return new BigDecimal(0);
        } else {
            if (this.bracketDepth != 0) {
                smallFormula = this.resolveBrackets(smallFormula);
            }
            this.splitTokens(smallFormula);
            return calculateColumns();
        }
    }

    //最终计算
    public BigDecimal eval(String formula) {
        // Whitespace is removed first, so "1 + 2" and "1+2" both give 3; unbalanced brackets
        // return 0.
        String formulaInput = formatString(formula);
        boolean balanced = this.isBalanced(formulaInput);
        if (!balanced) {
            return new BigDecimal(0);
        } else {
            if (this.bracketDepth != 0) {
                formulaInput = this.resolveSumBrackets(formulaInput);
            }

            this.splitTokens(formulaInput);
            // This is plain, not column, evaluation: references resolve through toDecimal by name
            // alone, with no column suffix.
            return calculateOperands();
        }
    }

    /**
     * Drops every character at or below the space code, which covers spaces, tabs and line breaks.
     */
    public String formatString(String formula) {
        char[] formulaChar = formula.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (char c : formulaChar) {
            if (c > ' ') {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Appends "." and position to each ${...} reference whose name contains a dot, so
     * "${a.b}+${c}" with position 3 becomes "${a.b.3}+${c}". A '$' with no later '}' ends the
     * scan.
     */
    public String motifyFormulaPosition(String formula, int position) {
        List<String> results = new ArrayList();
        int length = formula.length();
        int start = 0;
        int end = 0;
        String fomular = formula;
        while (start < fomular.length() && (start = fomular.indexOf("$", start)) >= 0) {
            end = fomular.indexOf("}", start + 1) + 1;
            if (end == 0) {
                break;
            }
            String tag = fomular.substring(start, end);
            if (stripVariableMarkup(tag).split("\\.").length != 1) {
                tag = stripVariableMarkup(tag) + "." + position;
                fomular = fomular.substring(0, start) + "${" + tag + "}" + fomular.substring(end, fomular.length());
                // Moves end past the dot and digits just inserted, so the scan resumes after the
                // rewritten reference.
                end += String.valueOf(position).length() + 1;
            }
            start = end;
        }
        return fomular;
    }

    // 关注的字段
    public List<String> subscribe(String formula) {
        List<String> results = new ArrayList();
        int length = formula.length();
        int start = 0;
        int end = 0;
        while (start < length && (start = formula.indexOf("$", start)) >= 0) {
            end = formula.indexOf("}", start + 1) + 1;
            if (end == 0) {
                break;
            }
            results.add(this.stripVariableMarkup(formula.substring(start, end)));
            start = end;
        }
        return results;
    }

    /**
     * Repeats the reduction once for each column. An operand is read as name.col when the pool
     * reports column data for it and as itself otherwise, and the column values are added
     * together. When no operand has column data the loop never runs and the result is 0.
     */
    private BigDecimal calculateColumns() {
        // 取第一个有数据的变量的列数作为公式计算范围
        int cols = 0;
        for (String opendKey : operands) {
            int size = dataPool.getDataSize(opendKey);
            if (size > 0) {
                cols = size;
                break;
            }
        }
        List<BigDecimal> vals = new ArrayList();

        for (int col = 0; col < cols; ++col) {
            //复制
            List<String> tempOperators = new ArrayList();
            // Copied again for each column, because the reduction removes items and the original
            // lists are needed for the next column.
            tempOperators.addAll(this.operators);
            List<String> tempOperands = new ArrayList();
            tempOperands.addAll(this.operands);
            int i = 0;

            //没有运算数了就不要继续计算
            while (i < tempOperators.size() && tempOperands.size() > 1) {
                String operator = tempOperators.get(i);
                if ("/".equals(operator)) {
                    String pre = tempOperands.remove(i);
                    String end = tempOperands.remove(i);
                    int sizepre = dataPool.getDataSize(pre);
                    int sizeend = dataPool.getDataSize(end);
                    BigDecimal dividend;
                    BigDecimal divisor;
                    // A column-backed operand is read at this column and a plain one as it is; p/2
                    // with p.0 = 5 gives 2.50 for column 0.
                    if (sizepre > 0 && sizeend > 0) {
                        dividend = this.toDecimal(pre + "." + col);
                        divisor = this.toDecimal(end + "." + col);
                    } else if (sizepre == 0 && sizeend > 0) {
                        dividend = this.toDecimal(pre);
                        divisor = this.toDecimal(end + "." + col);
                    } else if (sizepre > 0 && sizeend == 0) {
                        dividend = this.toDecimal(pre + "." + col);
                        divisor = this.toDecimal(end);
                    } else {
                        dividend = this.toDecimal(pre);
                        divisor = this.toDecimal(end);
                    }
                    // Divides to two decimal places, rounding half up (mode 4); a divisor of zero
                    // gives 0 instead of an exception.
                    BigDecimal result = divisor.floatValue() == 0.0F ? new BigDecimal(0) : dividend.divide(divisor, 2, 4);

                    tempOperands.add(i, result.toString());
                    tempOperators.remove(i);
                } else if ("*".equals(operator)) {
                    String pre = tempOperands.remove(i);
                    String end = tempOperands.remove(i);
                    int sizepre = dataPool.getDataSize(pre);
                    int sizeend = dataPool.getDataSize(end);
                    String result;
                    if (sizepre > 0 && sizeend > 0) {
                        result = this.toDecimal(pre + "." + col).multiply(this.toDecimal(end + "." + col)).toString();
                    } else if (sizepre == 0 && sizeend > 0) {
                        result = this.toDecimal(pre).multiply(this.toDecimal(end + "." + col)).toString();
                    } else if (sizepre > 0 && sizeend == 0) {
                        result = this.toDecimal(pre + "." + col).multiply(this.toDecimal(end)).toString();
                    } else {
                        result = this.toDecimal(pre).multiply(this.toDecimal(end)).toString();
                    }

                    tempOperands.add(i, result);
                    tempOperators.remove(i);
                } else {
                    i++;
                }
            }

            // Subtraction runs in its own pass before addition. Each '-' combines only its two
            // neighbours, so a+b-c becomes a+(b-c), which has the same value.
            i = 0;
            while (i < tempOperators.size() && tempOperands.size() > 1) {
                String operator = tempOperators.get(i);
                if ("-".equals(operator)) {
                    String pre = tempOperands.remove(i);
                    String end = tempOperands.remove(i);
                    int sizepre = dataPool.getDataSize(pre);
                    int sizeend = dataPool.getDataSize(end);
                    String result;
                    if (sizepre > 0 && sizeend > 0) {
                        result = this.toDecimal(pre + "." + col).subtract(this.toDecimal(end + "." + col)).toString();
                    } else if (sizepre == 0 && sizeend > 0) {
                        result = this.toDecimal(pre).subtract(this.toDecimal(end + "." + col)).toString();
                    } else if (sizepre > 0 && sizeend == 0) {
                        result = this.toDecimal(pre + "." + col).subtract(this.toDecimal(end)).toString();
                    } else {
                        result = this.toDecimal(pre).subtract(this.toDecimal(end)).toString();
                    }

                    tempOperands.add(i, result);
                    tempOperators.remove(i);
                } else {
                    i++;
                }
            }
            i = 0;
            while (i < tempOperators.size() && tempOperands.size() > 1) {
                String operator = tempOperators.get(i);
                if ("+".equals(operator)) {
                    String pre = tempOperands.remove(i);
                    String end = tempOperands.remove(i);
                    int sizepre = dataPool.getDataSize(pre);
                    int sizeend = dataPool.getDataSize(end);
                    String result;
                    if (sizepre > 0 && sizeend > 0) {
                        result = this.toDecimal(pre + "." + col).add(this.toDecimal(end + "." + col)).toString();
                    } else if (sizepre == 0 && sizeend > 0) {
                        result = this.toDecimal(pre).add(this.toDecimal(end + "." + col)).toString();
                    } else if (sizepre > 0 && sizeend == 0) {
                        result = this.toDecimal(pre + "." + col).add(this.toDecimal(end)).toString();
                    } else {
                        result = this.toDecimal(pre).add(this.toDecimal(end)).toString();
                    }

                    tempOperands.add(i, result);
                    tempOperators.remove(i);
                } else {
                    i++;
                }
            }
            // A lone operand, such as a bare ${p}, still has to be read at this column.
            if (tempOperands.size() == 1) {
                String pre = tempOperands.remove(0);
                int sizepre = dataPool.getDataSize(pre);
                BigDecimal value;
                if (sizepre > 0) {
                    value = this.toDecimal(pre + "." + col);
                } else {
                    value = this.toDecimal(pre);
                }

                tempOperands.add(0, value.toString());
            }
            // Anything other than exactly one remaining operand counts as 0 for this column.
            vals.add(tempOperands.size() == 1 ? this.toDecimal(tempOperands.get(0)) : new BigDecimal(0));
        }

        // 各列结果求和
        BigDecimal results = new BigDecimal(0);
        for (BigDecimal tval : vals) {
            if (tval == null) {
                tval = new BigDecimal(0);
            }
            results = results.add(tval);
        }
        return results;
    }

    /**
     * Reduces the lists in place in three passes: * and / left to right, then -, then +. For
     * example, "2+3*4-1" becomes 2+12-1, then 2+11, then 13. Operands stay strings and are
     * resolved again through toDecimal each time they are used.
     */
    private BigDecimal calculateOperands() {
        int i = 0;
        while (i < this.operators.size() && this.operands.size() > 1) {
            String operator = this.operators.get(i);
            if ("/".equals(operator)) {
                BigDecimal pre = this.toDecimal(this.operands.remove(i));
                BigDecimal end = this.toDecimal(this.operands.remove(i));
                BigDecimal result;
                // A zero divisor yields 0; otherwise the quotient has two decimals rounded half
                // up, so 1/3 gives 0.33.
                if (end.floatValue() == 0.0F) {
                    result = new BigDecimal(0);
                } else {
                    result = pre.divide(end, 2, 4);
                }
                this.operands.add(i, String.valueOf(result));
                this.operators.remove(i);
            } else if ("*".equals(operator)) {
                BigDecimal pre = this.toDecimal(this.operands.remove(i));
                BigDecimal end = this.toDecimal(this.operands.remove(i));
                BigDecimal result = pre.multiply(end);
                this.operands.add(i, String.valueOf(result));
                this.operators.remove(i);
            } else {
                i++;
            }
        }
        i = 0;
        while (i < this.operators.size() && this.operands.size() > 1) {
            String operator = this.operators.get(i);
            if ("-".equals(operator)) {
                BigDecimal pre = this.toDecimal(this.operands.remove(i));
                BigDecimal end = this.toDecimal(this.operands.remove(i));
                BigDecimal result = pre.subtract(end);
                this.operands.add(i, String.valueOf(result));
                this.operators.remove(i);
            } else {
                i++;
            }
        }
        i = 0;
        while (i < this.operators.size() && this.operands.size() > 1) {
            String operator = this.operators.get(i);
            if ("+".equals(operator)) {
                BigDecimal pre = this.toDecimal(this.operands.remove(i));
                BigDecimal end = this.toDecimal(this.operands.remove(i));
                BigDecimal result = pre.add(end);
                this.operands.add(i, String.valueOf(result));
                this.operators.remove(i);
            } else {
                i++;
            }
        }
        // An empty formula leaves no operands and returns 0.
        return this.operands.size() == 1 ? this.toDecimal(this.operands.get(0)) : new BigDecimal(0);
    }
}
