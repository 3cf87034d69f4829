/*
 * Implements a Castor ClassDescriptorResolver over three in-memory maps filled by add: by Class,
 * by class name and by XML name. Lookups only read these maps and ignore class loaders and
 * namespace URIs. They never load or create descriptors, so an unknown key gives null. It reports
 * no error and no mapping loader.
 */
package com.fenvolio.dm.util.xml;

import com.fenvolio.dm.util.logging.Logger;

import java.util.HashMap;
import java.util.Map;

import org.exolab.castor.xml.ClassDescriptorEnumeration;
import org.exolab.castor.xml.ClassDescriptorResolver;
import org.exolab.castor.xml.XMLClassDescriptor;
import org.exolab.castor.xml.XMLMappingLoader;

public class CachedClassDescriptorResolver implements ClassDescriptorResolver {

  private static final Logger LOG =
      Logger.getLogger(ClassDescriptorResolver.class);
  private Map byClassName = new HashMap();
  private Map byClass = new HashMap();
  /**
   * Keyed by XML name alone, so two descriptors with the same XML name in different namespaces
   * overwrite each other.
   */
  private Map byXMLName = new HashMap();

  public String getErrorMessage () {
    return null;
  }

  public boolean error () {
    return false;
  }

  public XMLMappingLoader getMappingLoader () {
    return null;
  }

  public XMLClassDescriptor resolve (Class aClass) {
    return (XMLClassDescriptor) byClass.get(aClass);
  }

  public XMLClassDescriptor resolve (String className) {
    return (XMLClassDescriptor) byClassName.get(className);
  }

  public XMLClassDescriptor resolve (String className, ClassLoader loader) {
    return (XMLClassDescriptor) byClassName.get(className);
  }

  public XMLClassDescriptor resolveByXMLName (String xmlName,
      String namespaceURI, ClassLoader loader) {
    return (XMLClassDescriptor) byXMLName.get(xmlName);
  }

  /**
   * Yields at most one descriptor, the one registered for xmlName, or an empty enumeration when
   * there is none.
   */
  public ClassDescriptorEnumeration resolveAllByXMLName (String xmlName,
      String namespaceURI, ClassLoader loader) {
    return new SingleClassDescriptorEnumeration(
        (XMLClassDescriptor) byXMLName.get(xmlName));
  }

  public void setMappingLoader (XMLMappingLoader loader) {
    if(LOG.isDebugEnabled()) {
      LOG.debug("Doing nothing with" +
          " the loader:" + loader);
    }
  }

  public void add (XMLClassDescriptor classDescriptor) {
    add(classDescriptor, null);
  }

  /**
   * Registers the descriptor under its own Java class, class name and XML name, then under each
   * extra class and its name, but not under any extra XML name. A subclass then resolves to the
   * parent's descriptor, and a later add for the same key replaces the earlier entry.
   */
  public void add (XMLClassDescriptor classDescriptor,
      Class[] otherCoveredClasses) {
    byClass.put(classDescriptor.getJavaClass(), classDescriptor);
    byClassName.put(classDescriptor.getJavaClass().getName(), classDescriptor);
    byXMLName.put(classDescriptor.getXMLName(), classDescriptor);

    // debug message so that we can see what's going on with the classes
    if(LOG.isDebugEnabled()) {
      LOG.debug("Adding main class " + classDescriptor.getJavaClass().getName() +
          " for descriptor: " +
          classDescriptor.getClass().getName());
    }

    if(otherCoveredClasses != null)
    {
      for(int i=0;i<otherCoveredClasses.length; i++)
      {
        if(LOG.isDebugEnabled()) {
          LOG.debug("Adding second class " + otherCoveredClasses[i].getName() +
              " for descriptor: " +
              classDescriptor.getJavaClass().getName());
        }
        byClass.put(otherCoveredClasses[i], classDescriptor);
        byClassName.put(otherCoveredClasses[i].getName(), classDescriptor);
      }
    }
  }

  /**
   * Enumerates a single descriptor: hasNext stays true until getNext is first called, and is false
   * from the start when the descriptor is null.
   */
  private class SingleClassDescriptorEnumeration implements
      ClassDescriptorEnumeration {
    private XMLClassDescriptor classDescriptor;
    private boolean hasNext;

    public SingleClassDescriptorEnumeration (XMLClassDescriptor classDescriptor) {
      this.classDescriptor = classDescriptor;
      this.hasNext = classDescriptor != null;
    }

    public boolean hasNext () {
      return hasNext;
    }

    public XMLClassDescriptor getNext () {
      this.hasNext = false;
      return this.classDescriptor;
    }
  }
}
