/*
 * Called with a TaskWorker and an integer status when a page load is reported.
 */
package callbacks;

import net.quaritor.surf.models.TaskWorker;

public interface PageLoadListener  {
    void onPageLoaded(TaskWorker taskWorker, int status);
}
