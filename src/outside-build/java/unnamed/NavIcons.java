/*
 * Builds the navigation vector icons once, at class load, each a 24 by 24 image. Its path comes
 * from a path-content builder, drawn with a solid brush of the default color.
 */
package unnamed;

public abstract class NavIcons {
   public static final CaptureScope2 HOME = createIcon("Home", new BasicIconPaths(24));
   public static final CaptureScope2 RULES = createIcon("Rules", new BasicIconPaths(25));
   public static final CaptureScope2 MORE = createIcon("More", new BasicIconPaths(26));
   public static final CaptureScope2 APPS = createIcon("Apps", new BasicIconPaths(27));
   public static final CaptureScope2 GESTURE = createIcon("Gesture", new BasicIconPaths(28));
   public static final CaptureScope2 BACK = createIcon("Back", new BasicIconPaths(29));
   public static final CaptureScope2 PLUS = createIcon("Plus", new ExtraIconPaths(0));

   static {
      createIcon("Link", new ExtraIconPaths(1));
   }

   public static CaptureScope2 createIcon(String name, ContentBuilder pathContent) {
      // Each icon gets its own builder, so icons share no path state.
      VectorBuilder vectorBuilder = new VectorBuilder(name, 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 224);
      SolidBrush brush = new SolidBrush(SizeConverter.DEFAULT);
      int defaultValue = Defaults6.DEFAULT;
      PathBuilder pathBuilder = new PathBuilder();
      // The path content writes its nodes into the fresh PathBuilder; those nodes become the
      // icon's only path.
      pathContent.invoke(pathBuilder);
      VectorBuilder.addPath(vectorBuilder, pathBuilder.nodes, 0, null, brush, 1.8F, 1, 1);
      return vectorBuilder.build();
   }
}
