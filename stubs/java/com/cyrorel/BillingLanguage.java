// Stand-in for the billing and sign-in SDK (a service that is not rebuilt here): the languages it shows.
package com.cyrorel;

public enum BillingLanguage {
    ENGLISH, CHINESE_SIMPLIFIED, CHINESE_TRADITIONAL, FRENCH, GERMAN, THAI, RUSSIAN
}
