/*
 * Holds one table cell: its column index, a column type that is -1 unless given, an untyped data
 * value readable as string, integer or boolean, and a modifiable flag.
 */
package zenvador.com.parasoft.jtest.common.model;

/**
 * Data of a single table cell.
 */
public class TableCellModel {
    private final int _type;

    private final int _columnIndex;

    /**
     * Whether this cell can be modified.
     */
    private boolean _canModify;

    private Object _data;

    public TableCellModel(int index, Object d, boolean canmodify) {
        this(index, d, canmodify, -1);
    }

    public TableCellModel(int index, Object d, boolean canmodify, int type) {
        _columnIndex = index;
        _data = d;
        _canModify = canmodify;
        _type = type;
    }

    public int getType() {
        return _type;
    }

    public int getColumnIndex() {
        return _columnIndex;
    }

    public Object getData() {
        return _data;
    }

    public String getStringValue() {
        return (String)_data;
    }

    /**
     * Assumes the data is a String and parses it, so "42" gives 42 while non-numeric text throws
     * NumberFormatException.
     */
    public Integer getIntegerValue() {
        return Integer.parseInt((String)_data);
    }

    public boolean getBooleanValue() {
        // Compares the data's toString with "true" case-sensitively, so Boolean.TRUE or "true"
        // give true, while "TRUE" or null give false.
        return _data == null ? false : Boolean.TRUE.toString().equals(_data.toString());
    }

    public void setData(Object d) {
        _data = d;
    }

    public boolean canModify() {
        return _canModify;
    }

    /* not part of external API. Just helper method */
    void setCanModify(boolean canmodify) {
        _canModify = canmodify;
    }

}
