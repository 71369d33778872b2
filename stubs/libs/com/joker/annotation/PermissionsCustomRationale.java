// Stand-in for Permissions4M's @PermissionsCustomRationale: marks the method whose rationale replaces the default one for these request codes.
package com.joker.annotation;

public @interface PermissionsCustomRationale {
    int[] value();
}
