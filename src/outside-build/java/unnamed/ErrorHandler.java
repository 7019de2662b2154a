package unnamed;

/// An element that handles a throwable raised within the given context.
public interface ErrorHandler extends CoroutineElement {
  /**
   * May itself throw; callers must expect a throwable to escape.
   */
  void handleException(
      zo context, Throwable exception) throws Throwable;
}
