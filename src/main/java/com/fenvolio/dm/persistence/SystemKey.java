/*
 * Defines a fixed set of SystemKey constants, each pairing an Integer key with a display name, and
 * maps between the two in both directions. Static lists hold every key and every name, and a
 * shorter list holds the names offered as credit checkers. fromKey resolves an int through a
 * switch and fromName resolves a string through exact comparisons; both throw
 * IllegalArgumentException when nothing matches. Equality and hashing rest on the key alone, so
 * separately built instances with the same key are interchangeable.
 */
package com.fenvolio.dm.persistence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Invented for use in conjunction with the SystemKeyedId class, which can  be used to identify a persisted
 *    object using a context-specific/adapter-time specific id
 */
public class SystemKey implements Serializable
{
   public static final long serialVersionUID = 1L;

   /**
    * The constants are assigned in textual order during class initialisation, ahead of the static
    * blocks further down, so those blocks find every constant already set. Keys are boxed as
    * Integer, so equals and hashCode compare them by numeric value rather than by instance.
    */
   public static final SystemKey NULL_SYSTEM             = new SystemKey(new Integer(0),    "----");
   public static final SystemKey PIRANHA                 = new SystemKey(new Integer(1),    "Piranha");
   public static final SystemKey KONDOR                  = new SystemKey(new Integer(2),    "Kondor");
   public static final SystemKey DIGITALMARKETS          = new SystemKey(new Integer(3),    "DigitalMarkets");
   public static final SystemKey KONDOR_BLOCK            = new SystemKey(new Integer(4),    "Kondor Block");
   public static final SystemKey GENESIS                 = new SystemKey(new Integer(5),    "Genesis");
   public static final SystemKey D2000                   = new SystemKey(new Integer(6),    "D2000");
   public static final SystemKey EBS                     = new SystemKey(new Integer(7),    "EBS");
   public static final SystemKey MUREX                   = new SystemKey(new Integer(8),    "Murex");
   public static final SystemKey VALUTA_DIRECT           = new SystemKey(new Integer(9),    "Valuta Direct");
   public static final SystemKey KONDOR_TRANSACTION      = new SystemKey(new Integer(10),   "Kondor Transaction");
   public static final SystemKey STARS                   = new SystemKey(new Integer(11),   "Stars");
   public static final SystemKey DEAL_TRACKER            = new SystemKey(new Integer(12),   "DealTracker");
   /**
    * No constant uses key 13, so fromKey(13) falls to the default branch and throws.
    */
   public static final SystemKey DDN                     = new SystemKey(new Integer(14),   "DDN");
   public static final SystemKey ORDER_TOOLS             = new SystemKey(new Integer(15),   "OrderTools");
   /**
    * From here the keys become sparse, and fromKey needs a matching case for each one.
    */
   public static final SystemKey GDS                     = new SystemKey(new Integer(1000), "GDS");
   public static final SystemKey TRIARCH                 = new SystemKey(new Integer(1100), "TRIARCH");
   public static final SystemKey EBOND                   = new SystemKey(new Integer(2000), "EBOND");
   public static final SystemKey BEAMISH                 = new SystemKey(new Integer(3000), "BEAMISH");
   public static final SystemKey ZBI                     = new SystemKey(new Integer(4000), "ZBI");
   public static final SystemKey SWORDFISH               = new SystemKey(new Integer(4048), "Swordfish");

   /**
    * Keys 5000 to 5007 form one contiguous block, but only some of their names appear in
    * CREDIT_CHECKERS below.
    */
   public static final SystemKey LIMEX_CREDIT_CHECKER                        = new SystemKey(new Integer(5000), "Limex");
   public static final SystemKey MARGINMAN_CREDIT_CHECKER                    = new SystemKey(new Integer(5001), "Margin Man");
   public static final SystemKey ALWAYS_TRUE_CREDIT_CHECKER                  = new SystemKey(new Integer(5002), "Always True");
   public static final SystemKey FX_MANAGE_CREDIT_CHECKER                    = new SystemKey(new Integer(5003), "FX Manage");
   public static final SystemKey REMOTE_CREDIT_CHECKER                       = new SystemKey(new Integer(5004), "Remote");
   public static final SystemKey HIPPO_CREDIT_CHECKER                        = new SystemKey(new Integer(5005), "Hippo");
   public static final SystemKey FX_MANAGE_WHITE_LABEL_CREDIT_CHECKER        = new SystemKey(new Integer(5006), "FX Manage WhiteLabel");
   public static final SystemKey FX_MANAGE_LIMEX_WHITE_LABEL_CREDIT_CHECKER  = new SystemKey(new Integer(5007), "FX Manage/Limex WL");

   // ----- members -------------------------------------------------------------------------------------------------- //
   private Serializable key;
   /**
    * The name is used for display and for fromName lookups; it plays no part in equals or
    * hashCode.
    */
   private String name;

   // ----- construction --------------------------------------------------------------------------------------------- //
   protected SystemKey(Serializable i_key, String i_name)
   {
      // The key must be non-null, because equals and hashCode call methods on it. The constructor
      // is protected, so only subclasses and code in this package can create further instances.
      this.key = i_key;
      this.name = i_name;
   }

   // ----- method ---------------------------------------------------------------------------------------------------- //
   public Serializable getKey()
   {
      return this.key;
   }

   public String getName()
   {
      return this.name;
   }

   public String toString()
       {
	   // Returns the display name, for example "----" for NULL_SYSTEM, so string concatenation
	   // shows names rather than keys.
	   return getName();
       }

   /** Keys match by their key, so a deserialised key equals its constant. */
   public boolean equals(Object i_obj)
   {
      // A null argument or one of another type yields false through instanceof. Names are ignored,
      // so two instances with key 3 but different names are equal.
      return i_obj instanceof SystemKey && key.equals(((SystemKey) i_obj).key);
   }

   public int hashCode()
   {
      // Hashes only the key, matching equals, so equal instances land in the same hash bucket.
      return key.hashCode();
   }
   
   // ----- allkeys static set ---------------------------------------------------------------------------------------- //
   public static final Collection ALLKEYS = new ArrayList();
   /**
    * Fills ALLKEYS with the Integer key of each of the 29 constants. The order differs in places
    * from the declarations: the last two added are keys 4048 and 15.
    */
   static
   {
      ALLKEYS.add (NULL_SYSTEM.getKey());
      ALLKEYS.add (PIRANHA.getKey());
      ALLKEYS.add (KONDOR.getKey());
      ALLKEYS.add (DIGITALMARKETS.getKey());
      ALLKEYS.add (KONDOR_BLOCK.getKey());
      ALLKEYS.add (GENESIS.getKey());
      ALLKEYS.add (D2000.getKey());
      ALLKEYS.add (EBS.getKey());
      ALLKEYS.add (MUREX.getKey());
      ALLKEYS.add (VALUTA_DIRECT.getKey());
      ALLKEYS.add (KONDOR_TRANSACTION.getKey());
      ALLKEYS.add (STARS.getKey());
      ALLKEYS.add (DEAL_TRACKER.getKey());
      ALLKEYS.add (DDN.getKey());
      ALLKEYS.add (GDS.getKey());
      ALLKEYS.add (TRIARCH.getKey());
      ALLKEYS.add (EBOND.getKey());
      ALLKEYS.add (ZBI.getKey());
      ALLKEYS.add (BEAMISH.getKey());

      ALLKEYS.add (LIMEX_CREDIT_CHECKER.getKey());
      ALLKEYS.add (MARGINMAN_CREDIT_CHECKER.getKey());
      ALLKEYS.add (ALWAYS_TRUE_CREDIT_CHECKER.getKey());
      ALLKEYS.add (FX_MANAGE_CREDIT_CHECKER.getKey());
      ALLKEYS.add (FX_MANAGE_WHITE_LABEL_CREDIT_CHECKER.getKey());
      ALLKEYS.add (FX_MANAGE_LIMEX_WHITE_LABEL_CREDIT_CHECKER.getKey());
      ALLKEYS.add (REMOTE_CREDIT_CHECKER.getKey());
      ALLKEYS.add (HIPPO_CREDIT_CHECKER.getKey());

      // Nothing links these lists to the constants automatically. A new constant needs an entry
      // here, in ALLVALUES, in the fromKey switch and in fromName.
      ALLKEYS.add (SWORDFISH.getKey());
      ALLKEYS.add (ORDER_TOOLS.getKey());
   }

   // ----- allnames static set --------------------------------------------------------------------------------------- //
   public static final Collection ALLVALUES = new ArrayList();
   /**
    * Adds names in the same sequence ALLKEYS uses, so the two lists line up by index: position 0
    * holds key 0 and name "----".
    */
   static
   {
      ALLVALUES.add (NULL_SYSTEM.getName());
      ALLVALUES.add (PIRANHA.getName());
      ALLVALUES.add (KONDOR.getName());
      ALLVALUES.add (DIGITALMARKETS.getName());
      ALLVALUES.add (KONDOR_BLOCK.getName());
      ALLVALUES.add (GENESIS.getName());
      ALLVALUES.add (D2000.getName());
      ALLVALUES.add (EBS.getName());
      ALLVALUES.add (MUREX.getName());
      ALLVALUES.add (VALUTA_DIRECT.getName());
      ALLVALUES.add (KONDOR_TRANSACTION.getName());
      ALLVALUES.add (STARS.getName());
      ALLVALUES.add (DEAL_TRACKER.getName());
      ALLVALUES.add (DDN.getName());
      ALLVALUES.add (GDS.getName());
      ALLVALUES.add (TRIARCH.getName());
      ALLVALUES.add (EBOND.getName());
      ALLVALUES.add (ZBI.getName());
      ALLVALUES.add (BEAMISH.getName());

      ALLVALUES.add (LIMEX_CREDIT_CHECKER.getName());
      ALLVALUES.add (MARGINMAN_CREDIT_CHECKER.getName());
      ALLVALUES.add (ALWAYS_TRUE_CREDIT_CHECKER.getName());
      ALLVALUES.add (FX_MANAGE_CREDIT_CHECKER.getName());
      ALLVALUES.add (FX_MANAGE_WHITE_LABEL_CREDIT_CHECKER.getName());
      ALLVALUES.add (FX_MANAGE_LIMEX_WHITE_LABEL_CREDIT_CHECKER.getName());
      ALLVALUES.add (REMOTE_CREDIT_CHECKER.getName());
      ALLVALUES.add (HIPPO_CREDIT_CHECKER.getName());

      ALLVALUES.add (SWORDFISH.getName());
      ALLVALUES.add(ORDER_TOOLS.getName());
   }

   // ----- CreditChecker names static set ---------------------------------------------------------------------------- //
   /**
    *  Names of the systems which can be chosen as credit checkers.
    */
   public static final Collection CREDIT_CHECKERS = new ArrayList();
   /**
    * Holds seven names: the null system's "----" first, then six credit-checker names. The names
    * for keys 5001 and 5004 are not added.
    */
   static
   {
      CREDIT_CHECKERS.add (NULL_SYSTEM.getName());
      CREDIT_CHECKERS.add (ALWAYS_TRUE_CREDIT_CHECKER.getName());
      CREDIT_CHECKERS.add (FX_MANAGE_CREDIT_CHECKER.getName());
      CREDIT_CHECKERS.add (FX_MANAGE_WHITE_LABEL_CREDIT_CHECKER.getName());
      CREDIT_CHECKERS.add (FX_MANAGE_LIMEX_WHITE_LABEL_CREDIT_CHECKER.getName());
      CREDIT_CHECKERS.add (LIMEX_CREDIT_CHECKER.getName());      
      CREDIT_CHECKERS.add (HIPPO_CREDIT_CHECKER.getName());
   }

   // ----- other methods --------------------------------------------------------------------------------------------- //
   public static SystemKey fromKey(final int i_key)
   {
      // Each case returns the shared constant itself, so callers can compare results with ==. For
      // example, fromKey(4048) returns SWORDFISH and fromKey(5004) returns REMOTE_CREDIT_CHECKER.
      switch(i_key)
      {
         case 0:      return NULL_SYSTEM;
         case 1:      return PIRANHA;
         case 2:      return KONDOR;
         case 3:      return DIGITALMARKETS;
         case 4:      return KONDOR_BLOCK;
         case 5:      return GENESIS;
         case 6:      return D2000;
         case 7:      return EBS;
         case 8:      return MUREX;
         case 9:      return VALUTA_DIRECT;
         case 10:     return KONDOR_TRANSACTION;
         case 11:     return STARS;
         case 12:     return DEAL_TRACKER;
         case 14:     return DDN;
         case 15:     return ORDER_TOOLS;
         case 1000:   return GDS;
         case 1100:   return TRIARCH;
         case 2000:   return EBOND;
         case 3000:   return BEAMISH;
         case 4000:   return ZBI;

         case 5000:   return LIMEX_CREDIT_CHECKER;
         case 5001:   return MARGINMAN_CREDIT_CHECKER;
         case 5002:   return ALWAYS_TRUE_CREDIT_CHECKER;
         case 5003:   return FX_MANAGE_CREDIT_CHECKER;
         case 5004:   return REMOTE_CREDIT_CHECKER;
         case 5005:   return HIPPO_CREDIT_CHECKER;
         case 5006:   return FX_MANAGE_WHITE_LABEL_CREDIT_CHECKER;
         case 5007:   return FX_MANAGE_LIMEX_WHITE_LABEL_CREDIT_CHECKER;

         case 4048:   return SWORDFISH;

         // Any value without a case, such as -1 or 16, ends here, and the message includes the
         // value that was tried.
         default:  // === ALWAYS ERROR ===
            throw new IllegalArgumentException("No system corresponding to key " + i_key);
      }
   }

   public static SystemKey fromName(final String i_name)
   {
      // Names must match exactly, including case and spaces, so "----" returns NULL_SYSTEM while "
      // ----" with a leading space matches nothing. A null argument throws NullPointerException
      // from this first equals call rather than the IllegalArgumentException at the end.
      if (i_name.equals("----"))           {return NULL_SYSTEM;}
      if (i_name.equals("Piranha"))        {return PIRANHA;}
      if (i_name.equals("Kondor"))         {return KONDOR;}
      if (i_name.equals("DigitalMarkets")) {return DIGITALMARKETS;}
      if (i_name.equals("Kondor Block"))   {return KONDOR_BLOCK;}
      if (i_name.equals("Genesis"))        {return GENESIS;}
      if (i_name.equals("D2000"))          {return D2000;}
      if (i_name.equals("EBS"))            {return EBS;}
      if (i_name.equals("Murex"))          {return MUREX;}
      if (i_name.equals("Valuta Direct"))  {return VALUTA_DIRECT;}
      if (i_name.equals("Kondor Transaction")) {return KONDOR_TRANSACTION;}
      if (i_name.equals("Stars"))              {return STARS;}
      if (i_name.equals("DealTracker"))        {return DEAL_TRACKER;}
      if (i_name.equals("DDN"))                {return DDN;}
      if (i_name.equals("GDS"))                {return GDS;}
      if (i_name.equals("TRIARCH"))            {return TRIARCH;}
      if (i_name.equals("EBOND"))              {return EBOND;}
      if (i_name.equals("BEAMISH"))            {return BEAMISH;}
      if (i_name.equals("ZBI"))                {return ZBI;}

      if (i_name.equals("Limex"))                {return LIMEX_CREDIT_CHECKER;}
      if (i_name.equals("Margin Man"))           {return MARGINMAN_CREDIT_CHECKER;}
      if (i_name.equals("Always True"))          {return ALWAYS_TRUE_CREDIT_CHECKER;}
      if (i_name.equals("FX Manage"))            {return FX_MANAGE_CREDIT_CHECKER;}
      if (i_name.equals("FX Manage WhiteLabel")) {return FX_MANAGE_WHITE_LABEL_CREDIT_CHECKER;}
      if (i_name.equals("FX Manage/Limex WL"))   {return FX_MANAGE_LIMEX_WHITE_LABEL_CREDIT_CHECKER;}
      if (i_name.equals("Remote"))               {return REMOTE_CREDIT_CHECKER;}
      if (i_name.equals("Hippo"))                {return HIPPO_CREDIT_CHECKER;}

      if (i_name.equals("Swordfish"))          {return SWORDFISH;}

      // Compares against the constant's own name instead of a literal, which gives the same result
      // while keeping the check tied to the declared name.
      if (i_name.equals (ORDER_TOOLS.getName())) {return ORDER_TOOLS;}

      // Reached for any string that matched none of the checks above, and the message includes
      // that string.
      throw new IllegalArgumentException("No system corresponding to name " + i_name);
   }
}
