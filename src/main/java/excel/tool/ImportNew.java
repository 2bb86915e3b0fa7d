/*
 * Reads .xls workbooks with Apache POI's HSSF API in two ways. readExcel turns a whole file into
 * nested lists of trimmed cell strings in one pass, using no instance state. The other path is
 * stateful: an init overload opens a workbook into wb and resets the ht cache. After that,
 * getRowSum and the value getters address cells by 1-based sheet, row and column numbers passed as
 * strings, and cache each sheet, row and cell they look up in ht. Failures are printed and turned
 * into "", 0 or a partial result rather than thrown.
 */
package excel.tool;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class ImportNew {
    /**
     * Cache keys are "sheet_<s>" for a sheet, "sheetrowSum_<s>" for a row count stored as a
     * String, "sheetrow_<s>_<r>" for a row and "sheetcolumn_<s>_<r>_<c>" for a cell. They use the
     * raw argument strings, so "1" and "01" get separate entries even though both parse to the
     * same index.
     */
    private Hashtable ht = null;
    /**
     * null before any init or after a failed open; getNumberOfSheets then throws, and the other
     * getters catch the resulting exception.
     */
    private HSSFWorkbook wb = null;

    /**
     * Returns one list per sheet. Each list holds one List of cell strings per existing row, then
     * a final Integer column count. Example: a sheet whose rows 0 and 2 exist but row 1 does not
     * gives [cells of row 0, cells of row 2, -1]. Callers must treat that last element differently
     * from the row entries.
     */
    public List<List<Object>> readExcel(String fileName) {
	List<List<Object>> sheets = new ArrayList<List<Object>>();
	try {

	    HSSFWorkbook workbook = new HSSFWorkbook(new POIFSFileSystem(new FileInputStream(fileName)));
	    HSSFSheet sheet = null;

	    for (int pos = 0; pos < workbook.getNumberOfSheets(); pos++) {
		int columnNum = -1;
		List<Object> lsRow = new ArrayList<Object>();
		sheet = workbook.getSheetAt(pos);
		HSSFRow row = null;
		HSSFCell cell = null;

		String cellValue = "";
		int firstRow = 0;
		int lastRow = sheet.getLastRowNum();
		// The column count comes from the second row (index 1) and counts only cells that
		// physically exist; it stays -1 when that row is absent.
		if (sheet.getRow(1) != null) {
		    columnNum = sheet.getRow(1).getPhysicalNumberOfCells();
		}
		// getLastRowNum is the 0-based index of the last row, so the bound is inclusive; missing
		// rows are skipped, not padded.
		for (int i = firstRow; i <= lastRow; i++) {
		    row = sheet.getRow(i);
		    if (row != null) {
			List<Object> lsCell = new ArrayList<Object>();
			lsRow.add(lsCell);
			// getLastCellNum is one past the last cell index. Gaps are filled with "" so each
			// string's position in lsCell equals its column index.
			for (int cellIndex = 0; cellIndex < row.getLastCellNum(); cellIndex++) {
			    cell = row.getCell((short) cellIndex);
			    if (cell != null) {
				cellValue = getCellValue(cell).trim();
				lsCell.add(cellValue);
			    } else {
				lsCell.add("");
			    }
			}
		    }
		}
		lsRow.add(columnNum);
		sheets.add(lsRow);
	    }
	    return sheets;

	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	} catch (IndexOutOfBoundsException e) {
	    e.printStackTrace();
	}
	return sheets;
    }

    /**
     * Date-formatted numbers become yyyy-MM-dd and other numbers become plain decimals. A formula
     * cell yields its formula text, not its result, and blank or error cells yield "".
     */
    public String getCellValue(HSSFCell cell) {
	String cellValue = "";
	if (cell == null) {
	    return "";
	}
	switch (cell.getCellType()) {
	case HSSFCell.CELL_TYPE_STRING:
	    cellValue = cell.getStringCellValue();
	    break;
	case HSSFCell.CELL_TYPE_NUMERIC:
	    if (HSSFDateUtil.isCellDateFormatted(cell) == true) {
		SimpleDateFormat sft = new SimpleDateFormat("yyyy-MM-dd");
		cellValue = sft.format(cell.getDateCellValue());
	    } else {
		// Example: 12.50 gives "12.5"; 100.0 strips to 1E+2, which toPlainString renders as "100".
		// The ".0" check then trims any remaining ".0" suffix.
		cellValue = BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
		if (cellValue.endsWith(".0")) {
		    cellValue = cellValue.substring(0, cellValue.indexOf("."));
		}
	    }
	    break;
	case HSSFCell.CELL_TYPE_FORMULA:
	    cellValue = cell.getCellFormula();
	    break;
	case HSSFCell.CELL_TYPE_BOOLEAN:
	    cellValue = String.valueOf(cell.getBooleanCellValue());
	    break;
	default:
	}// END OF switch
	return cellValue;
    }

    public void init(String filename) {
	try {
	    // On failure wb becomes null. ht is recreated either way, so entries cached from a
	    // previous workbook never leak into the new one.
	    wb = new HSSFWorkbook(new POIFSFileSystem(new FileInputStream(filename)));
	} catch (Exception e) {
	    e.printStackTrace();
	    wb = null;
	}
	ht = new Hashtable();
    }

    public void init(InputStream stream) {
	try {
	    POIFSFileSystem fs = new POIFSFileSystem(stream);
	    wb = new HSSFWorkbook(fs);
	} catch (Exception e) {
	    e.printStackTrace();
	    wb = null;
	}
	ht = new Hashtable();
    }

    public int getNumberOfSheets() {
	return wb.getNumberOfSheets();
    }

    /**
     * Returns getLastRowNum, the 0-based index of the last row: for example 9 for a sheet whose
     * last row is Excel row 10.
     */
    public int getRowSum(String sheetname) {
	try {
	    HSSFSheet sheet = (HSSFSheet) ht.get("sheet_" + sheetname);
	    if (sheet == null) {
		// sheetname is parsed as a 1-based index. A non-numeric value parses to -1, giving index
		// -2, so getSheetAt throws and the catch returns 0.
		sheet = wb.getSheetAt((getIntValue(sheetname) - 1));
		if (sheet != null) {
		    ht.put("sheet_" + sheetname, sheet);
		}
	    }
	    if (sheet == null) {
		return 0;
	    }

	    // The count is cached as a String and parsed back; -1 means it is not cached yet.
	    int rowSum = getIntValue((String) ht.get("sheetrowSum_" + sheetname), -1);
	    if (rowSum == -1) {
		rowSum = sheet.getLastRowNum();
		ht.put("sheetrowSum_" + sheetname, String.valueOf(rowSum));
	    }

	    return rowSum;
	}

	catch (Exception e) {
	    e.printStackTrace();
	    return 0;
	}
    }

    /**
     * Only string and numeric cells produce text; formula, boolean and blank cells give "". Date
     * cells come out as their serial number.
     */
    public String getValue(String sheetname, String rownum, String columnnum) {
	try {

	    HSSFSheet sheet = (HSSFSheet) ht.get("sheet_" + sheetname);
	    if (sheet == null) {
		sheet = wb.getSheetAt((getIntValue(sheetname) - 1));
		if (sheet != null) {
		    ht.put("sheet_" + sheetname, sheet);
		}
	    }
	    if (sheet == null) {
		return "";
	    }

	    HSSFRow row = (HSSFRow) ht.get("sheetrow_" + sheetname + "_" + rownum);
	    if (row == null) {
		// getRow returns null for a row that does not exist; that case, like a missing cell,
		// yields "" and is not cached.
		row = sheet.getRow((getIntValue(rownum) - 1));
		if (row != null) {
		    ht.put("sheetrow_" + sheetname + "_" + rownum, row);
		}
	    }
	    if (row == null) {
		return "";
	    }

	    HSSFCell cell = (HSSFCell) ht.get("sheetcolumn_" + sheetname + "_" + rownum + "_" + columnnum);
	    if (cell == null) {
		// The 0-based column index is narrowed to short for the HSSF call.
		cell = row.getCell((short) (getIntValue(columnnum) - 1));
		if (cell != null) {
		    ht.put("sheetcolumn_" + sheetname + "_" + rownum + "_" + columnnum, cell);
		}
	    }
	    if (cell == null) {
		return "";
	    }

	    String vl = "";
	    int celltype = cell.getCellType();

	    if (celltype == HSSFCell.CELL_TYPE_STRING) // 如果单元格为字符串
	    {
		return cell.getStringCellValue();
	    }

	    else if (celltype == HSSFCell.CELL_TYPE_NUMERIC) // 如果单元格为数字
	    {
		// The pattern keeps at least one and at most eleven fraction digits and no forced integer
		// digit. Locale.ROOT fixes the separator as '.', which the steps below search for. Traces:
		// 5 gives "5.0" then "5"; 0.25 gives ".25" then "0.25"; -0.5 gives "-.5" then "-0.5".
		DecimalFormat df = new DecimalFormat("#.0##########", new DecimalFormatSymbols(Locale.ROOT));
		vl = df.format(cell.getNumericCellValue());
		// The required fraction digit means vl always contains '.', so indexOf never returns -1
		// here.
		if (vl.substring(vl.indexOf(".")).equals(".0")) {
		    vl = vl.substring(0, vl.indexOf("."));
		}
		if (vl.startsWith(".")) {
		    vl = "0" + vl;
		}
		if (vl.startsWith("-.")) {
		    vl = vl.substring(0, 1) + "0" + vl.substring(1);
		}
		// Zero formats as ".0", which the first step reduces to "", so it is set to "0" here.
		if (cell.getNumericCellValue() == 0.0)
		{
		    vl = "0"; // 直接将为0的取值为字符0
		}

		return vl;
	    }

	    else {
		return "";
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    return "";
	}

    }

    public String getDateValue(String sheetname, String rownum, String columnnum) {
	try {

	    HSSFSheet sheet = (HSSFSheet) ht.get("sheet_" + sheetname);
	    if (sheet == null) {
		sheet = wb.getSheetAt((getIntValue(sheetname) - 1));
		if (sheet != null) {
		    ht.put("sheet_" + sheetname, sheet);
		}
	    }
	    if (sheet == null) {
		return "";
	    }

	    HSSFRow row = (HSSFRow) ht.get("sheetrow_" + sheetname + "_" + rownum);
	    if (row == null) {
		row = sheet.getRow((getIntValue(rownum) - 1));
		if (row != null) {
		    ht.put("sheetrow_" + sheetname + "_" + rownum, row);
		}
	    }
	    if (row == null) {
		return "";
	    }

	    HSSFCell cell = (HSSFCell) ht.get("sheetcolumn_" + sheetname + "_" + rownum + "_" + columnnum);
	    if (cell == null) {
		cell = row.getCell((short) (getIntValue(columnnum) - 1));
		if (cell != null) {
		    ht.put("sheetcolumn_" + sheetname + "_" + rownum + "_" + columnnum, cell);
		}
	    }
	    if (cell == null) {
		return "";
	    }

	    // A string cell makes getDateCellValue throw, so the result is ""; a numeric cell is read
	    // as a date serial whatever its display format.
	    return getFormatString(cell.getDateCellValue(), "yyyy'-'MM'-'dd");
	}

	catch (Exception e) {
	    e.printStackTrace();
	    return "";
	}
    }

    public String getTimeValue(String sheetname, String rownum, String columnnum) {
	try {

	    HSSFSheet sheet = (HSSFSheet) ht.get("sheet_" + sheetname);
	    if (sheet == null) {
		sheet = wb.getSheetAt((getIntValue(sheetname) - 1));
		if (sheet != null) {
		    ht.put("sheet_" + sheetname, sheet);
		}
	    }
	    if (sheet == null) {
		return "";
	    }

	    HSSFRow row = (HSSFRow) ht.get("sheetrow_" + sheetname + "_" + rownum);
	    if (row == null) {
		row = sheet.getRow((getIntValue(rownum) - 1));
		if (row != null) {
		    ht.put("sheetrow_" + sheetname + "_" + rownum, row);
		}
	    }
	    if (row == null) {
		return "";
	    }

	    HSSFCell cell = (HSSFCell) ht.get("sheetcolumn_" + sheetname + "_" + rownum + "_" + columnnum);
	    if (cell == null) {
		cell = row.getCell((short) (getIntValue(columnnum) - 1));
		if (cell != null) {
		    ht.put("sheetcolumn_" + sheetname + "_" + rownum + "_" + columnnum, cell);
		}
	    }
	    if (cell == null) {
		return "";
	    }

	    // Keeps only hours and minutes, so seconds are dropped; the formatter uses the JVM's
	    // default time zone.
	    return getFormatString(cell.getDateCellValue(), "HH:mm");
	}

	catch (Exception e) {
	    e.printStackTrace();
	    return "";
	}
    }

    public String getDateTimeValue(String sheetname, String rownum, String columnnum) {
	try {

	    HSSFSheet sheet = (HSSFSheet) ht.get("sheet_" + sheetname);
	    if (sheet == null) {
		sheet = wb.getSheetAt((getIntValue(sheetname) - 1));
		if (sheet != null) {
		    ht.put("sheet_" + sheetname, sheet);
		}
	    }
	    if (sheet == null) {
		return "";
	    }

	    HSSFRow row = (HSSFRow) ht.get("sheetrow_" + sheetname + "_" + rownum);
	    if (row == null) {
		row = sheet.getRow((getIntValue(rownum) - 1));
		if (row != null) {
		    ht.put("sheetrow_" + sheetname + "_" + rownum, row);
		}
	    }
	    if (row == null) {
		return "";
	    }

	    HSSFCell cell = (HSSFCell) ht.get("sheetcolumn_" + sheetname + "_" + rownum + "_" + columnnum);
	    if (cell == null) {
		cell = row.getCell((short) (getIntValue(columnnum) - 1));
		if (cell != null) {
		    ht.put("sheetcolumn_" + sheetname + "_" + rownum + "_" + columnnum, cell);
		}
	    }
	    if (cell == null) {
		return "";
	    }

	    return getFormatString(cell.getDateCellValue(), "yyyy'-'MM'-'dd HH:mm:ss");
	}

	catch (Exception e) {
	    e.printStackTrace();
	    return "";
	}
    }

    /**
     * A null or non-numeric string yields -1, which every caller shifts to index -2, so the lookup
     * fails and the getter returns its empty result.
     */
    private static int getIntValue(String v) {
	return getIntValue(v, -1);
    }

    private static int getIntValue(String v, int def) {
	try {
	    return Integer.parseInt(v);
	} catch (Exception ex) {
	    return def;
	}
    }

    /**
     * A new formatter is built on each call, so no formatter state is shared between calls.
     */
    private static String getFormatString(Date date, String format) {
	SimpleDateFormat SDF = new SimpleDateFormat(format);
	return SDF.format(date);
    }

    /**
     * Prints the sheet count and the entry count of the first sheet, then at most 1001 of that
     * sheet's entries (i from 0 to 1000). The last entry is the column count.
     */
    public static void main(String[] args) {
	String fileName = "d:\\note.xls";
	List<List<Object>> lsCellValue = new ImportNew().readExcel(fileName);
	System.out.println(lsCellValue.size() + "---" + lsCellValue.get(0).size());
	int i = 0;
	for (Object cellvalue : lsCellValue.get(0)) {
	    if (i > 1000) {
		break;
	    }
	    System.out.println(i + "---->" + cellvalue);
	    i++;
	}
    }
}
