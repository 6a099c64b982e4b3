/*
 * Lazily created singleton that wraps one single-thread executor, so serial tasks run one at a
 * time in submission order. getInstantiation is synchronized, so concurrent first calls still
 * share one instance.
 */
package com.welvotec.yjdtzt.yyztlib.printer.Gprinter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 打印机端口任务线程池：串行任务按提交顺序在同一个后台线程上执行。
 */
public class ThreadPool {

    private static ThreadPool instance;

    private final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();

    private ThreadPool() {
    }

    public static synchronized ThreadPool getInstantiation() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    /** 加入串行任务 */
    public void addSerialTask(Runnable task) {
        serialExecutor.execute(task);
    }
}
