/*
 * Wraps fragment creation in before, content and after hooks around the framework onCreate, and
 * hides the soft keyboard each time the fragment pauses.
 */
package com.fh.dodo.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        onCreateContent(savedInstanceState);
        onAfterCreate(savedInstanceState);
    }

    public void onBeforeCreate(Bundle savedInstanceState) {}

    public void onCreateContent(Bundle savedInstanceState) {}

    public void onAfterCreate(Bundle savedInstanceState) {}

    @Override
    public void onPause() {
        super.onPause();
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the focused view's window token, so nothing is done when
        // no view has focus. HIDE_NOT_ALWAYS keeps a keyboard that was forced open.
        if(getActivity().getCurrentFocus()!=null){
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
