/*
 * Converts XMLObject instances to and from strings in two forms: XStream XML, and a compact
 * "className@fields" form produced by SelfSerialising objects. Writing chooses the form by the
 * object's type. Reading chooses it by whether the string starts with "<". One XStream instance,
 * built per converter with a restricted type list, serves both directions.
 */
package com.fenvolio.dm.util.xml;

import com.fenvolio.dm.common.dataobject.XMLObject;
import com.fenvolio.dm.util.logging.Logger;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.CompactWriter;

import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;

public class DMConverter implements Converter
{
   private static final Logger LOG = Logger.getLogger(DMConverter.class);

   public static final long serialVersionUID = 1L;
   public static final String VERSION_ID = "$Id$";
   
   private XStream converter = createConverter();

   /**
    * Starts from XStream's default security, which rejects unlisted types, then permits only
    * XMLObject subtypes and classes under com.fenvolio.dm, so fromXML fails on any other type
    * named in the input.
    */
   private static XStream createConverter()
   {
      XStream xstream = new XStream();
      XStream.setupDefaultSecurity(xstream);
      xstream.allowTypeHierarchy(XMLObject.class);
      xstream.allowTypesByWildcard(new String[]{"com.fenvolio.dm.**"});
      return xstream;
   }
   
   public XMLObject convert(String serialisationString) throws ConverterException
   {
      if (null == serialisationString)
      {
         throw new ConverterException("String for serialisation cannot be null");
      }
      // XML always begins with "<"; anything else is read as the compact form, e.g.
      // "pkg.Order@\tQTY|5".
      if (serialisationString.startsWith("<"))
      {
         return (XMLObject) converter.fromXML(serialisationString);
      }
      else
      {
         return buildFromString(serialisationString);
      }
   }

   /**
    * Rebuilds an object from its "className@fields" form by passing the
    * part after the delimiter to the class's String constructor.
    * 
    * @param serialisedClass
    * @return the reconstructed object
    * @throws ConverterException
    */
   private XMLObject buildFromString(String serialisedClass) throws ConverterException
   {
      if (null == serialisedClass)
      {
         throw new ConverterException("String class name for serialisation cannot be null");
      }

      try
      {
         // A string with no "@" gives -1 here, so substring throws and the catch reports it as a
         // ConverterException.
         int split = serialisedClass.indexOf(SelfSerialising.CLASSNAME_DELIMITER);

         String fqcn=serialisedClass.substring(0,split);
         String constructionString="";
         if (split< serialisedClass.length())
         {
            // Everything after the first "@" goes to the constructor, so "pkg.Order@\tQTY|5"
            // passes "\tQTY|5", and a trailing "@" passes "".
            constructionString=serialisedClass.substring(split+1);
         }
         // The class is loaded without being initialised and its type is checked first, so a class
         // that is not an XMLObject is rejected before its static code or constructor runs.
         Class aClass=Class.forName(fqcn, false, DMConverter.class.getClassLoader());
         if (!XMLObject.class.isAssignableFrom(aClass))
         {
            throw new ConverterException("Class is not an XMLObject: " + fqcn);
         }
         Constructor constructor=aClass.getConstructor(new Class[]{
               String.class} );
         return (XMLObject) constructor.newInstance(new Object[]{constructionString});
      }
      catch (Exception e)
      {
         // Each failure, including reflection errors and the type check above, is logged and
         // rethrown with the input string attached.
         String errorMsg=new StringBuffer().append("Failed to Construct Class from [xmlString=")
                                             .append(serialisedClass).append("]").toString();
         LOG.error(errorMsg,e);
         throw new ConverterException(errorMsg,e);
      }
   }

   public String convert(Object xmlObject) throws ConverterException
   {
      if (null == xmlObject)
      {
         throw new ConverterException("XMLObject for serialisation cannot be null");
      }

      if (xmlObject instanceof SelfSerialising)
      {
         return ((SelfSerialising) xmlObject).serialise();
      }
      Writer stringWriter = new StringWriter();
      // Other objects become XML with no indentation or line breaks, and the "<" check in
      // convert(String) routes that XML back to XStream.
      converter.marshal(xmlObject, new CompactWriter(stringWriter));
      return stringWriter.toString();
   }

}
