/*
 * Holds 53 long values, each boxed in a bj and kept in its own z41 holder built with the shared
 * Dispatcher.n policy. The constructor maps its arguments one-to-one onto fields slot01 to slot53.
 * Nine get methods turn a chosen slot back into a long by reading the holder's value and taking
 * the bj's field a. Slots without a getter are reached only through their public fields.
 */
package unnamed;

public final class ColorPalette2 {

    /**
     * The fields are final, so each holder object stays fixed for the life of the instance, and
     * any change to a slot's value has to happen inside its z41.
     */
    public final z41 slot01;
    public final z41 slot02;
    public final z41 slot03;
    public final z41 slot04;
    public final z41 slot05;
    public final z41 slot06;
    public final z41 slot07;
    public final z41 slot08;
    public final z41 slot09;
    public final z41 slot10;
    public final z41 slot11;
    public final z41 slot12;
    public final z41 slot13;
    public final z41 slot14;
    public final z41 slot15;
    public final z41 slot16;
    public final z41 slot17;
    public final z41 slot18;
    public final z41 slot19;
    public final z41 slot20;
    public final z41 slot21;
    public final z41 slot22;
    public final z41 slot23;
    public final z41 slot24;
    public final z41 slot25;
    public final z41 slot26;
    public final z41 slot27;
    public final z41 slot28;
    public final z41 slot29;
    public final z41 slot30;
    public final z41 slot31;
    public final z41 slot32;
    public final z41 slot33;
    public final z41 slot34;
    public final z41 slot35;
    public final z41 slot36;
    public final z41 slot37;
    public final z41 slot38;
    public final z41 slot39;
    public final z41 slot40;
    public final z41 slot41;
    public final z41 slot42;
    public final z41 slot43;
    public final z41 slot44;
    public final z41 slot45;
    public final z41 slot46;
    public final z41 slot47;
    public final z41 slot48;
    public final z41 slot49;
    public final z41 slot50;
    public final z41 slot51;
    public final z41 slot52;
    public final z41 slot53;

    /**
     * Reads the holder through getValue, casts the result to bj and returns its long field a; if
     * the holder ever held anything other than a bj, the cast throws ClassCastException.
     */
    public final long getSlot10() {
        return ((bj)this.slot10.getValue()).a;
    }

    /**
     * Same unwrap path as getSlot10, applied to slot23.
     */
    public final long getSlot23() {
        return ((bj)this.slot23.getValue()).a;
    }

    public final long getSlot32() {
        return ((bj)this.slot32.getValue()).a;
    }

    /**
     * The getters are not declared in slot order, so match each one to its slot by name rather
     * than by position.
     */
    public final long getSlot02() {
        return ((bj)this.slot02.getValue()).a;
    }

    public final long getSlot35() {
        return ((bj)this.slot35.getValue()).a;
    }

    public final long getSlot38() {
        return ((bj)this.slot38.getValue()).a;
    }

    /**
     * Declared near the end, yet it reads the first slot.
     */
    public final long getSlot01() {
        return ((bj)this.slot01.getValue()).a;
    }

    public final long getSlot34() {
        return ((bj)this.slot34.getValue()).a;
    }

    public final long getSlot28() {
        return ((bj)this.slot28.getValue()).a;
    }

    /**
     * Parameters map by position, so the nth long becomes slotn. All 53 share the type long, which
     * means swapping two arguments still compiles and silently swaps those two slots.
     */
    public ColorPalette2(
            long slot01,
            long slot02,
            long slot03,
            long slot04,
            long slot05,
            long slot06,
            long slot07,
            long slot08,
            long slot09,
            long slot10,
            long slot11,
            long slot12,
            long slot13,
            long slot14,
            long slot15,
            long slot16,
            long slot17,
            long slot18,
            long slot19,
            long slot20,
            long slot21,
            long slot22,
            long slot23,
            long slot24,
            long slot25,
            long slot26,
            long slot27,
            long slot28,
            long slot29,
            long slot30,
            long slot31,
            long slot32,
            long slot33,
            long slot34,
            long slot35,
            long slot36,
            long slot37,
            long slot38,
            long slot39,
            long slot40,
            long slot41,
            long slot42,
            long slot43,
            long slot44,
            long slot45,
            long slot46,
            long slot47,
            long slot48,
            long slot49,
            long slot50,
            long slot51,
            long slot52,
            long slot53
    ) {
        super();
        // A single policy object is passed to every holder, so all 53 holders are built with
        // identical settings.
        Dispatcher policy = Dispatcher.n;

        // Each raw long is wrapped in a new bj before it is stored, which is why the getters cast
        // back to bj and read field a.
        this.slot01 = new z41(new bj(slot01), policy);
        this.slot02 = new z41(new bj(slot02), policy);
        this.slot03 = new z41(new bj(slot03), policy);
        this.slot04 = new z41(new bj(slot04), policy);
        this.slot05 = new z41(new bj(slot05), policy);
        this.slot06 = new z41(new bj(slot06), policy);
        this.slot07 = new z41(new bj(slot07), policy);
        this.slot08 = new z41(new bj(slot08), policy);
        this.slot09 = new z41(new bj(slot09), policy);
        this.slot10 = new z41(new bj(slot10), policy);
        this.slot11 = new z41(new bj(slot11), policy);
        this.slot12 = new z41(new bj(slot12), policy);
        this.slot13 = new z41(new bj(slot13), policy);
        this.slot14 = new z41(new bj(slot14), policy);
        this.slot15 = new z41(new bj(slot15), policy);
        this.slot16 = new z41(new bj(slot16), policy);
        this.slot17 = new z41(new bj(slot17), policy);
        this.slot18 = new z41(new bj(slot18), policy);
        this.slot19 = new z41(new bj(slot19), policy);
        this.slot20 = new z41(new bj(slot20), policy);
        this.slot21 = new z41(new bj(slot21), policy);
        this.slot22 = new z41(new bj(slot22), policy);
        this.slot23 = new z41(new bj(slot23), policy);
        this.slot24 = new z41(new bj(slot24), policy);
        this.slot25 = new z41(new bj(slot25), policy);
        this.slot26 = new z41(new bj(slot26), policy);
        this.slot27 = new z41(new bj(slot27), policy);
        this.slot28 = new z41(new bj(slot28), policy);
        this.slot29 = new z41(new bj(slot29), policy);
        this.slot30 = new z41(new bj(slot30), policy);
        this.slot31 = new z41(new bj(slot31), policy);
        this.slot32 = new z41(new bj(slot32), policy);
        this.slot33 = new z41(new bj(slot33), policy);
        this.slot34 = new z41(new bj(slot34), policy);
        this.slot35 = new z41(new bj(slot35), policy);
        this.slot36 = new z41(new bj(slot36), policy);
        this.slot37 = new z41(new bj(slot37), policy);
        this.slot38 = new z41(new bj(slot38), policy);
        this.slot39 = new z41(new bj(slot39), policy);
        this.slot40 = new z41(new bj(slot40), policy);
        this.slot41 = new z41(new bj(slot41), policy);
        this.slot42 = new z41(new bj(slot42), policy);
        this.slot43 = new z41(new bj(slot43), policy);
        this.slot44 = new z41(new bj(slot44), policy);
        this.slot45 = new z41(new bj(slot45), policy);
        this.slot46 = new z41(new bj(slot46), policy);
        this.slot47 = new z41(new bj(slot47), policy);
        this.slot48 = new z41(new bj(slot48), policy);
        this.slot49 = new z41(new bj(slot49), policy);
        this.slot50 = new z41(new bj(slot50), policy);
        this.slot51 = new z41(new bj(slot51), policy);
        this.slot52 = new z41(new bj(slot52), policy);
        // This assignment completes the one-to-one mapping; adding a slot needs a field, a
        // parameter and a line here, all in matching positions.
        this.slot53 = new z41(new bj(slot53), policy);
    }
}
