package com.norbelor.lib.util;

import java.util.concurrent.ThreadFactory;

// thread factory that names its threads after ExecutorUtils
final class NamedThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable r) {
        // Every thread gets the same name, with no counter added.
        return new Thread(r, ExecutorUtils.class.getSimpleName());
    }

}
