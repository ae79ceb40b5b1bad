/*
 * Text column model that reports the text column type and uses its name's length as base width.
 */
package zenvador.com.parasoft.jtest.common.model;

/**
 * Data representation of a text column in a table
 */
public class TableColumnTextModel extends TableColumnModel {

    public TableColumnTextModel(String sName, Object defaultvalue) {
        super(sName, defaultvalue);
    }

    public TableColumnTextModel() {
        this("", null); //$NON-NLS-1$
    }

    public TableColumnTextModel(Object object) {
        this("", object); //$NON-NLS-1$
    }

    @Override
    public int getColumnType() {
        return IModelParameters.TEXT_COLUMN;
    }

    @Override
    public int getColumnWidth0() {
        // For a column named "Method" with no width set this is 6, so getColumnWidth returns
        // (6+5)*5 = 55.
        return getName().length();
    }

}
