/*
 * Wraps a stored wk content lambda as a two-argument composable callback and picks its behaviour
 * by tag. Tag 0 and any tag above 2 call the lambda directly, while tags 1 and 2 hand it to eq.b
 * or ns0.j. Every tag returns z82.a.
 */
package unnamed;

public final class ContentLambda2 implements t50 {

    public final int tag;
    public final wk content;

    public ContentLambda2(wk lambda, int tag) {
        this.tag = tag;
        this.content = lambda;
    }

    @Override
    public final Object h(Object composerObj, Object changed) {
        Object result = z82.a;
        wk lambda = this.content;
        switch (this.tag) {
            case 0:
                l60 composer = (l60) composerObj;
                int intValue = ((Integer) changed).intValue();

                // N receives bit 0 of changed and whether bits 0 to 1 differ from 2, so changed=2
                // passes false. When N returns false, Q skips the group and the lambda is not
                // called.
                if (composer.N(intValue & 1, (intValue & 3) != 2)) {
                    lambda.h(composer, 0);
                } else {
                    composer.Q();
                }

                break;
            case 1:
                eq.b(lambda, (l60) composerObj, wo.a0(7));
                break;
            case 2:
                ns0.j(lambda, (l60) composerObj, wo.a0(7));
                break;
            // Any tag other than 0, 1 or 2 behaves exactly like tag 0.
            default:
                l60 composer3 = (l60) composerObj;
                int intValue2 = ((Integer) changed).intValue();

                if (composer3.N(intValue2 & 1, (intValue2 & 3) != 2)) {
                    lambda.h(composer3, 0);
                } else {
                    composer3.Q();
                }

        }
        return result;
    }

    // The middle argument is not used; the last one selects the behaviour.
    public ContentLambda2(wk lambda, int unused, int tag) {
        this.tag = tag;
        this.content = lambda;
    }
}
