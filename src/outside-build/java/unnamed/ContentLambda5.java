/*
 * No-argument callback that fills rule fields through UiHelpers.populateRuleFields, passing the
 * same list, padding and seven state holders on both paths. Kind 0 treats target as a ListEntry
 * and passes null text with 1024. Any other kind treats target as a String and passes a null entry
 * with 512, so exactly one of entry and text is non-null on each call. Both paths return z82.a.
 */
package unnamed;

import java.util.List;

public final class ContentLambda5 implements e50 {
    public final int kind;
    public final Object target;
    public final List items;
    public final Padding padding;
    public final cx0 firstState;
    public final cx0 secondState;
    public final cx0 thirdState;
    public final cx0 fourthState;
    public final cx0 fifthState;
    public final cx0 sixthState;
    public final cx0 seventhState;

    public ContentLambda5(Object target, List items, Padding padding, cx0 firstState, cx0 secondState, cx0 thirdState, cx0 fourthState, cx0 fifthState, cx0 sixthState, cx0 seventhState, int kind) {
        this.kind = kind;
        this.target = target;
        this.items = items;
        this.padding = padding;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
    }

    @Override
    public final Object a() {
        switch(this.kind) {
            case 0: {
                ListEntry entry = (ListEntry)this.target;
                UiHelpers.populateRuleFields(this.items, this.padding, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, entry, null, 1024);
                return z82.a;
            }
            default: {
                String text = (String)this.target;
                // Dereferencing text here makes a null target fail with NullPointerException
                // before populateRuleFields is reached.
                text.getClass();
                UiHelpers.populateRuleFields(this.items, this.padding, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, null, text, 512);
                return z82.a;
            }
        }
    }
}
