/*
 * Decides, per epoch, when an automatic probe may run. reset starts an epoch and clears every
 * flag. A finished segment or an empty local OCR result marks local work done.
 * recommendationStarted and recommendationFinished bracket a pending recommendation under a
 * generation number, and claim lets only one caller take the ready state. Calls carrying any epoch
 * other than the last reset one are ignored or answer false. hasLink is polled on each ready and
 * current check, so a present link blocks readiness.
 */
package io.github.quadarex.taplusbridge.hook;

import java.util.function.BooleanSupplier;

public final class AutoProbeReadiness {
    private final BooleanSupplier hasLink;
    private long epoch = -1;
    private boolean localComplete;
    private boolean recommendationPending;
    private boolean claimed;
    private long taskGeneration;

    public AutoProbeReadiness(BooleanSupplier hasLink) {
        this.hasLink = hasLink;
    }

    public synchronized void reset(long epoch) {
        this.epoch = epoch;
        localComplete = false;
        recommendationPending = false;
        claimed = false;
        // Bumping the generation makes a recommendation started before this reset fail
        // recommendationFinished and awaitingRecommendation.
        taskGeneration++;
    }

    public synchronized void segmentComplete(long epoch) {
        if (this.epoch == epoch) localComplete = true;
    }

    public synchronized void localOcrComplete(long epoch, String text) {
        if (this.epoch == epoch && (text == null || text.isEmpty())) {
            localComplete = true;
        }
    }

    public synchronized long recommendationStarted(long epoch) {
        if (this.epoch != epoch) return -1;
        recommendationPending = true;
        // Each start gets a new generation, so only the latest one can finish; e.g. starts
        // returning 3 then 4 leave 3 stale. A stale epoch returns -1, which the generation < 0
        // checks reject.
        return ++taskGeneration;
    }

    public synchronized boolean recommendationFinished(long epoch, long generation) {
        if (this.epoch != epoch
                || generation < 0
                || generation != taskGeneration
                || !recommendationPending) {
            return false;
        }
        recommendationPending = false;
        return true;
    }

    public synchronized boolean awaitingRecommendation(long epoch, long generation) {
        return this.epoch == epoch
                && generation >= 0
                && generation == taskGeneration
                && recommendationPending;
    }

    public synchronized boolean ready(long epoch) {
        return this.epoch == epoch
                && localComplete
                && !recommendationPending
                && !claimed
                && !hasLink.getAsBoolean();
    }

    public synchronized boolean claim(long epoch) {
        if (!ready(epoch)) return false;
        claimed = true;
        return true;
    }

    public synchronized boolean current(long epoch) {
        // Same condition as ready, but after a successful claim: claimed must be true instead of
        // false.
        return this.epoch == epoch && localComplete && !recommendationPending && claimed
                && !hasLink.getAsBoolean();
    }
}
