// Stand-in for the host app's io.reactivex.disposables.Disposable (RxJava 2, bundled in the host): only the members this module's hooks look up; not the real class.
package io.reactivex.disposables;

/** The type of ImageRecognition.mOcrDisposable, checked by name; the hooks call dispose(). */
public interface Disposable {
    void dispose();

    boolean isDisposed();
}
