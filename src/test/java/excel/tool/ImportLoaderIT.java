/*
 * Writes a two-row .xls using the test classpath's POI. It then builds an ImportLoader over
 * target/lib while the thread's context class loader is an empty URLClassLoader with no parent, so
 * POI cannot be reached through the context loader. Next it checks that no descriptor the process
 * holds open points at the POI jar. Last, it reads the file back through the loader.
 */
package excel.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs after package: ImportNew and POI come from target/lib, as for a host with no POI of its own. */
public class ImportLoaderIT {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void hostReadsThroughTheLibFolder() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		HSSFRow row = sheet.createRow(0);
		row.createCell(0).setCellValue(3);
		HSSFCell cell = row.createCell(1);
		// The yyyy-mm-dd style is what makes this numeric cell read back as a date rather than a
		// number.
		cell.setCellValue(new GregorianCalendar(2026, Calendar.MARCH, 5).getTime());
		HSSFCellStyle style = wb.createCellStyle();
		style.setDataFormat(wb.createDataFormat().getFormat("yyyy-mm-dd"));
		cell.setCellStyle(style);
		row = sheet.createRow(1);
		row.createCell(0).setCellValue(4);
		// readExcel reports a formula cell as its text, not its computed result.
		row.createCell(1).setCellFormula("MAX(A1:A2)+ROUND(A1,0)");
		String file = new File(folder.getRoot(), "book.xls").getPath();
		FileOutputStream out = new FileOutputStream(file);
		wb.write(out);
		out.close();

		Thread thread = Thread.currentThread();
		ClassLoader host = thread.getContextClassLoader();
		// The real loader is restored in the finally block, so a failing getInstance does not
		// leave the empty loader in place.
		thread.setContextClassLoader(new URLClassLoader(new URL[0], null));
		ImportLoader loader;
		try {
			loader = ImportLoader.getInstance("target/lib");
		} finally {
			thread.setContextClassLoader(host);
		}
		File poi = new File("target/lib/hrm-poi-3.17.jar").getCanonicalFile();
		// Entries under /proc/self/fd are links to the open files, so they are compared by
		// canonical path; this check relies on Linux.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertNotEquals("jar left open after loading", poi, fd.getCanonicalFile());
		}
		// The trailing 2 is the cell count of the second row, A2 and B2.
		assertEquals("[[[3, 2026-03-05], [4, MAX(A1:A2)+ROUND(A1,0)], 2]]", String.valueOf(loader.readExcel(file)));
		loader.init(file);
		assertEquals("4", loader.getValue("1", "2", "1"));
		assertEquals("2026-03-05", loader.getDateValue("1", "1", "2"));
	}
}
