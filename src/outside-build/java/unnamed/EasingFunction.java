/*
 * Maps one double through a transfer curve whose shape is chosen by kind and whose coefficients
 * come from params. Kinds 0, 1, 4 and 5 hand the work to gj functions. Kinds 2 and 3 evaluate a
 * piecewise curve that is linear below params.e and a power above it. Kind 6 and the default
 * evaluate the inverses of kinds 2 and 3 respectively.
 */
package unnamed;

public final class EasingFunction implements xt {
    public final int kind;
    public final g62 params;

    public EasingFunction(g62 params, int kind) {
        this.kind = kind;
        this.params = params;
    }

    @Override
    public final double b(double x) {
        int kind = this.kind;
        g62 params = this.params;
        switch(kind) {
            case 0: {
                float[] table = gj.a;
                return gj.a(params, x);
            }
            case 1: {
                float[] table = gj.a;
                return gj.c(params, x);
            }
            case 2: {
                double scale = params.b;
                double offset = params.c;
                double linearScale = params.d;
                double threshold = params.e;
                double exponent = params.a;
                // Example with a=2, b=1, c=0, d=0.5, e=0.1: x=0.5 gives 0.25 and x=0.05 gives
                // 0.025. A negative b*x+c with a fractional a makes Math.pow return NaN.
                return x >= threshold ? Math.pow(scale * x + offset, exponent) : linearScale * x;
            }
            case 3: {
                double scale = params.b;
                double offset = params.c;
                double linearScale = params.d;
                double threshold = params.e;
                double powerOffset = params.f;
                double linearOffset = params.g;
                double exponent = params.a;
                return x >= threshold ? Math.pow(scale * x + offset, exponent) + powerOffset : linearScale * x + linearOffset;
            }
            case 4: {
                float[] table = gj.a;
                return gj.b(params, x);
            }
            case 5: {
                float[] table = gj.a;
                return gj.d(params, x);
            }
            case 6: {
                double scale = params.b;
                double offset = params.c;
                double linearScale = params.d;
                double threshold = params.e;
                double exponent = params.a;
                // The split point moves to e*d, which is the linear piece's output at e. With the
                // parameters above, 0.25 maps back to 0.5 and 0.025 maps back to 0.05.
                return x >= threshold * linearScale ? (Math.pow(x, 1.0 / exponent) - offset) / scale : x / linearScale;
            }
            default: {
                double scale = params.b;
                double offset = params.c;
                double linearScale = params.d;
                double threshold = params.e;
                double powerOffset = params.f;
                double linearOffset = params.g;
                double exponent = params.a;
                // Undoes kind 3 by subtracting f before taking the root and g before the linear
                // division.
                return x >= threshold * linearScale ? (Math.pow(x - powerOffset, 1.0 / exponent) - offset) / scale : (x - linearOffset) / linearScale;
            }
        }
    }
}
