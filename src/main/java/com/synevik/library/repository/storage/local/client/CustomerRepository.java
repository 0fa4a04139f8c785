package com.synevik.library.repository.storage.local.client;

import com.synevik.library.core.models.user.HCUser;

import kotlin.Pair;

/**
 * getCredentials pairs the customer id with the new-authorization flag.
 */
public interface CustomerRepository {

    Pair<Integer, Boolean> getCredentials();

    void setEmail(String email);

    boolean isLoggedIn();

    /**
     * The customer's user id as the host app gave it, which TokenInterceptor signs in with.
     */
    default String getPhone() {
        return getToken();
    }

    String getEmail();

    Integer getUnreadCount();

    HCUser getCustomer();

    void setCustomerId(int customerId);

    void setNotificationsEnabled(boolean enabled);

    /**
     * Flags that the customer's device must be registered again (another organisation or app).
     */
    void setReinitRequired(boolean required);

    void setToken(String token);

    String getToken();

    Integer getUserId();

    Integer getCompanyId();

    void setCompanyId(Integer companyId);

    int getSessionVersion();

    void setCustomer(HCUser hcUser);

    void logout();

    void setUnreadCount(Integer unreadCount);

    default void clearCompanyId() {
        DefaultImpls.clearCompanyId(this);
    }

    void clear(boolean fully);

    /**
     * Forgets the customer but keeps the customer id and the new-authorization flag.
     */
    default void reset() {
        clear(false);
    }

    // Default method body and default argument handling for callers of this interface
    final class DefaultImpls {
        /**
         * This is the shared body for clearCompanyId: clearing means setting the company id to
         * null.
         */
        public static void clearCompanyId(CustomerRepository repository) {
            repository.setCompanyId(null);
        }

        /**
         * Bit 1 of mask marks fully as omitted, and then false is used. For example, mask 1 calls
         * clear(false) whatever was passed, while mask 0 passes fully through. A non-null handler
         * always throws.
         */
        public static void clear$default(CustomerRepository repository, boolean fully, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: clear");
            }
            repository.clear((mask & 1) != 0 ? false : fully);
        }
    }
}
