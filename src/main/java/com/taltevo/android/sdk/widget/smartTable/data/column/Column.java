package com.taltevo.android.sdk.widget.smartTable.data.column;

import android.graphics.Paint;

import com.taltevo.android.sdk.widget.smartTable.data.format.IFormat;
import com.taltevo.android.sdk.widget.smartTable.data.format.draw.IDrawFormat;
import com.taltevo.android.sdk.widget.smartTable.data.format.draw.TextDrawFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of the table: its title, the rows' data, how a row's text is made and how a cell is
 * drawn. A fixed column stays in place while the table scrolls sideways.
 */
public class Column<T> {

    private String columnName;
    private String fieldName;
    private IDrawFormat<T> drawFormat;
    private IFormat<T> format;
    private boolean fixed;
    private Paint.Align textAlign;
    private List<T> datas = new ArrayList<>();

    public Column(String columnName, String fieldName, IDrawFormat<T> drawFormat) {
        this.columnName = columnName;
        this.fieldName = fieldName;
        this.drawFormat = drawFormat == null ? new TextDrawFormat<T>() : drawFormat;
    }

    public String getColumnName() {
        return columnName;
    }

    public IDrawFormat<T> getDrawFormat() {
        return drawFormat;
    }

    public void setFormat(IFormat<T> format) {
        this.format = format;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public Paint.Align getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(Paint.Align textAlign) {
        this.textAlign = textAlign;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    /**
     * The text of row position: the format's, else the data's own ("" for no data).
     */
    public String format(int position) {
        T t = position < datas.size() ? datas.get(position) : null;
        if (format != null) {
            return format.format(t);
        }
        return t == null ? "" : String.valueOf(t);
    }
}
