/*
 * Routes the permission library's per-request-code callbacks to IndividualActivity. Granted and
 * denied results for codes 100, 200 and 300 go to the camera, write-storage and read-storage
 * handlers. Only code 100 has a custom rationale and an intent handler. Any other code does
 * nothing, and customRationale returns false for it.
 */
package com.fh.dodo.activity;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

/**
 *
 * 权限注解的回调代理
 */
public class IndividualActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<IndividualActivity> {

    @Override
    public void startSyncRequestPermissionsMethod(IndividualActivity obj) {
        Permissions4M.requestPermission(obj, "null" , 0);
    }
    
    @Override
    public void granted(IndividualActivity obj , int requestCode) {
        switch (requestCode) {

            case 200:
            obj.writeGranted();
            break;

            case 100:
            obj.cameraGranted();
            break;

            case 300:
            obj.readGranted();
            break;
        }
    }

    @Override
    public void denied(IndividualActivity obj , int requestCode) {
        switch (requestCode) {

            case 200:
            obj.writeDenied();
            break;

            case 100:
            obj.cameraDenied();
            break;

            case 300:
            obj.readDenied();
            break;
        }
    }

    @Override
    public void rationale(IndividualActivity obj , int requestCode) {
    }

    @Override
    public boolean customRationale(IndividualActivity obj, int requestCode) {
        switch (requestCode) {

            case 100:
            obj.cameraCustomRationale();
            // Returning true marks the rationale for code 100 as shown by the activity's own
            // dialog.
            return true;
        }
        return false ; 
    }

    @Override
    public void intent(IndividualActivity obj, int requestCode, Intent data) {
        switch (requestCode) {

            case 100:
            // Forwards the library-supplied intent so the activity can decide whether to launch
            // it.
            obj.non(requestCode, data);
            break;
        } 
    }
        
}
