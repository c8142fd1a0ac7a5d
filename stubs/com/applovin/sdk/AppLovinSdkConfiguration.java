// Stand-in for com.applovin.sdk.AppLovinSdkConfiguration: only the consent-flow geography, which
// tests set through the static field (default OTHER).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {

    public enum ConsentFlowUserGeography {
        UNKNOWN, GDPR, OTHER
    }

    /** Test hook: the geography every configuration reports. */
    public static ConsentFlowUserGeography geography = ConsentFlowUserGeography.OTHER;

    public ConsentFlowUserGeography getConsentFlowUserGeography() {
        return geography;
    }
}
