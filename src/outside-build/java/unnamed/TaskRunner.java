/*
 * Runs in one of two modes fixed by the constructor used. Mode 0 hands a ResultEntry to a
 * ResultSink; both are stored in the general-purpose fields and cast back in run(). Mode 1 drains
 * a TaskQueue: it runs the current task, logs anything it throws, and pulls the next task from the
 * queue until the queue is empty or the context takes the runner back.
 */
package unnamed;

public final class TaskRunner implements Runnable {
   public final int mode;
   public final ContextElement owner;
   public Runnable task;

   public TaskRunner(TaskQueue queue, Runnable initialTask) {
      this.mode = 1;
      this.owner = queue;
      this.task = initialTask;
   }

   public TaskRunner(ResultSink sink, ResultEntry entry) {
      this.mode = 0;
      this.task = (Runnable)sink;
      this.owner = (ContextElement)entry;
   }

   @Override
   public final void run() {
      switch(this.mode) {
         case 0: {
            ((ResultSink)this.task).deliver(((ResultEntry)this.owner));
            return;
         }
         default: {
            TaskQueue queue = (TaskQueue)this.owner;
            ContextElement context = queue.context;
            int v = 0;
            // Drains the queue; from the 16th task on, hands this runner back to the context when it asks for that.
            do {
               try {
                  this.task.run();
               }
               catch(Throwable throwable) {
                  // A throwing task is reported and does not stop the drain; the next queued task
                  // still runs.
                  ErrorLogger.handleException(EmptyCoroutineContext.INSTANCE, throwable);
               }
               Runnable next = queue.poll();
               if(next == null) {
                  return;
               }
               this.task = next;
            } while(++v < 16 || !context.canContinue(queue));
            // task already holds the next unrun task, so the rescheduled runner resumes with it
            // rather than repeating the last one.
            context.reschedule(queue, this);
            return;
         }
      }
   }
}
