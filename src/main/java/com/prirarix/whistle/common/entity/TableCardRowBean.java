/*
 * One table row: a column count plus a list of cells, each carrying its text, a hex color string
 * and a span.
 */
package com.prirarix.whistle.common.entity;

import java.util.List;

public class TableCardRowBean {

    /**
     * columns : 2
     * data : [{"text":"数学","color":"#ff27272b","span":1},{"text":"88","color":"#ff27272b","span":1}]
     */

    private int columns;
    /**
     * text : 数学
     * color : #ff27272b
     * span : 1
     */

    private List<TableCellBean> data;

    public int getColumns() {
        return columns;
    }

    public List<TableCellBean> getData() {
        return data;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setData(List<TableCellBean> data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so creating a cell directly needs an enclosing row, as in row.new
     * TableCellBean(). Nothing here checks that the spans agree with columns.
     */
    public class TableCellBean {
        private String text;
        private String color;
        private int span;

        public String getColor() {
            return color;
        }

        public int getSpan() {
            return span;
        }

        public String getText() {
            return text;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setSpan(int span) {
            this.span = span;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

}
