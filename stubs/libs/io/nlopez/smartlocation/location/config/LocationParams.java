/* Stand-in for the Smart Location library (io.nlopez.smartlocation), which no registry serves. */
package io.nlopez.smartlocation.location.config;

public class LocationParams {
    public static final LocationParams BEST_EFFORT = new Builder().setAccuracy(LocationAccuracy.MEDIUM).build();

    /**
     * Only the accuracy is kept; the library's params also carry an update interval and a minimum
     * distance.
     */
    private final LocationAccuracy accuracy;

    private LocationParams(LocationAccuracy accuracy) {
        this.accuracy = accuracy;
    }

    public LocationAccuracy getAccuracy() {
        return accuracy;
    }

    public static class Builder {
        private LocationAccuracy accuracy = LocationAccuracy.MEDIUM;

        public Builder setAccuracy(LocationAccuracy accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public LocationParams build() {
            return new LocationParams(accuracy);
        }
    }
}
