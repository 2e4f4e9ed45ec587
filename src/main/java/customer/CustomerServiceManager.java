/*
 * Shared singleton that keeps the Application passed to attachBaseContext; the field is null
 * before that call.
 */
package customer;

import android.app.Application;

/**
 * 客服：持有应用上下文
 */
public final class CustomerServiceManager {
    public static final CustomerServiceManager INSTANCE = new CustomerServiceManager();
    public Application application;

    public void attachBaseContext(Application application) {
        this.application = application;
    }
}
