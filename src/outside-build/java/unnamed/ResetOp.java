/*
 * Shared operation that resets a Context2 to its starting layout, calling yl.a first when
 * insertCount is not zero.
 */
package unnamed;

public final class ResetOp extends ChainOp {

   public static final ResetOp INSTANCE = new ResetOp(0, 0, 3);

   @Override
   public final void apply(
      Counter counter,
      DataSink listener,
      Context2 context,
      Scope handle,
      Frame cache
   ) {
      if (context.insertCount != 0) {
         yl.a("Cannot reset when inserting");
      }

      context.resetGroup();
      context.anchor = 0;
      // The gap spans everything past baseIndex: totalSize 64 and baseIndex 10 give 54.
      context.gapLength = context.totalSize() - context.baseIndex;
      context.rootGroup = 0;
      context.childCount = 0;
      context.pending = 0;
   }

   public ResetOp(int first, int second, int third) {
      super(first, second, third);
   }
}
