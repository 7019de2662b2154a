package unnamed;

// The rest of LensPanel: embedding the Lens service's result page (a SurfaceView hosting the
// service's WebView through onConnect, ActionRunnable kind 7, SurfaceAttachListener and
// LensSurfaceCallbackStub, whose EmbeddedResultPage, SurfaceSession and surface tasks are absent).
// The built LensPanel shows the page's status instead; the call sites that cleared an embedded
// page are listed after the members.
final class LensPanel {
    public EmbeddedResultPage embeddedPage;
    public String embeddedPageKey;

    /**
     * pageKey must not be null. A failure for a page other than the one now embedded is ignored.
     */
    public final void onEmbedFailed(LensServiceConnection request, String pageKey) {
        if (this.isCurrentSession(request) && pageKey.equals(this.embeddedPageKey)) {
            this.clearEmbeddedPage();
            this.showStatus("当前页面暂无法嵌入，可点击右上角原网页查看同一图片的结果", false);
        }
    }


    public final void clearEmbeddedPage() {
        // Fields are cleared before release so reentrant calls see no page.
        EmbeddedResultPage page = this.embeddedPage;
        this.embeddedPage = null;
        this.embeddedPageKey = null;
        if (page != null) {
            page.release(true);
        }

    }


        clearEmbeddedPage();
        clearStatusViews();
            this.clearEmbeddedPage();
            this.hideKeyboard(this.searchInput);
        if (this.currentRequest == request) {
            this.clearEmbeddedPage();
        }


            // Skip when the embedded page is already attached to its container
            boolean needsEmbed = this.embeddedPage == null || this.embeddedPage.released || this.embeddedPage.surfaceView == null || this.embeddedPage.surfaceView.getParent() != this.embeddedPage.container;
            if (needsEmbed) {
                this.showStatus(Build.VERSION.SDK_INT >= 30 ? "正在显示 Google 当前图片搜索页…" : "当前系统不支持内嵌此模式，可点击右上角原网页继续查看同一图片", false);
            }

            if (needsEmbed && Build.VERSION.SDK_INT >= 30 && this.rootContainer != null && request.lensService != null) {
                View container = this.rootContainer;
                container.post(new ActionRunnable(this, request, container, 7));
            }

}
