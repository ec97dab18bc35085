/*
 * Starts the AppMetrica analytics SDK when the application process is created, building its config
 * from a string resource passed as the API key.
 */
package com.quadanix.OneBlockRaftSurvivalMod;

import android.app.Application;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

public class AnalyticsApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();     
        AppMetricaConfig config = AppMetricaConfig.newConfigBuilder(getString(R.string.t68pzdkpuvtpnsg0)).build();
        AppMetrica.activate(getApplicationContext(), config);
    }
}
