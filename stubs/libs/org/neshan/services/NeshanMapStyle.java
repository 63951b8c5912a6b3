/* Stand-in for the Neshan map SDK (org.neshan), a map renderer that no registry serves. */
package org.neshan.services;

public enum NeshanMapStyle {
    STANDARD_DAY
}
