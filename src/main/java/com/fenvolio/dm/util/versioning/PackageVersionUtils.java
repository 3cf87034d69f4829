package com.fenvolio.dm.util.versioning;

import com.fenvolio.dm.util.logging.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Utilities for packages
 *
 */

public class PackageVersionUtils {
	
	private static final Logger LOG =
		Logger.getLogger(PackageVersionUtils.class);

	private PackageVersionUtils(){
	}
	/**
	 * outputs all the packages with a specification title known to this class's class loader
	 * @return Details of packages and versions in format 1:Name=1.2.3, ...
	 */
	public static String getVersionDetails () {
		StringBuffer builder = new StringBuffer();
		Map names2Versions = getJarNameVersionMap();
		int index = 1;
		for(Iterator i = names2Versions.keySet().iterator(); i.hasNext();)
		{
			String name = (String) i.next();
			builder.append(index++).append(":").append(name).append("=").append(names2Versions.get(name)).append(", ");
		}
		if(builder.length()>2)
		{
			// delete the trailing ", "
			builder.delete(builder.length() - 2, builder.length());
		}
		return builder.toString();

	 }
	
	public static Map getJarNameVersionMap(){
		Package[] packages = Package.getPackages();
		Map names2Versions = new HashMap();
		for(int i = 0; i< packages.length; i++)
		{
			Package pack = packages[i];
			String title = pack.getSpecificationTitle();
			if(title != null && !title.startsWith("Java") && !title.startsWith("java"))
			{
				names2Versions.put(title, pack.getSpecificationVersion());
			}
		}
		return names2Versions;
		
	  }
  }
