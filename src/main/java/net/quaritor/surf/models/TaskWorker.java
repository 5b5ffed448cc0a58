/*
 * Runs a BackgroundTask's doInBackground on the thread that calls run. It relays status codes
 * through a main-looper Handler, so onPreExecute and onPostExecute run on the main thread. The
 * task is marked NEW on construction and RUNNING once run starts. The running thread is recorded
 * so that cancel can interrupt it.
 */
package net.quaritor.surf.models;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.common.ChainedExceptionHandler;

public class TaskWorker implements Runnable, Handler.Callback {

    private final Logger logger = LoggerHolder.INSTANCE.getLogger();
    private final BackgroundTask task;
    private final Handler handler;

    /**
     * Written on the worker thread before status 2 is sent, and read on the main thread when that
     * message arrives.
     */
    private Object result;

    public TaskWorker(BackgroundTask task) {
        this.task = task;
        task.setStatus(JobStatus.NEW);
// Bound to the main looper, so handleMessage runs on the main thread whichever thread constructed
// the worker.
handler=new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Codes 1, 2 and 3 are handled as pre-execute, post-execute and update; they travel in the
     * message Bundle under "status".
     */
    private void sendStatus(int status) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public BackgroundTask getTask(){
        return task;
    }

    @Override
    public boolean handleMessage(Message msg) {
        int status = msg.getData().getInt("status");
        switch(status){
            case 1:
                logger.debug("[WorkerRunnable][handleMessage] ON_PRE_EXECUTE received");
                task.onPreExecute();
                break;
            case 2:
                logger.debug("[WorkerRunnable][handleMessage] ON_POST_EXECUTE received");
                task.onPostExecute(result);
                break;
            case 3:
                logger.debug("[WorkerRunnable][handleMessage] ON_UPDATE received");
                break;
            default:
             logger.warn("[WorkerRunnable][handleMessage] unknown message received :"+status);
        }
        // Returns true for every code, unknown ones included, so the Handler does no further
        // handling.
        return true;
    }

    @Override
    public void run() {
        if(task.isCancelled()){
            logger.debug("[WorkerRunnable][run] task skipped as it is cancelled");
            return;
        }
        // Recorded before doInBackground, so a cancel during the work can interrupt this thread.
        task.setThread(Thread.currentThread());
        // Replaces the process-wide default handler, not one scoped to this thread, on every run.
        Thread.setDefaultUncaughtExceptionHandler(new ChainedExceptionHandler());
        // Posted, not called directly, so onPreExecute runs when the main thread handles the
        // message, which can be after doInBackground has started.
        sendStatus(1);
        task.setStatus(JobStatus.RUNNING);
        result = task.doInBackground();
        // A task cancelled during doInBackground gets no post-execute call, so its status stays
        // CANCELLED rather than becoming COMPLETED.
        if(!task.isCancelled()){
            sendStatus(2);
        }
    }
}
