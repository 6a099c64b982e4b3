/*
 * Process-wide pool of five worker threads, created by getInstance on first use; pushRunnable
 * hands work to it, and tasks wait in the queue when all five threads are busy.
 */
package cn.com.quadarix.printer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil{

    private ThreadPoolUtil() {
        mExecutorService = Executors.newFixedThreadPool(5);
    }

    public static ThreadPoolUtil getInstance() {
        if (sThreadPoolUtil == null) {
            sThreadPoolUtil = new ThreadPoolUtil();
        }
        return sThreadPoolUtil;
    }

    public void pushRunnable(Runnable runnable) {
        mExecutorService.execute(runnable);
    }

    /*=================================================================
     *                         Our Attribute                           *
   =================================================================*/
    private ExecutorService mExecutorService;

    /**
     * Set once by getInstance and kept for the rest of the process, so every caller shares the
     * same five threads.
     */
    private static ThreadPoolUtil sThreadPoolUtil;

}
