package zenvador.com.parasoft.jtest.common.model;

import java.util.List;

/**
 * Special underlying model used to store setting that is a combination of boolean and string value.
 *
 * @see TableColumnCheckBoxModel
 * @see TableColumnTextModel
 */
public class BooleanStringModel extends TableModel {
    /**
     * Exactly one occurrence of this separator, with no table version marker, marks the old
     * boolean format.
     */
    private static final String _SEPARATOR = ";"; //$NON-NLS-1$

    private static final String _TABLE_VERSION = "<table version="; //$NON-NLS-1$

    public BooleanStringModel() {
        super(new TableColumnCheckBoxModel(), new TableColumnTextModel());
    }

    public BooleanStringModel(String sValue) {
        this();
        load(sValue);
    }

    /**
     * The length difference counts separator occurrences because the separator is one character.
     * "true;foo" has one and is old format; "a;b;c" has two and is not.
     */
    private boolean isOldBooleanFormat(String sValue) {
        if (sValue.contains(_TABLE_VERSION)) {
            return false;
        }

        if (sValue.length() - sValue.replace(_SEPARATOR, "").length() == 1) {
            return true;
        }
        return false;
    }

    @Override
    public BooleanStringModel load(String sValue) {
        // A value written by toPreferenceStoreString has exactly one separator if its string part
        // has none, so it is read back through this branch.
        if (isOldBooleanFormat(sValue)) {
            /* turn the old value into a new two table row model */
            String[] splittedValue = sValue.split(_SEPARATOR);

            String leftValue = ""; //$NON-NLS-1$
            String rightValue = ""; //$NON-NLS-1$
            // split drops trailing empty strings, so ";" yields an empty array and "abc;" yields
            // one element. Both parts then default to "".
            if (splittedValue.length > 0) {
                leftValue = splittedValue[0];
                if (splittedValue.length > 1) {
                    rightValue = splittedValue[1];
                }
            }

            // For example "x;y" becomes "true;x;true;y;true".
            sValue = new StringBuilder("true;").append(leftValue).append(_SEPARATOR)
                    .append(Boolean.toString(true)).append(_SEPARATOR).append(rightValue)
                    .append(_SEPARATOR).append(Boolean.toString(true)).toString();
        }

        return (BooleanStringModel)super.load(sValue);
    }

    /**
     * Returns current status of boolean part of the model.
     *
     * @return the status of boolean part of the model
     */
    public final boolean getBooleanValue() {
        TableCellModel cellValue = getCellWithEnabledStatus();
        if (cellValue == null) {
            return false;
        }

        return cellValue.getBooleanValue();
    }

    /**
     * Returns -1 when there is no usable first row. Non-numeric text in the value cell throws
     * NumberFormatException.
     */
    public final int getIntegerValue() {
        TableCellModel cellValue = getCellWithValue();
        if (cellValue == null) {
            return -1;
        }
        return cellValue.getIntegerValue();
    }

    /**
     * Returns current status of string part of the model.
     * If there is no string then it returns an empty string.
     *
     * @return current string part of the model
     */
    public final String getStringValue() {
        TableCellModel cellValue = getCellWithValue();
        if (cellValue == null) {
            return ""; //$NON-NLS-1$
        }

        return cellValue.getStringValue();
    }

    private TableCellModel getCellWithValue() {
        TableRowModel firstRow = getFirstTableRow();
        if (firstRow == null) {
            return null;
        }

        return firstRow.getCell(1);
    }

    private TableCellModel getCellWithEnabledStatus() {
        TableRowModel firstRow = getFirstTableRow();
        if (firstRow == null) {
            return null;
        }

        return firstRow.getCell(0);
    }

    /**
     * A first row counts only if it has at least two cells. Otherwise the getters fall back to
     * false, -1 and "".
     */
    private TableRowModel getFirstTableRow() {
        List<TableRowModel> rows = super.getTableRows();
        if (rows.size() < 1) {
            return null;
        }

        TableRowModel firstRow = rows.get(0);
        TableCellModel[] cells = firstRow.getCells();
        if (cells.length < 2) {
            return null;
        }
        return firstRow;
    }

    /**
     * Generates String to be put into a preference store to store this object.
     *
     * @param booleanValue is current status of the boolean part
     * @param stringValue is the current string part
     * @return prepared String to put into a preference store, or null if stringValue is null
     */
    public static String toPreferenceStoreString(boolean booleanValue, String stringValue) {
        // The string part is trimmed, so (true, " a ") gives "true;a".
        if (stringValue != null) {
            return new StringBuilder().append(booleanValue).append(_SEPARATOR)
                    .append(stringValue.trim()).toString();
        }
        return null;
    }
}
