/*
 * Wraps a ComposableBlock behind function interfaces of several arities so it can be called with
 * 2, 3, 4, 5 or 7 arguments. Each typed invoke passes key to composer.X, records the current scope
 * through trackRecomposeScope, builds a flag word from the caller's int, applies requireArity,
 * then casts and calls block. When composer.r() returns a scope, that scope gets a handler that
 * repeats the same call with the same arguments. The boxed invoke overrides only cast and unbox,
 * then delegate to the typed ones.
 */
package unnamed;

import java.util.ArrayList;

public final class ComposableLambdaImpl implements BiHandler, ComposeFunction3, Function4, Function5, x50, y50, SevenArgFunction, a60, ComposeFunction1, ComposeFunction2, ComposeFunction4, ComposeFunction5, ComposeFunction6, ComposeFunction7, ComposeFunction8, ComposeFunction9, ComposeFunction10, ComposeFunction11, ComposeFunction12 {

    public final int key;
    /**
     * When false, trackRecomposeScope does nothing and no scope is recorded.
     */
    public final boolean tracked;
    /**
     * Read afresh on every invoke, so each call uses whatever block is stored at that moment.
     */
    public ComposableBlock block;
    /**
     * The primary recorded scope; scopeInvalidations, created on first need, holds further scopes
     * that are active and have a different gate.
     */
    public InputTarget recomposeScope;
    public ArrayList scopeInvalidations;

    public ComposableLambdaImpl(int key, boolean tracked, ComposableBlock composableBlock) {
        this.key = key;
        this.tracked = tracked;
        this.block = composableBlock;
    }

    public final void trackRecomposeScope(Composer composer) {
        if (this.tracked) {
            InputTarget currentRecomposeScope = composer.w();
            if (currentRecomposeScope == null) {
                return;
            }
            // Bit 0 of the current scope's flags is set whenever a scope is present, whatever
            // happens below.
            currentRecomposeScope.flags |= 1;
            InputTarget recomposeScope = this.recomposeScope;
            // A stored scope that is still active, distinct and under a different gate is kept,
            // and the new scope goes into scopeInvalidations; the early returns leave
            // recomposeScope unchanged.
            if (recomposeScope != null && recomposeScope.isActive() && recomposeScope != currentRecomposeScope && !Equality.equal(recomposeScope.gate, currentRecomposeScope.gate)) {
                ArrayList invalidations = this.scopeInvalidations;
                if (invalidations == null) {
                    this.scopeInvalidations = new ArrayList();
                    this.scopeInvalidations.add(currentRecomposeScope);
                    return;
                }
                int count = 0;
                int size = invalidations.size();
                while (true) {
                    if (count < size) {
                        InputTarget recomposeScope2 = (InputTarget) invalidations.get(count);
                        // The new scope overwrites the first slot that is null, inactive, the same
                        // scope or under an equal gate, and is appended if every slot is still
                        // live; [A live, B inactive] becomes [A, new].
                        if (recomposeScope2 != null && recomposeScope2.isActive() && recomposeScope2 != currentRecomposeScope && !Equality.equal(recomposeScope2.gate, currentRecomposeScope.gate)) {
                            count++;
                        } else {
                            invalidations.set(count, currentRecomposeScope);
                            return;
                        }
                    } else {
                        invalidations.add(currentRecomposeScope);
                        return;
                    }
                }
            }
            // Reached when there is no stored scope, or it is inactive, identical or under an
            // equal gate; the current scope then replaces it.
            this.recomposeScope = currentRecomposeScope;
        }
    }

    public final Object invokeComposer(Composer composer, int i) {
        composer.X(this.key);
        trackRecomposeScope(composer);
        // The second argument to flagsFor is the arity minus two, here 0; the first is 2 or 1
        // depending on composer.f(this), and the caller's bits are ORed in afterwards.
        int flag = BinderParamNames.flagsFor(composer.f(this) ? 2 : 1, 0) | i;
        ComposableBlock composableBlock = this.block;
        ComponentMatcher.requireArity(2, composableBlock);
        Object result = ((BiHandler) composableBlock).invoke(composer, flag);
        InputTarget endRestartGroup = composer.r();
        if (endRestartGroup != null) {
            // The handler names this object's invoke(Composer, int) by name and JVM descriptor; at
            // this arity there are no extra arguments to capture.
            ActionHandler restart = new ActionHandler(2, this, ComposableLambdaImpl.class, "invoke", "invoke(Landroidx/compose/runtime/Composer;I)Ljava/lang/Object;", 8, 0);
            endRestartGroup.handler = restart;
        }
        return result;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // Throws ClassCastException if arg1 is not a Composer or arg2 is not a Number.
        return invokeComposer((Composer) arg1, ((Number) arg2).intValue());
    }

    public final Object invokeBlock(Object arg1, Composer composer, int i) {
        composer.X(this.key);
        trackRecomposeScope(composer);
        int flag = BinderParamNames.flagsFor(composer.f(this) ? 2 : 1, 1) | i;
        ComposableBlock composableBlock = this.block;
        ComponentMatcher.requireArity(3, composableBlock);
        Object result = ((ComposeFunction3) composableBlock).invoke(arg1, composer, flag);
        InputTarget endRestartGroup = composer.r();
        if (endRestartGroup != null) {
            // As in every overload, the restart captures the caller's original i rather than the
            // computed flag, so a restart computes the flag again.
            DispatchLambda3 restart = new DispatchLambda3(i, 0, this, arg1);
            endRestartGroup.handler = restart;
        }
        return result;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2, Object arg3) {
        return invokeBlock(arg1, (Composer) arg2, ((Number) arg3).intValue());
    }

    public final Object invokeWithTwoArgs(Object arg1, Object arg2, Composer composer, int i) {
        composer.X(this.key);
        trackRecomposeScope(composer);
        int flag = BinderParamNames.flagsFor(composer.f(this) ? 2 : 1, 2) | i;
        ComposableBlock composableBlock = this.block;
        ComponentMatcher.requireArity(4, composableBlock);
        Object result = ((Function4) composableBlock).invoke(arg1, arg2, composer, flag);
        InputTarget endRestartGroup = composer.r();
        if (endRestartGroup != null) {
            DispatchTask restart = new DispatchTask(this, arg1, arg2, i);
            endRestartGroup.handler = restart;
        }
        return result;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2, Object arg3, Object arg4) {
        return invokeWithTwoArgs(arg1, arg2, (Composer) arg3, ((Number) arg4).intValue());
    }

    public final Object invokeTracked(Object arg1, Boolean bool, Object arg2, Object arg3, Object arg4, Composer composer, int i) {
        composer.X(this.key);
        trackRecomposeScope(composer);
        // Arity 7 gives 7 - 2 = 5, following the same rule.
        int flag = BinderParamNames.flagsFor(composer.f(this) ? 2 : 1, 5) | i;
        ComposableBlock composableBlock = this.block;
        ComponentMatcher.requireArity(7, composableBlock);
        Object result = ((SevenArgFunction) composableBlock).invoke2(arg1, bool, arg2, arg3, arg4, composer, flag);
        InputTarget endRestartGroup = composer.r();
        if (endRestartGroup != null) {
            // The restart captures all five leading arguments, including the Boolean, together
            // with i.
            BoundContentLambda restart = new BoundContentLambda(this, arg1, bool, arg2, arg3, arg4, i);
            endRestartGroup.handler = restart;
        }
        return result;
    }

    @Override
    public final Object invoke2(Object arg1, Boolean bool, Object arg2, Object arg3, Object arg4, Composer composer, Integer num) {
        return invokeTracked(arg1, bool, arg2, arg3, arg4, composer, num.intValue());
    }

    public final Object invokeWithReceiver(ChannelCloser receiver, Object arg1, Object arg2, Composer composer, int i) {
        composer.X(this.key);
        trackRecomposeScope(composer);
        int flag = BinderParamNames.flagsFor(composer.f(this) ? 2 : 1, 3) | i;
        ComposableBlock composableBlock = this.block;
        ComponentMatcher.requireArity(5, composableBlock);
        Object result = ((Function5) composableBlock).invoke(receiver, arg1, arg2, composer, flag);
        InputTarget endRestartGroup = composer.r();
        if (endRestartGroup != null) {
            DispatchLambda5 restart = new DispatchLambda5(this, receiver, arg1, arg2, i);
            endRestartGroup.handler = restart;
        }
        return result;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        Composer composer = (Composer) arg4;
        int intValue = ((Number) arg5).intValue();
        // Argument order is kept: arg1 becomes the receiver and arg4 the Composer.
        return invokeWithReceiver((ChannelCloser) arg1, arg2, arg3, composer, intValue);
    }
}
