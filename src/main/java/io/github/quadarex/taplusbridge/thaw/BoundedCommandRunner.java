/*
 * Runs an external process with a time limit and collects at most 4 KiB of its merged stdout and
 * stderr as UTF-8 text. A daemon thread drains the output into a synchronized CappedOutput while
 * the caller waits. Timeout, interruption, start failure and runtime errors all come back as an
 * Outcome instead of an exception. Afterwards the finally block stops the process, closes its
 * three streams and waits briefly for the drain thread.
 */
package io.github.quadarex.taplusbridge.thaw;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

final class BoundedCommandRunner {
  private static final int OUTPUT_LIMIT = 4 * 1024;

  private BoundedCommandRunner() {}

  /**
   * Wraps the command in su -c so it runs as root with a 12 second limit.
   */
  static Outcome root(String command) {
    return run(new ProcessBuilder("su", "-c", command), 12_000);
  }

  static Outcome run(ProcessBuilder builder, long timeoutMillis) {
    if (timeoutMillis <= 0) {
      throw new IllegalArgumentException("timeoutMillis");
    }
    Process process = null;
    CappedOutput output = new CappedOutput();
    Thread drain = null;
    try {
      // Merging stderr into stdout leaves a single pipe, so one drain thread can keep the child
      // from blocking on a full error stream.
      process = builder.redirectErrorStream(true).start();
      InputStream processOutput = process.getInputStream();
      drain = new Thread(() -> output.drain(processOutput), "TaplusBridge-root-output");
      drain.setDaemon(true);
      drain.start();
      // On timeout the text collected so far is returned with exit code -1, and the finally block
      // then kills the process.
      if (!process.waitFor(timeoutMillis, TimeUnit.MILLISECONDS)) {
        return new Outcome(false, -1, output.text(), "命令超时");
      }
      int exit = process.exitValue();
      // Gives the drain thread up to 250 ms to copy output still buffered in the pipe after the
      // process has exited.
      drain.join(250);
      return new Outcome(true, exit, output.text(), "");
    } catch (IOException | RuntimeException error) {
      return new Outcome(false, -1, output.text(), error.getClass().getSimpleName());
    } catch (InterruptedException error) {
      // Restores the interrupt flag so the caller still sees the cancellation.
      Thread.currentThread().interrupt();
      return new Outcome(false, -1, output.text(), "操作已取消");
    } finally {
      if (process != null) {
        process.destroy();
        try {
          // Asks the process to stop first, then kills it forcibly if it is still alive after 150
          // ms.
          if (!process.waitFor(150, TimeUnit.MILLISECONDS)) process.destroyForcibly();
        } catch (InterruptedException ignored) {
          Thread.currentThread().interrupt();
          process.destroyForcibly();
        } catch (RuntimeException ignored) {
          // Process cleanup is best-effort.
        }
        try {
          process.getInputStream().close();
        } catch (IOException ignored) {
          // The pipe might already be closed.
        }
        try {
          process.getOutputStream().close();
        } catch (IOException ignored) {
          // Stdin might already be closed.
        }
        try {
          process.getErrorStream().close();
        } catch (IOException ignored) {
          // The error stream might already be closed.
        }
      }
      if (drain != null) {
        try {
          drain.join(250);
        } catch (InterruptedException ignored) {
          Thread.currentThread().interrupt();
        }
      }
    }
  }

  static final class Outcome {
    final boolean completed;
    final int exitCode;
    final String output;
    final String failure;

    Outcome(boolean completed, int exitCode, String output, String failure) {
      this.completed = completed;
      this.exitCode = exitCode;
      this.output = output;
      this.failure = failure;
    }

    boolean successful() {
      // Success needs all three conditions: the process finished in time, it exited with 0, and no
      // failure message was recorded.
      return completed && exitCode == 0 && failure.isEmpty();
    }
  }

  private static final class CappedOutput {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    void drain(InputStream input) {
      byte[] buffer = new byte[1024];
      try {
        for (int read; (read = input.read(buffer)) != -1; ) {
          synchronized (this) {
            // Bytes past OUTPUT_LIMIT are read and dropped rather than stored, so the pipe keeps
            // draining. For example, with 4000 bytes stored, a 1024-byte read keeps only 96.
            int remaining = OUTPUT_LIMIT - bytes.size();
            if (remaining > 0) bytes.write(buffer, 0, Math.min(remaining, read));
          }
        }
      } catch (IOException ignored) {
        // The stream might be closed after cancellation.
      }
    }

    /**
     * Synchronized with drain so the snapshot never sees a half-written chunk. A multi-byte
     * character cut at the limit decodes as a replacement character.
     */
    synchronized String text() {
      return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
  }
}
