/*
 * Interface of fourteen methods, most returning om1 values, one taking a long and one comparing
 * against another sn1.
 */
package unnamed;

public interface sn1 {
    boolean a();

    om1 b();

    om1 c(long p0);

    tm1 d();

    om1 e();

    void f(av p0);

    om1 g();

    int h();

    boolean i(sn1 p0);

    jw0 j(tm1 p0);

    int k();

    om1 l();

    up m();

    int n();
}
