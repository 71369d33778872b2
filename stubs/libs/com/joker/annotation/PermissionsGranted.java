// Stand-in for Permissions4M's @PermissionsGranted: marks the method run when the permissions of these request codes are granted.
package com.joker.annotation;

public @interface PermissionsGranted {
    int[] value();
}
