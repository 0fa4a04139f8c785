/*
 * Declares persisted settings on top of the theme provider contract it extends. These are the
 * HCOptions, a version number, sync and expiry times, the push device token, flags for push,
 * analytics, sound, vibration and debug, the language, and a cached application response.
 */
package com.synevik.library.repository.storage.local.settings;

import com.synevik.library.core.options.HCOptions;
import com.synevik.library.repository.models.remote.application.NApplicationResponse;
import com.synevik.library.utils.theme_controller.ThemeController;

public interface SettingsRepository extends ThemeController.DefaultThemeProvider {

    HCOptions getOptions();

    void setOptions(HCOptions hcOptions);

    int getVersion();

    void setVersion(int version);

    long getLastSyncTime();

    void setLastSyncTime(long lastSyncTime);

    long getExpiryTime();

    void setExpiryTime(Long expiryTime);

    boolean isFirstLaunch();

    void clear();

    String getDeviceToken();

    void setDeviceToken(String token);

    boolean isPushEnabled();

    void setPushEnabled(boolean pushEnabled);

    /**
     * Takes the same kind of int argument that cacheApplication pairs with a response.
     */
    NApplicationResponse getApplication(int appKeyLength);

    void cacheApplication(int appKeyLength, NApplicationResponse application);

    boolean isAnalyticsEnabled();

    void setAnalyticsEnabled(boolean analyticsEnabled);

    boolean isSoundEnabled();

    void setSoundEnabled(boolean soundEnabled);

    boolean isVibrationEnabled();

    void setVibrationEnabled(boolean vibrationEnabled);

    boolean isDebugMode();

    void setDebugMode(boolean debugMode);

    String getLanguage();

    void setLanguage(String language);

    /**
     * Empty, because the interface adds no default method bodies of its own.
     */
    final class DefaultImpls {}
}
