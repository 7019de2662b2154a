package unnamed;

/** Kind 2: sending the image to the Lens service failed, so the request fails. */
public final class TimeoutRunnable implements Runnable {
    public final LensServiceConnection request;
    public final int kind;

    public TimeoutRunnable(LensServiceConnection request, int kind) {
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void run() {
        request.manager.onRequestFailed(request, "识图服务连接已失效，请重试");
    }
}
