/*
 * Defines shared static keys that are built once when the class loads, each pairing a merge lambda
 * with a value lambda, plus one helper that applies a transform and falls back to false. Most keys
 * are TaggedHolder2 instances tagged 0; the Action fields use ActionKey, which takes no tag. The
 * key built from the shared default policy and value is the one ActionKey without indexed lambdas.
 * Fields take their names from the index of their merge lambda, not from the value lambda.
 */
package unnamed;

public abstract class PropertyKeys {
    /**
     * Every TaggedHolder2 here is created with tag 0.
     */
    public static final TaggedHolder2 merge4Key;
    public static final TaggedHolder2 merge11Key;
    public static final TaggedHolder2 merge23Key;
    public static final TaggedHolder2 altMerge0Key;
    public static final TaggedHolder2 altMerge2Key;
    public static final TaggedHolder2 merge9Key;
    public static final TaggedHolder2 merge20Key;
    public static final TaggedHolder2 altMerge1Key;
    public static final TaggedHolder2 altMerge3Key;
    public static final TaggedHolder2 altMerge4Key;
    public static final TaggedHolder2 merge5Key;
    public static final TaggedHolder2 merge6Key;
    public static final TaggedHolder2 merge7Key;
    public static final TaggedHolder2 merge8Key;
    public static final TaggedHolder2 merge10Key;
    public static final TaggedHolder2 merge13Key;
    /**
     * Built from the shared default policy and action value instead of numbered lambdas.
     */
    public static final ActionKey defaultAction;
    public static final ActionKey merge14Action;
    public static final ActionKey merge15Action;
    public static final ActionKey merge16Action;
    public static final TaggedHolder2 merge17Key;
    public static final TaggedHolder2 merge18Key;
    public static final ActionKey merge19Action;
    public static final ActionKey merge21Action;
    public static final ActionKey merge22Action;
    public static final TaggedHolder2 merge24Key;
    public static final TaggedHolder2 merge25Key;
    public static final TaggedHolder2 merge26Key;
    public static final ActionKey merge27Action;
    public static final ActionKey merge28Action;
    public static final ActionKey merge29Action;

    /**
     * Returns the transform result only when both obj and that result are non-null. A null obj
     * skips the transform, and both cases yield Boolean.FALSE, so the return is never null.
     */
    public static final Object resolveOrFalse(Object obj, ProviderTransform resolve, dj1 holder) {
        if (obj != null) {
            Object apply = resolve.apply(holder, obj);
            if (apply != null) {
                return apply;
            }
        }
        return Boolean.FALSE;
    }

    static {
        // merge4Key pairs MergeLambda(4) with ValueLambda(11): the name follows the merge index,
        // while the value index is unrelated to it.
        merge4Key = new TaggedHolder2(0, new MergeLambda(4), new ValueLambda(11));
        merge11Key = new TaggedHolder2(0, new MergeLambda(11), new ValueLambda(23));
        merge23Key = new TaggedHolder2(0, new MergeLambda(23), new AltValueLambda(5));
        // The AltMerge keys pair with AltValueLambda, except altMerge4Key, which takes
        // ValueLambda(10).
        altMerge0Key = new TaggedHolder2(0, new AltMergeLambda(0), new AltValueLambda(7));
        altMerge2Key = new TaggedHolder2(0, new AltMergeLambda(2), new AltValueLambda(8));
        merge9Key = new TaggedHolder2(0, new MergeLambda(9), new ValueLambda(20));
        merge20Key = new TaggedHolder2(0, new MergeLambda(20), new AltValueLambda(1));
        altMerge1Key = new TaggedHolder2(0, new AltMergeLambda(1), new AltValueLambda(9));
        altMerge3Key = new TaggedHolder2(0, new AltMergeLambda(3), new AltValueLambda(10));
        altMerge4Key = new TaggedHolder2(0, new AltMergeLambda(4), new ValueLambda(10));
        merge5Key = new TaggedHolder2(0, new MergeLambda(5), new ValueLambda(12));
        merge6Key = new TaggedHolder2(0, new MergeLambda(6), new ValueLambda(13));
        merge7Key = new TaggedHolder2(0, new MergeLambda(7), new ValueLambda(14));
        merge8Key = new TaggedHolder2(0, new MergeLambda(8), new ValueLambda(15));
        merge10Key = new TaggedHolder2(0, new MergeLambda(10), new ValueLambda(16));
        new TaggedHolder2(0, new MergeLambda(12), new ValueLambda(17));
        merge13Key = new TaggedHolder2(0, new MergeLambda(13), new ValueLambda(18));
        defaultAction = new ActionKey(DefaultActionPolicy.INSTANCE, SharedLambdas.ACTION_VALUE);
        merge14Action = new ActionKey(new MergeLambda(14), new ValueLambda(19));
        merge15Action = new ActionKey(new MergeLambda(15), new ValueLambda(21));
        merge16Action = new ActionKey(new MergeLambda(16), new ValueLambda(22));
        merge17Key = new TaggedHolder2(0, new MergeLambda(17), new ValueLambda(24));
        merge18Key = new TaggedHolder2(0, new MergeLambda(18), new ValueLambda(25));
        merge19Action = new ActionKey(new MergeLambda(19), new ValueLambda(26));
        merge21Action = new ActionKey(new MergeLambda(21), new ValueLambda(27));
        merge22Action = new ActionKey(new MergeLambda(22), new ValueLambda(28));
        merge24Key = new TaggedHolder2(0, new MergeLambda(24), new ValueLambda(29));
        merge25Key = new TaggedHolder2(0, new MergeLambda(25), new AltValueLambda(0));
        merge26Key = new TaggedHolder2(0, new MergeLambda(26), new AltValueLambda(2));
        merge27Action = new ActionKey(new MergeLambda(27), new AltValueLambda(3));
        merge28Action = new ActionKey(new MergeLambda(28), new AltValueLambda(4));
        merge29Action = new ActionKey(new MergeLambda(29), new AltValueLambda(6));
    }
}
