/*
 * Builds lookup arrays, indexed by enum ordinal, for switch statements over ResultKind and
 * StepKind.
 */
package unnamed;

public abstract class EnumOrdinalMap {
    public static final int[] $SwitchMap$unnamed$ResultKind;

    static {
        // Slots that are not set stay 0, so ResultKind ordinal 0 maps to 0. Each assignment sits
        // in its own try, so one failure leaves the other slots set.
        int[] is = new int[ResultKind.values().length];
        try {
            is[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[2] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$ResultKind = is;
        int[] is1 = new int[StepKind.values().length];
        try {
            is1[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is1[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is1[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is1[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is1[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            is1[5] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
