/* Stand-in for the Smart Location library (io.nlopez.smartlocation), which no registry serves. */
package io.nlopez.smartlocation.location.config;

public enum LocationAccuracy {
    LOWEST, LOW, MEDIUM, HIGH
}
