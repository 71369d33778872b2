package com.fh.dodo.chat;

public class ExceptionUtils {

  /**
   * Returns true only when e is null; otherwise prints the stack trace and returns false.
   */
  public static boolean filterException(Exception e) {
   if (e != null) {
      e.printStackTrace();
      return false;
    }
    return true;
  }
}
