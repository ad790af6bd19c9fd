package com.taltevo.android.sdk.widget.expression;

/**
 * Grid sizes of the expression keyboard pages, as {columns, rows}.
 */
public class ExpressionConstant {
    public static final int[] EXPRESSION_COLUMNS_ROWS_DEFAULT = {7, 3};
    public static final int[] EXPRESSION_COLUMNS_ROWS_OTHERS = {4, 2};
}
