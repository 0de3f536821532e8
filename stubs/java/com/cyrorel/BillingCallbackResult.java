// Stand-in for the billing and sign-in SDK (a service that is not rebuilt here): one result of a billing action.
package com.cyrorel;

public interface BillingCallbackResult {

    void onResult(int resultCode, String action, String[] params);
}
