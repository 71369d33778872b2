package com.fh.dodo.chat;

import com.blankj.utilcode.util.ToastUtils;
import com.fh.dodo.R;

public class ExceptionUtils {

  /**
   * Returns true only when e is null; otherwise prints the stack trace, tells the user and returns
   * false.
   */
  public static boolean filterException(Exception e) {
   if (e != null) {
      e.printStackTrace();
      ToastUtils.showShort(R.string.toast_server_connect_failed);
      return false;
    }
    return true;
  }
}
