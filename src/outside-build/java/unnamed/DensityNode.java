/*
 * Forwards b() and m() to whatever densityProvider.b() returns, starting from ComposeKeys.K. It
 * also wraps a ContentBuilder in a TaggedHolder.
 */
package unnamed;

public final class DensityNode implements Modifier2 {
   public TaggedHolder measureNode;
   public j6 callback;
   public uf densityProvider;

   public DensityNode() {
      this.densityProvider = ComposeKeys.K;
   }

   /**
    * Each call builds a new holder tagged 12 and replaces measureNode, so only the latest holder
    * is kept.
    */
   public final TaggedHolder createNode(ContentBuilder fillContext) {
      TaggedHolder holder = new TaggedHolder(12, false);
      holder.value = fillContext;
      this.measureNode = holder;
      return holder;
   }

   @Override
   public final float b() {
      return this.densityProvider.b().b();
   }

   @Override
   public final float m() {
      return this.densityProvider.b().m();
   }
}
