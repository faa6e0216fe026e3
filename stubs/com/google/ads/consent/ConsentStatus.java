// Stand-in for the legacy Consent SDK enum ConsentStatus.
package com.google.ads.consent;

public enum ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }
