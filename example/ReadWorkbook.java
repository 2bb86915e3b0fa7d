import excel.tool.ImportLoader;

/**
 * The host's part: reads a workbook through ImportLoader, with POI from the lib folder.
 * java -cp target/lib/excelTool.jar example/ReadWorkbook.java target/lib FILE.xls [SHEET ROW COLUMN]
 */
public class ReadWorkbook {
	/**
	 * Usage: lib folder, workbook, then optionally 1-based sheet, row and column.
	 */
	public static void main(String[] args) {
		ImportLoader loader = ImportLoader.getInstance(args[0]);
		System.out.println(loader.readExcel(args[1]));
		loader.init(args[1]);
		int sheets = loader.getNumberOfSheets();
		System.out.println("sheets: " + sheets);
		// Sheets are numbered from 1 and passed as strings.
		for (int i = 1; i <= sheets; i++) {
			System.out.println("sheet " + i + " rowSum: " + loader.getRowSum(String.valueOf(i)));
		}
		// Reads a cell only when sheet, row and column are all given.
		if (args.length > 4) {
			System.out.println("value: " + loader.getValue(args[2], args[3], args[4]));
			System.out.println("date: " + loader.getDateValue(args[2], args[3], args[4]));
			System.out.println("time: " + loader.getTimeValue(args[2], args[3], args[4]));
			System.out.println("dateTime: " + loader.getDateTimeValue(args[2], args[3], args[4]));
		}
	}
}
