/*
 * Builds a static int table sized by the length of PersonTypeMapper.values(3). Slot 0 is set to 1,
 * and every other slot stays 0.
 */
package app.download;

import enums.PersonTypeMapper;

public abstract class FetchStateOrdinals {
   public static final int[] stateOrdinals;
   static {
      int[] mapping = new int[PersonTypeMapper.values(3).length];

      try {
         mapping[0] = 1;
      } catch (NoSuchFieldError e) {
      }

      stateOrdinals = mapping;
   }
}
