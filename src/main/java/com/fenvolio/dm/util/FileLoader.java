/*
 * Loads text resources by name, first as a classpath resource of this class's loader and then as a
 * filesystem path. It returns them as an InputStream, a Properties object, a whole trimmed String
 * or a Set of delimiter-split tokens. getFileSet builds on getFileString, which builds on
 * getFileStream, so all three share the same lookup order and report failures as RuntimeException.
 */
package com.fenvolio.dm.util;

import com.fenvolio.dm.util.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class FileLoader {

    private static final Logger LOG = Logger.getLogger(FileLoader.class);
    
    public static final long serialVersionUID = 1L;
    public static final String VERSION_ID = "$Id$";

    public static final String COMMA_DELIM = ",";
    public static final String DEMI_COLON_DELIM = ";";
    public static final String COLON_DELIM = ":";
    public static final String PERIOD_DELIM = ".";
    public static final String PIPE_DELIM = "|";
    public static final String NEWLINE = "\n";

    /** Do not allow instantiation */
    private FileLoader(){}

    /**
     * Returns a <code>java.util.Properties</code> object
     * that corresponds to the properties file of the given name.  The raw
     * file is loaded via {@link #getFileStream(String)}.
     *
     * @param name the name of the properties file to load
     * @return <code>java.util.Properties</code>
     */
    public static java.util.Properties getPropertiesFile(String name) throws IOException {
        // The caller gets a fully loaded Properties; the stream is closed here, even when loading fails.
        InputStream is = getFileStream(name);
        java.util.Properties p = new java.util.Properties();
        try {
            p.load(is);
        } finally {
            is.close();
        }
        return p;
    }

    /**
     * Returns an InputStream for the given name.  The file is first looked up
     * as a resource by the classloader of this class.  As a fallback, if
     * that fails, the name is taken as a path on the filesystem.
     *
     * @param name the name of the file
     * @return an <code>InputStream</code> for the named file.
     * @throws RuntimeException if neither the classloader nor the filesystem
     *          load was successful
     */
    public static InputStream getFileStream(String name){
        InputStream is = null;

        final ClassLoader cl = FileLoader.class.getClassLoader();

        LOG.info("Loading file [name=" + name + "]");

        is = cl.getResourceAsStream(name);
        if(null == is){
            
            try{
                is = new FileInputStream(new File(name));
            }catch(Exception e){
                throw new RuntimeException("Failed to load file on the classpath or absolute path [name=" + name + "]", e);
            }
        }

        return is;
    }

    /**
     * Loads the named file and returns the set of its tokens, split by the given delimiters.
     * @param name is the name of the file that is to be loaded.
     * @param delim the delimiter characters
     * @return the set of tokens in the file
     */
    public static Set getFileSet(String name, String delim) {
        String file = getFileString(name);

        // Every character of delim acts as a separator and empty tokens are skipped. The set drops
        // duplicates and order. Example: the text a,b;;a with delim ,; gives {a, b}.
        java.util.StringTokenizer st = new java.util.StringTokenizer(file, delim);
        Set results = new HashSet();

        while(st.hasMoreTokens()) {
            results.add(st.nextToken());
        }
        return results;
    }

    /**
     * Load a file from a resource and return a set of String of the resources inside the file.  Each
     * file resource is separated via a newline carrage return ("\n").
     *
     * @param name is the name of the resource containing the file that is to be loaded.
     *
     * @see #getFileSet(String,String)
     */
    public static Set getFileSet(String name) {
        return getFileSet(name, FileLoader.NEWLINE);
    }

    /**
     * Returns an String representing the file in name.
     *
     * @param name is the name of the resource containing the file that is to be loaded.
     */
    public static String getFileString(String name) {
    	InputStream is = null;

        BufferedReader bfr = null;
        InputStreamReader isr = null;

        try {
            StringBuffer file = new StringBuffer();
            // The non-null start value makes the read loop run at least once.
            String line = "non-null";
            
            is = getFileStream(name);

            isr = new InputStreamReader(is);
            bfr = new BufferedReader(isr);

            // get the file
            while (line != null){
                // readLine strips the line terminator, so lines ending in \r\n and in \n are both
                // rejoined with \n.
                line = bfr.readLine();

                if (line != null){
                    file.append(line);
                    file.append(FileLoader.NEWLINE);
                }
            }

            // sort out the extra newline on the end
            return file.toString().trim();
        } catch (Exception e) {
            // Rethrow runtime
            throw new RuntimeException(e);
        } finally {
            if (bfr != null) {
                try {
                    // Closing the BufferedReader also closes the InputStreamReader and stream it
                    // wraps.
                    bfr.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}
