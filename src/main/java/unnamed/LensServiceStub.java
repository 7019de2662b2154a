/*
 * Receives calls for the ILensService Binder interface. onTransact reads each call code's
 * arguments from the parcel and dispatches to one of six IServiceCallback methods: 1 onData, 2
 * onMessage, 3 onConnect, 4 onSize, 5 onClose, 6 onStatus. Each method first runs
 * LensService.verifyCaller and checks its arguments. It then posts a task to the service's
 * mainHandler, so the work runs later on that handler and the Binder call returns once the task is
 * queued. Bad input surfaces as an exception thrown back through onTransact.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import io.github.quadarex.taplusbridge.lens.LensService;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.regex.Pattern;

public final class LensServiceStub extends Binder implements IServiceCallback {
    public static final int defaultFlags = 0;
    public final LensService service;

    public LensServiceStub(LensService lensService) {
        this.service = lensService;
        // Registering the descriptor lets a caller in this process get this object back from
        // queryLocalInterface instead of a proxy.
        attachInterface(this, "io.github.quadarex.taplusbridge.lens.ILensService");
    }

    @Override // unnamed.IServiceCallback
    public final void onStatus(String status) {
        LensService.verifyCaller(this.service);
        // A null status, or one longer than 128 characters, is dropped without any exception; a
        // 129-character string posts nothing.
        if (status != null && status.length() <= 128) {
            this.service.mainHandler.post(new ExpiryRunnable(status, 3));
        }
    }

    public final IBinder asBinder() {
        return this;
    }

    @Override // unnamed.IServiceCallback
    public final void onData(ParcelFileDescriptor parcelFileDescriptor, Bundle bundle, BundleCallback callback) {
        // The try spans validation and posting, so a RuntimeException before the task is queued
        // closes the descriptor and is rethrown. A rejected call therefore leaves no open file,
        // and once posted the descriptor goes with ProcessImageTask.
        try {
            LensService.verifyCaller(this.service);
            Bundle sanitizeRequest = LensUtils.sanitizeRequest(bundle);
            if (parcelFileDescriptor == null || callback == null) {
                throw new IllegalArgumentException("missing_image_or_callback");
            }
            // The generation is read at call time, so the task carries the value current when the
            // call arrived rather than when it finally runs.
            int generation = this.service.generation;
            LensService lensService = this.service;
            lensService.mainHandler.post(new ProcessImageTask(this, generation, parcelFileDescriptor, sanitizeRequest, callback, 1));
        } catch (RuntimeException e) {
            LensService.closeQuietly(parcelFileDescriptor);
            throw e;
        }
    }

    @Override // unnamed.IServiceCallback
    public final void onSize(int width, int height, String first, String second) {
        LensService.verifyCaller(this.service);
        LensUtils.validateArgs(width, height, first, second);
        this.service.mainHandler.post(new RelayoutRunnable(width, height, first, second));
    }

    @Override // unnamed.IServiceCallback
    public final void onConnect(String first, String second, IBinder surfaceBinder, int surfaceIndex, int width, int height, LensSurfaceCallback lensSurfaceCallback) {
        LensService.verifyCaller(this.service);
        LensUtils.validateArgs(width, height, first, second);
        // A null surface binder or callback, or a negative surface index, fails with
        // missing_lens_surface after the size and string checks have passed.
        if (surfaceBinder != null && surfaceIndex >= 0 && lensSurfaceCallback != null) {
            int generation = this.service.generation;
            this.service.mainHandler.post(new LensAttachTask(this, generation, first, second, surfaceBinder, surfaceIndex, width, height, lensSurfaceCallback));
            return;
        }
        TransferFunction.throwIllegalArgument("missing_lens_surface");
    }

    @Override // unnamed.IServiceCallback
    public final void onClose(String first, String second) {
        LensService.verifyCaller(this.service);
        // Close carries no size of its own, so it reuses validateArgs with a width and height of 1
        // and 1, leaving only the two strings as real input.
        LensUtils.validateArgs(1, 1, first, second);
        this.service.mainHandler.post(new DispatchTask2(9, first, second));
    }

    @Override // unnamed.IServiceCallback
    public final void onMessage(String key, String query, String mode) {
        LensService.verifyCaller(this.service);
        Pattern pattern = LensUtils.IMAGE_KEY_PATTERN;
        // The key must be 1 to 128 characters, the query at most 512 and the mode non-null. The
        // mode must also be one of the four listed names; any miss ends at invalid_lens_refinement
        // below.
        if (key != null && !key.isEmpty() && key.length() <= 128 && query != null && query.length() <= 512 && mode != null) {
            String[] modes = {"all", "ai", "exact", "visual"};
            HashSet modeSet = new HashSet(4);
            for (int i = 0; i < 4; i++) {
                Object obj = modes[i];
                Objects.requireNonNull(obj);
                if (!modeSet.add(obj)) {
                    TransferFunction.throwIllegalArgument(Strings.prefixed(obj, "duplicate element: "));
                    return;
                }
            }
            if (Collections.unmodifiableSet(modeSet).contains(mode)) {
                // A query holding any ISO control character, for example "cat\n", is rejected as
                // invalid_lens_query before anything is posted.
                for (int i = 0; i < query.length(); i++) {
                    if (Character.isISOControl(query.charAt(i))) {
                        TransferFunction.throwIllegalArgument("invalid_lens_query");
                        return;
                    }
                }
                this.service.mainHandler.post(new TaggedRunnable(16, new String[]{key, query, mode}));
                return;
            }
        }
        TransferFunction.throwIllegalArgument("invalid_lens_refinement");
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes from 1 to 16777215 are the range Binder leaves for interface calls
        // (FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION), so only these must carry the
        // ILensService token.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface("io.github.quadarex.taplusbridge.lens.ILensService");
        }
        // This is Binder's INTERFACE_TRANSACTION code, answered with the descriptor without
        // running any handler.
        if (code == 1598968902) {
            reply.writeString("io.github.quadarex.taplusbridge.lens.ILensService");
            return true;
        }
        switch (code) {
            case 1:
                Parcelable.Creator creator = ParcelFileDescriptor.CREATOR;
                // Each nullable parcelable is preceded by an int flag: 0 means null, anything else
                // means the object follows in the parcel.
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) (data.readInt() != 0 ? creator.createFromParcel(data) : null);
                Parcelable.Creator bundleCreator = Bundle.CREATOR;
                Bundle bundle = (Bundle) (data.readInt() != 0 ? bundleCreator.createFromParcel(data) : null);
                IBinder callbackBinder = data.readStrongBinder();
                BundleCallback callback = null;
                if (callbackBinder != null) {
                    // A callback living in this process is used directly; a remote one is wrapped
                    // in a proxy that holds its binder.
                    IInterface localCallback = callbackBinder.queryLocalInterface("io.github.quadarex.taplusbridge.lens.ILensCallback");
                    if (localCallback != null && (localCallback instanceof BundleCallback)) {
                        callback = (BundleCallback) localCallback;
                    } else {
                        LensCallbackProxy lensCallbackProxy = new LensCallbackProxy();
                        lensCallbackProxy.remote = callbackBinder;
                        callback = lensCallbackProxy;
                    }
                }
                onData(parcelFileDescriptor, bundle, callback);
                // writeNoException runs only after the handler returns, so an exception from
                // validation skips it and propagates out of onTransact.
                reply.writeNoException();
                return true;
            case 2:
                onMessage(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            case 3:
                String first = data.readString();
                String second = data.readString();
                IBinder surfaceBinder = data.readStrongBinder();
                int surfaceIndex = data.readInt();
                int width = data.readInt();
                int height = data.readInt();
                IBinder surfaceCallbackBinder = data.readStrongBinder();
                LensSurfaceCallback surfaceCallback = null;
                if (surfaceCallbackBinder != null) {
                    IInterface localSurfaceCallback = surfaceCallbackBinder.queryLocalInterface("io.github.quadarex.taplusbridge.lens.ILensSurfaceCallback");
                    if (localSurfaceCallback == null || !(localSurfaceCallback instanceof LensSurfaceCallback)) {
                        LensSurfaceCallbackProxy lensSurfaceCallbackProxy = new LensSurfaceCallbackProxy();
                        lensSurfaceCallbackProxy.remote = surfaceCallbackBinder;
                        surfaceCallback = lensSurfaceCallbackProxy;
                    } else {
                        surfaceCallback = (LensSurfaceCallback) localSurfaceCallback;
                    }
                }
                onConnect(first, second, surfaceBinder, surfaceIndex, width, height, surfaceCallback);
                reply.writeNoException();
                return true;
            case 4:
                String sizeFirst = data.readString();
                String sizeSecond = data.readString();
                // Java evaluates arguments left to right, so the first readInt becomes width and
                // the second height, matching the order the two strings were read before them.
                onSize(data.readInt(), data.readInt(), sizeFirst, sizeSecond);
                reply.writeNoException();
                return true;
            case 5:
                onClose(data.readString(), data.readString());
                reply.writeNoException();
                return true;
            case 6:
                onStatus(data.readString());
                reply.writeNoException();
                return true;
            default:
                // Unknown codes fall through to Binder's own handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
