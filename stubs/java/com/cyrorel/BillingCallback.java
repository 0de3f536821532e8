// Stand-in for the billing and sign-in SDK (a service that is not rebuilt here): handlers by action name.
package com.cyrorel;

import java.util.HashMap;
import java.util.Map;

public class BillingCallback {
    private final Map<String, BillingCallbackResult> actions = new HashMap<>();

    public void addAction(String action, BillingCallbackResult result) {
        actions.put(action, result);
    }

    void answer(String action, int resultCode, String... params) {
        BillingCallbackResult result = actions.get(action);
        if (result != null) {
            result.onResult(resultCode, action, params);
        }
    }
}
