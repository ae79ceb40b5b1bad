/*
 * Combo-box column with an empty name and no default value, so its base width is zero.
 */
package zenvador.com.parasoft.jtest.common.model;

public class TableColumnComboBoxModel extends TableColumnModel {
    public TableColumnComboBoxModel() {
        super("", null);
    }

    @Override
    public int getColumnType() {
        return IModelParameters.COMBO_BOX_COLUMN;
    }

    @Override
    public int getColumnWidth0() {
        return getName().length();
    }
}
