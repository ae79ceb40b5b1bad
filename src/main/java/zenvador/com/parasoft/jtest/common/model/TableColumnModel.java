package zenvador.com.parasoft.jtest.common.model;

/**
 * Base class that defines a common table column and its properties.
 */
public abstract class TableColumnModel {
    /**
     * Contains the name of the column.
     */
    private String _columnName;

    /**
     * Width of this column in characters, if defined.
     */
    private int _columnWidth = -1;

    /**
     * Default value of the column.
     */
    private final Object _defaultValue;

    protected TableColumnModel(String name, Object defaultvalue) {
        _defaultValue = defaultvalue;
        _columnName = name;
        // A null name becomes "" so the getName().length() calls in subclasses cannot fail.
        if (_columnName == null) {
            _columnName = ""; //$NON-NLS-1$
        }
    }

    public void setWidth(int width) {
        _columnWidth = width;
    }

    /**
     * A positive explicit width wins: setWidth(10) gives 50 units. Otherwise the width is (base +
     * 5) * WIDTH_PER_CHAR, so a name "Type" gives (4 + 5) * 5 = 45.
     */
    public final int getColumnWidth() {
        if (_columnWidth > 0) {
            return _columnWidth * IModelParameters.WIDTH_PER_CHAR;
        }
        int len = getColumnWidth0();
        len += "     ".length(); //$NON-NLS-1$
        return len * IModelParameters.WIDTH_PER_CHAR;
    }

    public abstract int getColumnType();

    /**
     * Package-private, so only classes in this package can extend this.
     */
    abstract int getColumnWidth0();

    public Object getDefaultValue() {
        return _defaultValue;
    }

    public String getName() {
        return _columnName;
    }
}
