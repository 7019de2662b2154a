/*
 * Schedules a prefetch request for a lazy layout index through the scheduler held in c. a() builds
 * a request tied to queue b and callback p and stamps it with n2 wrapped in cn. A b7 scheduler
 * gets it queued as an na1 whose kind, 1 or 0, comes from b, and posts itself only if not already
 * pending; any other w91 receives the request directly. With no scheduler set it returns yy.a.
 */
package unnamed;

public final class sl0 {
    public final ea b;
    public int e;
    public int d;
    public xb c;
    public int f;
    public final p50 a;

    public sl0(final p50 a) {
        this.b = new ea(11);
        this.d = -1;
        this.e = -1;
        this.a = a;
    }

    public final rl0 a(final int n, final long n2, final boolean b, final p50 p) {
        final xb s = this.c;
        if (s != null) {
            final w91 d = (w91)s.d;
            final boolean b2 = d instanceof b7;
            final ea queue = this.b;
            final v91 request = new v91(s, n, queue, p);
            request.d = new cn(n2);
            if (b2) {
                if (b) {
                    final b7 b3 = (b7)d;
                    b3.f.add(new na1(1, request));
                    // g keeps the same b7 from being posted again while a run is already pending.
                    if (!b3.g) {
                        b3.g = true;
                        b3.e.post(b3);
                    }
                }
                else {
                    final b7 b4 = (b7)d;
                    b4.f.add(new na1(0, request));
                    if (!b4.g) {
                        b4.g = true;
                        b4.e.post(b4);
                    }
                }
            }
            else {
                d.a(request);
            }
            ns0.M("compose:lazy:schedule_prefetch:index", n);
            return request;
        }
        return yy.a;
    }
}
