/* Stand-in for the Neshan map SDK (org.neshan), a map renderer that no registry serves. */
package org.neshan.styles;

public enum AnimationType {
    ANIMATION_TYPE_SMOOTHSTEP, ANIMATION_TYPE_SPRING
}
