/*
 * Removes trailing zeros from a BigDecimal by lowering its scale one step at a time for as long as
 * the numeric value stays the same, then returns the last equal form.
 */
package com.fenvolio.dm.util.number;

import com.fenvolio.dm.util.logging.Logger;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public class BigDecimalFormatter {

  private static final Logger
      LOG = Logger.getLogger( BigDecimalFormatter.class );

  private static final long serialVersionUID = 1L;
  public static final String VERSION_ID = "$Id$";

  /**
   * Each step rounds with CEILING, so the first step that drops a nonzero digit changes the value
   * and ends the loop; e.g. 1.2300 becomes 1.230, then 1.23, then 1.3, so 1.23 is returned. Null
   * input gives null.
   */
  public static BigDecimal stripZeroes(BigDecimal valueToStrip) {

    if(valueToStrip == null)
    {
      return null;
    }

    // if the unscaled value is 0, return setScale(0)
    // (otherwise the scale reduction below would never change the value)
    if(valueToStrip.unscaledValue().equals(BigInteger.ZERO))
    {
      return valueToStrip.setScale(0);
    }

    BigDecimal current = valueToStrip;
    BigDecimal last = valueToStrip;
    do
    {
      last = current;
      try
      {
        current = current.setScale(current.scale() -1, RoundingMode.CEILING);
      }
      catch (ArithmeticException e)
      {
        return current;
      }
    }
    while(current.compareTo(last) == 0);

    return last;

  }

}
