// Stand-in for the analytics SDK's AnalyticsConfig (not served by any registry): the settings
// that CalroDorApplication hands to WKAnalytics.init.
package com.wk.analytics;

public class AnalyticsConfig {
    public String appId;
    public String channel;
    public String accessKey;
    public String secretKey;
    public String signKey;
}
