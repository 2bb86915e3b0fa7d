/*
 * Exposes the workbook-reading methods of excel.tool.ImportNew through reflection, loading that
 * class from jars in a given directory with a ParentLastClassLoader, so it and the POI classes it
 * uses come from those jars before the caller's classpath. getInstance builds one shared loader on
 * its first call. initLoader creates a single ImportNew object and looks up its methods, and every
 * public wrapper invokes the matching method on that one instance. Because the instance keeps the
 * workbook opened by init or init2, callers must call one of those before getNumberOfSheets,
 * getRowSum or the cell getters, and all callers share that workbook.
 */
package excel.tool;

import java.io.InputStream;
import java.lang.reflect.Method;

public class ImportLoader {
	private ClassLoader loader = null;
        /**
         * Lazily created shared instance; once it exists, the libpath passed to later getInstance
         * calls is ignored.
         */
        private static ImportLoader importLoader = null;
	/**
	 * Kept as Object and reached only through the Method fields, because its class is defined by
	 * the child loader and need not match an ImportNew visible to this class.
	 */
	private Object importInstance = null;
	private Method importMethod_readExcel = null;
	private Method importMethod_init = null;
        private Method importMethod_init2 = null;
        private Method importMethod_getNumberOfSheets = null;
        private Method importMethod_getRowSum = null;
        private Method importMethod_getValue = null;        
        private Method importMethod_getDateValue = null;
        private Method importMethod_getTimeValue = null;
        private Method importMethod_getDateTimeValue = null;

	        
	/**
	 * Synchronized so concurrent first calls build only one instance. If initLoader fails, the
	 * instance is still cached with null fields, so each wrapper then prints the failure and
	 * returns its default value.
	 */
	public synchronized static ImportLoader getInstance(String libpath) {
	    if(importLoader==null){
                importLoader = new ImportLoader();
		importLoader.initLoader(libpath) ;
	    }
	    return importLoader;
	}
	
	private void initLoader(String libpath){
		
		try{
                // The context class loader is the parent, so any class not found in the four jars
                // is delegated to it; among the jars, the first one listed that holds a class
                // wins.
                loader = new ParentLastClassLoader(Thread.currentThread().getContextClassLoader(), new String[]{libpath+"/excelTool.jar", libpath+"/hrm-poi-3.17.jar", libpath+"/hrm-poi-ooxml-schemas-3.17.jar", libpath+"/hrm-poi-ooxml-3.17.jar"});
		
		// Loading ImportNew through the child loader makes its references to POI classes resolve
		// through the same loader, and so from these jars first.
		Class<?> myClass = loader.loadClass("excel.tool.ImportNew");
                // Needs a public no-argument constructor, which ImportNew has implicitly.
                importInstance = myClass.newInstance();
                importMethod_readExcel = myClass.getMethod("readExcel", new Class[]{String.class});
                importMethod_init = myClass.getMethod("init", new Class[]{String.class});         
                // The two init overloads are told apart only by parameter type, String versus
                // InputStream.
                importMethod_init2 = myClass.getMethod("init", new Class[]{InputStream.class});
                importMethod_getNumberOfSheets = myClass.getMethod("getNumberOfSheets");
                importMethod_getRowSum = myClass.getMethod("getRowSum",new Class[]{String.class});
                // The cell getters take sheet, row and column as strings holding 1-based numbers.
                importMethod_getValue = myClass.getMethod("getValue", new Class[]{String.class,String.class,String.class});
                importMethod_getDateValue = myClass.getMethod("getDateValue", new Class[]{String.class,String.class,String.class});
                importMethod_getTimeValue = myClass.getMethod("getTimeValue", new Class[]{String.class,String.class,String.class});
                importMethod_getDateTimeValue = myClass.getMethod("getDateTimeValue", new Class[]{String.class,String.class,String.class});
		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
   /**
    * Reads a whole file on its own, independent of init. Returns ImportNew's list of sheets, or
    * null if the reflective call fails.
    */
   public Object readExcel(String fileName) {
        try {
            return importMethod_readExcel.invoke(importInstance, new Object[]{fileName});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }        
    /**
     * Must run before the per-cell getters; it replaces the instance's workbook and discards its
     * lookup cache.
     */
    public void init(String fileName){
        try {
            importMethod_init.invoke(importInstance, new Object[]{fileName});
        } catch (Exception e) {
            e.printStackTrace();
        }  
    }        
    public void init2(InputStream stream){
        try {
            importMethod_init2.invoke(importInstance, new Object[]{stream});
        } catch (Exception e) {
            e.printStackTrace();
        }  
    }        
    /**
     * Returns 0 when the call fails, for example when no init has opened a workbook, so the
     * target's NullPointerException arrives wrapped in the invocation exception.
     */
    public int getNumberOfSheets(){
        try {
            return (Integer) importMethod_getNumberOfSheets.invoke(importInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }  
        return 0;
    }         
    /**
     * ImportNew.getRowSum already turns its own errors into 0, so the 0 here covers only
     * reflection failures.
     */
    public int getRowSum(String sheetname){
        try {
            return (Integer) importMethod_getRowSum.invoke(importInstance, new Object[]{sheetname});
        } catch (Exception e) {
            e.printStackTrace();
        }   
        return 0;
    }
    /**
     * null only on reflection failure; a missing sheet, row or cell yields "" from ImportNew.
     */
    public String getValue(String sheetname, String rownum, String columnnum){
        try {
            return (String) importMethod_getValue.invoke(importInstance, new Object[]{sheetname,rownum,columnnum});
        } catch (Exception e) {
            e.printStackTrace();
        }   
        return null;
    }
    public String getDateValue(String sheetname, String rownum, String columnnum){
        try {
            return (String) importMethod_getDateValue.invoke(importInstance, new Object[]{sheetname,rownum,columnnum});
        } catch (Exception e) {
            e.printStackTrace();
        }   
        return null;
    }
    public String getTimeValue(String sheetname, String rownum, String columnnum){
        try {
            return (String) importMethod_getTimeValue.invoke(importInstance, new Object[]{sheetname,rownum,columnnum});
        } catch (Exception e) {
            e.printStackTrace();
        }   
        return null;
    }
    public String getDateTimeValue(String sheetname, String rownum, String columnnum){
        try {
            return (String) importMethod_getDateTimeValue.invoke(importInstance, new Object[]{sheetname,rownum,columnnum});
        } catch (Exception e) {
            e.printStackTrace();
        }   
        return null;
    }     

}
