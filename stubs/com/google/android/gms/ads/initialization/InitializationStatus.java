// Stand-in for the Mobile Ads SDK InitializationStatus; no adapters, so the map is empty.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
