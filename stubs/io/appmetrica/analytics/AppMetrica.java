// Stand-in for AppMetrica analytics, which is not rebuilt here: activate() records the
// configuration it was given and sends nothing.
package io.appmetrica.analytics;

import android.content.Context;

public class AppMetrica {
    private static AppMetricaConfig activatedConfig;

    public static void activate(Context context, AppMetricaConfig config) {
        activatedConfig = config;
    }

    public static AppMetricaConfig getActivatedConfig() {
        return activatedConfig;
    }
}
