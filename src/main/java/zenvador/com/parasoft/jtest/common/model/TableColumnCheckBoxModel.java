/*
 * Check-box column model whose base width is the length of its name.
 */
package zenvador.com.parasoft.jtest.common.model;

public class TableColumnCheckBoxModel extends TableColumnModel {

    public TableColumnCheckBoxModel() {
        this("", null); //$NON-NLS-1$
    }

    public TableColumnCheckBoxModel(Object defaultValue) {
        this("", defaultValue); //$NON-NLS-1$
    }

    public TableColumnCheckBoxModel(String sName, Object defaultValue) {
        super(sName, defaultValue);
    }

    @Override
    public int getColumnType() {
        return IModelParameters.CHECK_BOX_COLUMN;
    }

    @Override
    public int getColumnWidth0() {
        // With no width set, getColumnWidth adds five characters, so the default empty name gives
        // (0+5)*5 = 25 units.
        return getName().length();
    }
}
