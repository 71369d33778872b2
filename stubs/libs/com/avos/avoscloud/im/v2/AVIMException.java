// Stand-in for LeanCloud IM's AVIMException: the error type of the in-process chat's callbacks.
package com.avos.avoscloud.im.v2;

public class AVIMException extends Exception {
}
