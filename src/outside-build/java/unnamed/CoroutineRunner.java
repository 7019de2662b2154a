/*
 * Runs a two-argument block once as a resumable step machine, passing the stored receiver and this
 * object as the continuation.
 */
package unnamed;

public final class CoroutineRunner extends RestrictedCoroutineContext {
    public int label;
    public final zn receiver;
    public final BiHandler block;

    public CoroutineRunner(zn completion, zn receiver, BiHandler block) {
        super(completion);
        this.block = block;
        this.receiver = receiver;
    }

    // Label 0 starts the block; label 1 resumes with its result.
    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.label) {
            case 0:
                // The label is set before the block is invoked, so a later resume enters case 1
                // instead of starting the block again.
                this.label = 1;
                DeepLinkUtils.rethrowIfFailure(result);
                BiHandler function = this.block;
                ComponentMatcher.markFunction(2, function);
                return function.invoke(receiver, this);

            case 1:
                this.label = 2;
                // Any failure carried in the resumed result is rethrown before the value is
                // returned.
                DeepLinkUtils.rethrowIfFailure(result);
                return result;

            default:
                // Any call after the label reaches 2 logs an error and returns null.
                Logger.error("This coroutine had already completed");
                return null;
        }
    }
}
