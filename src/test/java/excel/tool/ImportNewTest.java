/*
 * Before each test, writes a three-sheet workbook into a temporary folder and checks ImportNew's
 * readers on it directly, with no loader in between. Sheet, row and column arguments are 1-based
 * strings, so ("1", "2", "1") means A2 of the first sheet.
 */
package excel.tool;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportNewTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String file;
	/**
	 * JUnit makes a new instance for each test, so a workbook opened by init never carries over.
	 */
	private ImportNew importNew = new ImportNew();

	/** Sheet 1: a padded string, 34 and a date; numbers and a formula; row 3 missing; row 4 with B4 alone. Sheet 2: A2 alone. Sheet 3: one row, a long number. */
	@Before
	public void writeWorkbook() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		HSSFRow row = sheet.createRow(0);
		row.createCell(0).setCellValue("  padded  ");
		row.createCell(1).setCellValue(34);
		HSSFCell cell = row.createCell(2);
		cell.setCellValue(new GregorianCalendar(2026, Calendar.MARCH, 5, 14, 7, 9).getTime());
		HSSFCellStyle style = wb.createCellStyle();
		style.setDataFormat(wb.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
		cell.setCellStyle(style);
		row = sheet.createRow(1);
		row.createCell(0).setCellValue(1234.5);
		row.createCell(1).setCellValue(0);
		row.createCell(2).setCellValue(-0.25);
		row.createCell(3).setCellValue(0.5);
		row.createCell(4).setCellFormula("B1*2");
		// Row 3 is never created and row 4 holds only B4, so readExcel gives an empty entry for
		// A4.
		sheet.createRow(3).createCell(1).setCellValue("end");
		wb.createSheet().createRow(1).createCell(0).setCellValue("x");
		// Sheet 3 has no second row, so its trailing count in readExcel is -1.
		wb.createSheet().createRow(0).createCell(0).setCellValue(13812345678d);
		file = new File(folder.getRoot(), "book.xls").getPath();
		FileOutputStream out = new FileOutputStream(file);
		wb.write(out);
		out.close();
	}

	@Test
	public void readExcelGivesEverySheetsRowsAndTheSecondRowsCellCount() {
		// Each sheet lists its rows, then the cell count of its second row. Numbers lose a
		// trailing .0, padding is trimmed, the formula comes back as text and the date-time cell
		// as its date alone.
		assertEquals("[[[padded, 34, 2026-03-05], [1234.5, 0, -0.25, 0.5, B1*2], [, end], 5], [[x], 1], [[13812345678], -1]]",
				importNew.readExcel(file).toString());
	}

	@Test
	public void initFromFileOrStreamGivesSheetsAndLastRowIndex() throws Exception {
		importNew.init(file);
		assertEquals(3, importNew.getNumberOfSheets());
		// getRowSum gives the last 0-based row index, not a count: 3 here for three written rows.
		assertEquals(3, importNew.getRowSum("1"));
		importNew.init(new FileInputStream(file));
		assertEquals(3, importNew.getNumberOfSheets());
		assertEquals(1, importNew.getRowSum("2"));
	}

	@Test
	public void getValueWritesNumbersPlainly() {
		importNew.init(file);
		assertEquals("34", importNew.getValue("1", "1", "2"));
		assertEquals("1234.5", importNew.getValue("1", "2", "1"));
		assertEquals("0", importNew.getValue("1", "2", "2"));
		assertEquals("-0.25", importNew.getValue("1", "2", "3"));
		assertEquals("0.5", importNew.getValue("1", "2", "4"));
		// Under the German locale a formatter would use a decimal comma, but the value must still
		// read 1234.5. The old default is restored even when the assertion fails.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("1234.5", importNew.getValue("1", "2", "1"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void dateTimeAndDateTimeOfOneCell() {
		importNew.init(file);
		assertEquals("2026-03-05", importNew.getDateValue("1", "1", "3"));
		// Seconds are dropped here but kept by getDateTimeValue.
		assertEquals("14:07", importNew.getTimeValue("1", "1", "3"));
		assertEquals("2026-03-05 14:07:09", importNew.getDateTimeValue("1", "1", "3"));
	}

	@Test
	public void missingCellRowSheetOrFileReadEmpty() {
		importNew.init(file);
		// An absent cell, row or sheet each reads as an empty string, and an absent sheet counts 0
		// rows.
		assertEquals("", importNew.getValue("1", "4", "1"));
		assertEquals("", importNew.getValue("1", "3", "1"));
		assertEquals("", importNew.getValue("9", "1", "1"));
		assertEquals(0, importNew.getRowSum("9"));
		// A missing file makes neither init nor readExcel throw; both simply yield nothing.
		importNew.init(new File(folder.getRoot(), "none.xls").getPath());
		assertEquals("", importNew.getValue("1", "1", "1"));
		assertEquals(0, importNew.readExcel(new File(folder.getRoot(), "none.xls").getPath()).size());
	}
}
