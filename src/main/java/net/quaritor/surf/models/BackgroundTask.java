/*
 * Base for tasks driven by TaskWorker. Subclasses supply doInBackground, while the worker records
 * the thread, sets the status and calls the pre and post hooks.
 */
package net.quaritor.surf.models;

public abstract class BackgroundTask<RESULTS> {

    private String name;
    private Thread thread;
    private JobStatus status;
    private boolean cancelled;

    protected abstract RESULTS doInBackground();

    /**
     * The flag is set first, so a worker that checks isCancelled after being interrupted sees
     * true. onCancelled runs on the caller's thread. With no thread recorded, only the flag and
     * status change, and TaskWorker.run then skips the task.
     */
    public synchronized void cancel() {
        cancelled = true;
        if(thread!=null){
            thread.interrupt();
        }
        setStatus(JobStatus.CANCELLED);
        onCancelled();
    }


    public String getName() {
        return name;
    }

    public JobStatus getStatus() {
        return status;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    protected void onCancelled() {
    }

    /**
     * Overrides must call super to keep the COMPLETED status.
     */
    protected void onPostExecute(RESULTS result) {
        setStatus(JobStatus.COMPLETED);
    }

    public void onPreExecute() {
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(JobStatus status) {
        this.status = status;
    }

    public synchronized void setThread(Thread thread) {
        this.thread = thread;
    }
}
