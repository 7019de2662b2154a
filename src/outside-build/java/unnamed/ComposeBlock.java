/*
 * Supplies several small composable bodies through one three-argument function, and kind selects
 * which body invoke runs. Kinds 0–2 and 5–7 each emit one fixed text: 0 and 2 with padding and a
 * test tag, 1 with padding only, and 5–7 with no modifier. Kinds 3 and 4 emit nothing. Every body
 * first asks composer.N whether to run, based on the change flags in the third argument, and
 * otherwise skips through Q(). Any other kind, including the 8 set by the second constructor,
 * reads a scope from the first argument.
 */
package unnamed;

public final class ComposeBlock implements ComposeFunction3 {
    public final int kind;

    public ComposeBlock(int i) {
        this.kind = i;
    }

    /**
     * Both parameters are ignored; this constructor only fixes kind at 8, which selects the
     * scope-reading body.
     */
    public ComposeBlock(boolean z, InputBorder inputBorder) {
        this.kind = 8;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        z82 unit = z82.a;
        int i3 = this.kind;
        if (i3 == 0) {
            l60 composer = (l60) obj2;
            int intValue = (Integer) obj3;
            // composer.N gets bit 0 of the flags and whether the flag bits masked by 0x11 differ
            // from 16. For flags 17 that is 1 and true; for flags 16 it is 0 and false. When N
            // returns false, Q() runs instead of the text.
            if (composer.N(intValue & 1, (intValue & 0x11) != 16)) {
                // The modifier pads with 8 and 0 and carries the tag source_scope.empty so tests
                // can find the text. The trailing 54, 0 go to text as flags.
                ActionRunner.text("\u5c1a\u672a\u9009\u62e9\u5e94\u7528\uff0c\u70b9\u51fb\u6dfb\u52a0\u5e94\u7528\u7f16\u8f91\u5f53\u524d\u540d\u5355\u3002",
                        ComposeUtils.testTag(CaptureBridge.paddingSymmetricDefaults(IdentityModifier.INSTANCE, 8.0f, 0.0f, 2), "source_scope.empty"), composer, 54, 0);
            } else {
                composer.Q();
            }
            return unit;
        } else if (i3 == 1) {
            l60 composer = (l60) obj2;
            int intValue = (Integer) obj3;
            if (composer.N(intValue & 1, (intValue & 0x11) != 16)) {
                ActionRunner.text("\u5207\u6362\u6a21\u5f0f\u4f1a\u4fdd\u7559\u4e24\u4efd\u540d\u5355\uff0c\u53ea\u6709\u5f53\u524d\u6a21\u5f0f\u751f\u6548\u3002\u4fdd\u5b58\u540e\uff0c\u6765\u6e90\u5e94\u7528\u53ef\u80fd\u9700\u8981\u9000\u51fa\u540e\u91cd\u65b0\u8fdb\u5165\u3002",
                        CaptureBridge.paddingSymmetricDefaults(IdentityModifier.INSTANCE, 8.0f, 0.0f, 2), composer, 54, 0);
            } else {
                composer.Q();
            }
            return unit;
        } else if (i3 == 2) {
            l60 composer = (l60) obj2;
            int intValue = (Integer) obj3;
            if (composer.N(intValue & 1, (intValue & 0x11) != 16)) {
                ActionRunner.text("\u622a\u56fe\u3001\u8bc6\u522b\u901a\u9053\u4e0e\u4e0d\u53ef\u89c1\u70b9\u51fb\u53ef\u5728\u8bc6\u522b\u9875\u72ec\u7acb\u5207\u6362\uff0c\u5f00\u5173\u7acb\u5373\u4fdd\u5b58\uff1b\u6b64\u9875\u7684\u4fdd\u5b58\u548c\u653e\u5f03\u53ea\u5f71\u54cd\u5e94\u7528\u540d\u5355\u3002",
                        ComposeUtils.testTag(CaptureBridge.paddingSymmetricDefaults(IdentityModifier.INSTANCE, 8.0f, 0.0f, 2), "source_scope.fallback_hint"), composer, 54, 0);
            } else {
                composer.Q();
            }
            return unit;
        } else if (i3 == 3 || i3 == 4) {
            l60 composer = (l60) obj2;
            int intValue = (Integer) obj3;
            if (!composer.N(intValue & 1, (intValue & 0x11) != 16)) {
                composer.Q();
            }
            return unit;
        } else if (i3 == 5) {
            l60 composer = (l60) obj2;
            int intValue = (Integer) obj3;
            if (composer.N(intValue & 1, (intValue & 0x11) != 16)) {
                // Texts without a modifier pass null and the trailing flags 6, 2, where padded
                // texts use 54, 0.
                ActionRunner.text("\u7528\u4e8e\u4f20\u9001\u95e8\u7ffb\u8bd1\u548c\u957f\u6309\u62d6\u52a8\u7ffb\u8bd1\u3002\u9700\u8981\u5f00\u542f\u5e94\u7528\u6d41\u8f6c\u5e76\u4fdd\u6301\u6a21\u5757\u672c\u4f53\u53ef\u7528\uff0c\u70b9\u51fb\u201c\u4fdd\u5b58\u201d\u540e\u751f\u6548\u3002",
                        null, composer, 6, 2);
            } else {
                composer.Q();
            }
            return unit;
        } else if (i3 == 6) {
            l60 composer = (l60) obj2;
            int intValue = (Integer) obj3;
            if (composer.N(intValue & 1, (intValue & 0x11) != 16)) {
                ActionRunner.text("\u4f18\u5148\u9009\u62e9\u201c\u4e13\u7528\u7ffb\u8bd1\u201d\u5165\u53e3\u3002\u6587\u5b57\u5904\u7406\u548c\u5206\u4eab\u517c\u5bb9\u5165\u53e3\u7531\u76ee\u6807\u5e94\u7528\u51b3\u5b9a\u5982\u4f55\u5904\u7406\uff0c\u672a\u5fc5\u76f4\u63a5\u663e\u793a\u8bd1\u6587\u3002\u76ee\u6807\u8bed\u8a00\u7531\u8be5\u5e94\u7528\u8bbe\u7f6e\u3002",
                        null, composer, 6, 2);
            } else {
                composer.Q();
            }
            return unit;
        } else if (i3 == 7) {
            l60 composer = (l60) obj2;
            int intValue = (Integer) obj3;
            if (composer.N(intValue & 1, (intValue & 0x11) != 16)) {
                ActionRunner.text("\u517c\u5bb9 Chat Completions \u63a5\u53e3\u3002\u53ea\u5728\u4f60\u6267\u884c\u7ffb\u8bd1\u65f6\u53d1\u9001\u539f\u6587\uff0cAPI Key \u4ec5\u4fdd\u5b58\u5728\u6a21\u5757\u79c1\u6709\u914d\u7f6e\u4e2d\u3002",
                        null, composer, 6, 2);
            } else {
                composer.Q();
            }
            return unit;
        } else {
            Scope2 scope = (Scope2) obj;
            l60 composer = (l60) obj2;
            int intValue = (Integer) obj3;
            // When the bits masked by 6 are all clear, the result of composer.f(scope) sets bit 4
            // if true and bit 2 if false.
            if ((intValue & 6) == 0) {
                intValue |= composer.f(scope) ? 4 : 2;
            }
            // The mask here is 0x13 against 18, so the scope bit takes part in the decision. Flags
            // 18 give a false second argument, while 22 gives true.
            if (composer.N(intValue & 1, (intValue & 0x13) != 18)) {
                // Two W and p(false) pairs with fixed keys and nothing emitted between them.
                composer.W(-2026592900);
                composer.p(false);
                composer.W(-2026016857);
                composer.p(false);
            } else {
                composer.Q();
            }
            return unit;
        }
    }
}
