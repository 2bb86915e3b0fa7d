/*
 * Looks for classes in a fixed list of jar files before asking its parent, so classes in those
 * jars take precedence over same-named ones on the parent's path. Classes it defines are cached by
 * name in classes, and resources are found by scanning the same jars in order.
 */
package excel.tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ParentLastClassLoader extends ClassLoader{
	
	private String[] jarFiles;
	/**
	 * Checked first, so each name is defined only once by this loader; defining it a second time
	 * would throw LinkageError.
	 */
	private Hashtable classes = new Hashtable();  //用来缓存类

	public ParentLastClassLoader(ClassLoader parent,String[] jarfilename) {
		super(parent);
		this.jarFiles = jarfilename;
	}

	@Override
	public Class<?> findClass(String name) throws ClassNotFoundException {		
		// Lookup happens in loadClass instead. super.loadClass reaches this only after the parent
		// fails, so a class found in neither place ends in ClassNotFoundException.
		throw new ClassNotFoundException();
	}

	/**
	 * 从jar包中查找资源：返回第一个含有该资源的jar中的URL
	 */
	@Override
	public URL findResource(String name) {
		for (String jarFile : jarFiles) {
			try {
				JarFile myJar = new JarFile(jarFile);
				JarEntry entry = myJar.getJarEntry(name);
				myJar.close();
				if (entry != null) {
					return new URL("jar:" + new File(jarFile).toURI() + "!/" + name);
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Load a class from a jar file
	 * 真正加载类的地方，如果已经加载就直接返回，否则在加到缓存，如果缓存没有就调用super.loadClass方法进行加载 
	 */	
	 @Override
	 protected synchronized Class<?> loadClass(String className, boolean resolve)  
	        throws ClassNotFoundException 
      {
         try{
	 	Class result = (Class) classes.get(className);
		 	if (result != null) {
		 	return result;
		 }
		   for (String jarFile : jarFiles) {// 遍历
				
         	// A jar without the entry makes getInputStream fail. That exception is swallowed and
         	// the next jar is tried. Later jars are still read after a match, but the cache check
         	// below keeps the first definition.
         	try (JarFile myJar = new JarFile(jarFile)) {
         		JarEntry entry = myJar.getJarEntry(className.replace(".", "/")+".class");
				InputStream is = myJar.getInputStream(entry);
			
             	ByteArrayOutputStream byteStream = new ByteArrayOutputStream();   
             	int nextValue = is.read();   
             	while (-1 != nextValue) { 
                    byteStream.write(nextValue);   
                    nextValue = is.read();   
                    }   
                 byte[] classByte = byteStream.toByteArray(); 
		 		if(classes.get(className)==null)
		 		{
		 		// A null protection domain gives the class the default domain.
		 		result = defineClass(className, classByte, 0, classByte.length,null);		 		
		 		 classes.put(className, result);
		 		}
		        } catch (Exception e) {
		    	}		
       }
    	
	 	 result = (Class) classes.get(className);
	 	 if (result != null) {
	 		return result;
	 	}
	 	// Thrown only to be caught just below, which hands the name to the standard parent-first
	 	// lookup.
	 	throw new ClassNotFoundException("Not found " + className);
       }catch(ClassNotFoundException e){
      	 //如果自身没有找到,就要委托给父类加载器加载
 		 return super.loadClass(className, resolve);
       }
 	
   }
}
