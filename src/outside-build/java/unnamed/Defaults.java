/*
 * Supplies one shared EntryList built with 0, and a factory that returns a new EntryList on each
 * call.
 */
package unnamed;

public abstract class Defaults {
   public static final EntryList defaultInstance = new EntryList(0);

   public static final EntryList createDefault() {
      return new EntryList();
   }
}
