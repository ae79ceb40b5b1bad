package zenvador.com.parasoft.jtest.common.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class to make table preference changes.
 */
public final class ParameterTableUtil {

	private ParameterTableUtil(){}
	
    /**
     * Extracts definitions from the given table model by joining the type and method cells of each row.
     *
     * @param table table model holding the definitions
     * @param typeIndex column index of the type cell
     * @param methodIndex column index of the method cell
     * @param separator separator placed between type and method
     * @return list of defined method definitions
     */
    public static List<String> getDefinitionList(TableModel table, int typeIndex, int methodIndex, String separator) {
        // A null table or separator gives an empty list, not null.
        List<String> list = new ArrayList<String>();
        if (table == null || separator == null) {
            return list;
        }

        List<TableRowModel> rows = table.getTableRows();
        for (Iterator<TableRowModel> iter = rows.iterator(); iter.hasNext();) {
            TableRowModel row = iter.next();
            // Rows where either cell or its string is null are skipped.
            TableCellModel type = row.getCell(typeIndex);
            TableCellModel method = row.getCell(methodIndex);

            if (type != null && method != null) {
                String sTypeData = type.getStringValue();
                String sMethodData = method.getStringValue();
                if ((sTypeData != null) && (sMethodData != null)) {
                    // Only the joined result is trimmed: " A", "." and "m " give "A.m".
                    String def = new StringBuilder().append(sTypeData).append(separator).append(sMethodData).toString();
                    list.add(def.trim());
                }
            }
        }

        return list;
    }
}
