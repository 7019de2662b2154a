/*
 * Shared singleton whose only behaviour is the fixed string "FontFamily.Default".
 */
package unnamed;

public final class DefaultFontFamily {
   public static final DefaultFontFamily DEFAULT = new DefaultFontFamily();

   @Override
   public final String toString() {
      return "FontFamily.Default";
   }
}
