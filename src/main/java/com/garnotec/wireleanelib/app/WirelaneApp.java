/*
 * Application subclass that picks the default stage and the loggers by build type, wraps
 * termination causes with the configured app id, exposes boolean feature flags read from
 * resources, and registers two POI status serialization converters at startup.
 */
package com.garnotec.wireleanelib.app;

import com.garnotec.android.sdk.app.EMCApplication;
import com.garnotec.android.sdk.content.res.ResourceUtils;
import com.garnotec.android.sdk.lang.MergeClassConverter;
import com.garnotec.android.sdk.log.Logger;
import com.garnotec.android.sdk.log.StackFileLogger;
import com.garnotec.wireleanelib.R;
import com.garnotec.wireleanelib.app.account.WirelaneAccountService;
import com.garnotec.wireleanelib.data.poi.POIStatusList;
import com.garnotec.wireleanelib.data.poi.POIStatusMap;

public class WirelaneApp extends EMCApplication {

    public static final String PREF_GPS_PERMISSION_ASKED = "pref_gps_permission_asked";
    public static final String PREF_LOCALIZATION_INSPECT = "pref_localization_inspect";

    public static final String PREF_ACCEPTED_TAC_VERSION = "pref_accepted_tac_version";

    public static final String PREF_LOGO_CACHE_MAP = "pref_logo_cache_map";

    public static final String PREF_FAVORITES = "pref_favorites";
    public static final String PREF_FILTER = "pref_filter";
    public static final String PREF_ACCOUNT_SESSIONS_FIRST = "pref_account_sessions_first";
    public static final String PREF_LOCATION = "pref_location";
    public static final String PREF_ZOOM = "PREF_ZOOM";
    public static final String PREF_CONFIG_APPVER = "pref_config_appver";
    public static final String PREF_CONFIG_UPDATE_TS = "pref_config_update_ts";

    public static final String PREF_APP_ID = "app_id";
    public static final String PREF_APP_ACCOUNT = "pref_app_account";
    public static final String PREF_PAYMENT = "pref_app_payment";
    public static final String PREF_APP_CONFIG = "pref_app_config";
    public static final String PREF_LEGACY_MIGRATE = "pref_legacy_migrate";

    public static final String PAYMENT_ACCOUNT = "acc";
    public static final String PAYMENT_CARD = "card";

    public static final String ENVIRONMENT_DEV = "dev";
    public static final String ENVIRONMENT_PROD = "";
    public static final String ENVIRONMENT_STAGE = "stage";


    /**
     * Debug builds default to the stage environment, all other builds to ENVIRONMENT_PROD.
     */
    @Override
    protected String getDefaultStage() {
        return isDebugBuild() ? ENVIRONMENT_STAGE : ENVIRONMENT_PROD;
    }

    /**
     * The new Exception carries the app id from the account service's config as its message and
     * the original throwable as its cause, so this needs that config to be available.
     */
    @Override
    public Throwable createTerminationException(Throwable cause) {
        return new Exception(WirelaneAccountService.shared().getConfig().getApp_id(), cause);
    }

    /**
     * Release builds log only through a StackFileLogger; debug builds keep the base class loggers.
     */
    @Override
    protected Logger[] getLogger() {
        return isDebugBuild() ? super.getLogger() : new Logger[]{new StackFileLogger()};
    }

    /**
     * Each of these three flags is a boolean resource, so a build can switch it by supplying a
     * different resource value.
     */
    public static boolean isWirelanePoweredApp() {
        return ResourceUtils.getBoolean(R.bool.wirelane_powered_app);
    }

    public static boolean isNonAccountApp() {
        return ResourceUtils.getBoolean(R.bool.non_account_app);
    }
    public static boolean reservationFeature() {
        return ResourceUtils.getBoolean(R.bool.reservation_feature);
    }

    /**
     * The converters are added to the shared MergeClassConverter only after the base onCreate has
     * run.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        MergeClassConverter.SHARED.addConverter(new POIStatusList.SerializationConverter());
        MergeClassConverter.SHARED.addConverter(new POIStatusMap.SerializationConverter());
    }

}
