/* Stand-in for RuStore (ru.rustore.sdk.core.feature.model): whether payments can be made. */
package ru.rustore.sdk.core.feature.model;

public abstract class FeatureAvailabilityResult {
    public static final class Available extends FeatureAvailabilityResult {
    }

    public static final class Unavailable extends FeatureAvailabilityResult {
        /**
         * A string here; RuStore's Unavailable holds a RuStoreException.
         */
        private final String cause;

        public Unavailable(String cause) {
            this.cause = cause;
        }

        @Override
        public String toString() {
            return "Unavailable(" + cause + ")";
        }
    }
}
