/*
 * Adds nothing to PayTask; PayTask.start builds one for each payment flow.
 */
package com.norbelor.pay.task;

import com.norbelor.pay.data.Provider;

public class SingleProviderTask extends PayTask {
    SingleProviderTask(Request request, Provider provider) {
        super(request, provider);
    }
}
