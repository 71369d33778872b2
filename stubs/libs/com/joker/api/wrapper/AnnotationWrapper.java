// Stand-in for Permissions4M's AnnotationWrapper: the interface of the <Activity>$$PermissionsProxy classes.
package com.joker.api.wrapper;

import android.content.Intent;

/**
 * A proxy acts on a target object T for a request code.
 */
public interface AnnotationWrapper {

    interface PermissionsProxy<T> {
        void startSyncRequestPermissionsMethod(T object);

        void granted(T object, int requestCode);

        void denied(T object, int requestCode);

        void rationale(T object, int requestCode);

        boolean customRationale(T object, int requestCode);

        void intent(T object, int requestCode, Intent intent);
    }
}
