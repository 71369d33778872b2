// Stand-in for Permissions4M's @PermissionsDenied: marks the method run when the permissions of these request codes are denied.
package com.joker.annotation;

public @interface PermissionsDenied {
    int[] value();
}
