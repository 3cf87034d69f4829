/*
 * Converts data objects to XML and back with Castor, using only descriptors registered in a
 * CachedClassDescriptorResolver. That resolver is built from a map of descriptor class names to
 * arrays of covered subclass names. Marshalling uses one Marshaller per thread, each writing into
 * its own reused StringWriter. Unmarshalling shares one Unmarshaller and is serialized by the
 * synchronized convert(String). The resolver is built first, because both the Unmarshaller and
 * each thread's Marshaller are pointed at it.
 */
package com.fenvolio.dm.util.xml;

import com.fenvolio.dm.common.dataobject.XMLObject;
import com.fenvolio.dm.util.logging.Logger;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.XMLClassDescriptor;

class CastorConverter implements Converter {
  private static Logger LOG = Logger.getLogger(CastorConverter.class);
  private CastorMarshallerThreadLocal castorThreadLocalMarshaller;
  private Unmarshaller unmarshaller;
  private CachedClassDescriptorResolver resolver;

  CastorConverter(Map descriptors) {
    initCastor(descriptors);
    this.castorThreadLocalMarshaller = new CastorMarshallerThreadLocal();
    // A failure building the Unmarshaller is only logged and leaves the field null.
    try{
      this.unmarshaller = new Unmarshaller((Mapping) null);
      this.unmarshaller.setResolver(resolver);
    }catch(Exception e){
      LOG.error("Failed to get unmarshaller: " + e.getMessage(),e);
    }
  }

  /**
   * Each key is a descriptor class name created by reflection, and its value, when not null, lists
   * the extra classes that descriptor also covers. A failure for one key is logged and that key is
   * skipped, so the other keys still register.
   */
  private void initCastor(Map descriptors) {
    this.resolver = new CachedClassDescriptorResolver();
    for (Iterator i = descriptors.keySet().iterator(); i.hasNext();) {
      String clazz = null;
      try{
        clazz =(String) i.next();
        if(LOG.isDebugEnabled()){
          LOG.debug("About to instantiate:" + clazz);
        }
        // Needs a public no-arg constructor, and the instance must be an XMLClassDescriptor or the
        // cast fails.
        XMLClassDescriptor descriptor = (XMLClassDescriptor) Class.forName(clazz).newInstance();

        String[] subclasses = (String[]) descriptors.get(clazz);
        Class[] clazzes = null;
        if(subclasses!= null){
          clazzes = new Class[subclasses.length];
          for (int j=0; j<subclasses.length; j++)
          {
              String subclass = subclasses[j];
              if(LOG.isDebugEnabled()){
                LOG.debug("About to apply subclass:" + subclass);
              }
              clazzes[j] = Class.forName(subclass);
          }
        }


        resolver.add(descriptor,clazzes);

      }catch(Exception e){
        LOG.error("Failed to construct castor mapping for key:"+clazz+", which contains:"+descriptors.get(clazz),e);
      }
    }
  }

  private String doMarshal(XMLObject obj) throws ConverterException{
    // ThreadLocal gives this thread its own CastorMarshaller, created on first use.
    CastorMarshaller cm = (CastorMarshaller) this.castorThreadLocalMarshaller.get();
    return cm.marshall(obj);
  }

   private XMLObject doUnmarshal(String xml) throws ConverterException{
     if(xml == null){
       return null;
     }
     try{
        return (XMLObject)unmarshaller.unmarshal(new StringReader(xml));
     }catch(Exception e){
       throw new ConverterException("Failed to unmarshal message [xml="+xml+"]",e);
     }
  }


  public String convert(Object obj) throws ConverterException {
    if(obj == null){
      if(LOG.isDebugEnabled()){
        // The new Exception is logged only for its stack trace, which shows the caller.
        LOG.debug("object passed in is null", new Exception());
      }
      return null;
    } else {
      String xmlString = doMarshal((XMLObject)obj);
      // A result of one character or less counts as a failure; the exception message then depends
      // on whether the resolver knows the class name.
      if(xmlString != null && xmlString.length() > 1){
        return xmlString;
      }//else we throw an exception

      String className = obj.getClass().getName();
      if(resolver.resolve(className) == null){
        throw new ConverterException("Castor does not know about class:"+className);
      }else{
        throw new ConverterException("Problem converting class:"+className);
      }
    }
  }

  /**
   * Unmarshals an XML string into a data object.
   * @param xml the XML to unmarshal, may be null
   * @return the data object, or null if xml is null
   * @throws ConverterException if unmarshalling fails
   */
  public synchronized XMLObject convert(String xml) throws ConverterException {
    try{
      return doUnmarshal(xml);
    }catch(ConverterException e){
      if (LOG.isDebugEnabled()) {
        LOG.debug("Failed to convert XML string -:" + xml +":-", e);
      }
      throw e;
    }
  }
  private class CastorMarshallerThreadLocal extends ThreadLocal{
       protected Object initialValue() {
         return new CastorMarshaller();
       }
     }

  private class CastorMarshaller  {

    private StringWriter stringWriter;
    private Marshaller marshaller;

    private CastorMarshaller(){
      stringWriter = new StringWriter();
      try{
        marshaller = new Marshaller(stringWriter);
        // Turning document mode off means Castor writes no XML declaration before the element.
        marshaller.setMarshalAsDocument(false);
        marshaller.setResolver(resolver);
      }catch(IOException e){
        LOG.error("Failed to get castorThreadLocalMarshaller: " + e.getMessage(),e);
      }
    }
     /**
      * Reuses this thread's writer: its buffer is emptied before each marshal, so the returned
      * string holds only this object's XML.
      */
     private String marshall(XMLObject obj) throws ConverterException{
      //clear out the old one ready for the new one
      this.stringWriter.getBuffer().setLength(0);

      try{
        this.marshaller.marshal(obj);
      }catch(Exception e)
      {
        throw new ConverterException("Failed to marshal object [name="+obj.getClass().getName()+"]", e);
      }

      if(LOG.isDebugEnabled()){
        StringBuffer b = new StringBuffer();
        b.append("From XMLObject:");
        b.append(obj.getClass());
        b.append(" converted to:");
        b.append(this.stringWriter.getBuffer().toString());
        LOG.debug(b.toString());
      }
      return this.stringWriter.getBuffer().toString();
    }
  }
}
