/*
 * Lazily creates a DMConverter on the first call and returns that same instance on every later
 * call.
 */
package com.fenvolio.dm.util.xml;

public class ConverterFactory {

  private static Converter CONVERTER = null;

  public static Converter create() {
    if (CONVERTER == null) {
      CONVERTER = new DMConverter();
    }
    return CONVERTER;
  }

}
