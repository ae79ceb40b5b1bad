package zenvador.com.parasoft.jtest.common.model;

interface IModelParameters {

	/**
	 * Number of width units per character of a column.
	 */
	public static final int WIDTH_PER_CHAR = 5;

	/**
	 * Column type codes returned by getColumnType of the column models.
	 */
	public static final int CHECK_BOX_COLUMN = 1;
	public static final int TEXT_COLUMN = 2;
	public static final int COMBO_BOX_COLUMN = 3;
}
