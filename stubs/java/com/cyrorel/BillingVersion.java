// Stand-in for the billing and sign-in SDK (a service that is not rebuilt here): its store versions.
package com.cyrorel;

public enum BillingVersion {
    GOOGLE, GOOGLE_RUSSIA
}
