package unnamed;

public abstract class SelectionHandleUtils {
   public static final AccessibilityKey selectionHandleLog = new AccessibilityKey("SelectionHandleInfo");

   // The argument packs two floats (x in the high 32 bits, y in the low 32 bits); y is lowered by one.
   public static final long subtractOneFromSecond(long offset) {
      // For example, packed (x=5.0, y=3.0) returns (5.0, 2.0). Raw bit conversion keeps NaN
      // payloads unchanged.
      float x = Float.intBitsToFloat((int) (offset >> 32));
      float y = Float.intBitsToFloat((int) (offset & 0xffffffffL)) - 1.0F;
      long xBits = Float.floatToRawIntBits(x);
      return Float.floatToRawIntBits(y) & 0xffffffffL | xBits << 32;
   }
}
