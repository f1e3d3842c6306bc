package ru.quasavia.sdk.configuration;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityOptionsCompat;

/**
 * Stand-in for the Quasavia payment SDK's entry point, which no registry serves. It opens no
 * payment screen: every launched payment is answered at once as unpaid. Only a test's own call to
 * {@link #setPaidForTest} makes it answer paid.
 */
public final class QuasaviaSDK {
    private static final QuasaviaSDK INSTANCE = new QuasaviaSDK();
    private static boolean paidForTest = false;

    private QuasaviaSDK() {
    }

    public static QuasaviaSDK getInstance() {
        return INSTANCE;
    }

    /** For tests only: the answer the next payments get. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** A launcher whose payments report their result to {@code callback} at once. */
    public ActivityResultLauncher<PaymentConfiguration> launcher(
            ComponentActivity activity, ActivityResultCallback<PaymentResult> callback) {
        return new ActivityResultLauncher<PaymentConfiguration>() {
            @Override
            public void launch(PaymentConfiguration input, ActivityOptionsCompat options) {
                callback.onActivityResult(new PaymentResult(paidForTest));
            }

            @Override
            public void unregister() {
            }

            @Override
            public ActivityResultContract<PaymentConfiguration, ?> getContract() {
                throw new UnsupportedOperationException("the stand-in has no payment screen");
            }
        };
    }
}
