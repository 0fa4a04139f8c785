/*
 * Declares storage for tokens saved and removed by a string type, the access and refresh tokens,
 * an InitModel, a device id and the user id.
 */
package com.synevik.library.repository.storage.local.token;

import com.synevik.library.repository.models.local.InitModel;

public interface SecureRepository {

    void setToken(String type, Token token);

    String getUserId();

    InitModel getInitModel();

    void setInitModel(InitModel initModel);

    void setDeviceId(String deviceId);

    void saveToken(String type, Token token);

    Token getAccessToken();

    Token getRefreshToken();

    void clearTokens();

    void remove(String type);

    final class DefaultImpls {}
}
