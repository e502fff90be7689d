/* Stand-in for Google Play services' Geofence (location): a circular region and the transitions watched. */
package com.google.android.gms.location;

public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;

    String getRequestId();

    double getLatitude();

    double getLongitude();

    float getRadius();

    int getTransitionTypes();

    long getExpirationTime();

    final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private int transitionTypes;
        private long expirationTime;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        /** Milliseconds from now until the fence is dropped. */
        public Builder setExpirationDuration(long durationMillis) {
            this.expirationTime = durationMillis;
            return this;
        }

        /**
         * Play services' builder throws when the request id, region, transition types or
         * expiration is unset; this stub builds with whatever was set.
         */
        public Geofence build() {
            final String id = requestId;
            final double lat = latitude, lng = longitude;
            final float r = radius;
            final int types = transitionTypes;
            final long expiration = expirationTime;
            return new Geofence() {
                public String getRequestId() { return id; }
                public double getLatitude() { return lat; }
                public double getLongitude() { return lng; }
                public float getRadius() { return r; }
                public int getTransitionTypes() { return types; }
                public long getExpirationTime() { return expiration; }
            };
        }
    }
}
