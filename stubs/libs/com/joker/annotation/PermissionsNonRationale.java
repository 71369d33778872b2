// Stand-in for Permissions4M's @PermissionsNonRationale: marks the method given the settings intent when the system no longer asks for these request codes.
package com.joker.annotation;

public @interface PermissionsNonRationale {
    int[] value();
}
