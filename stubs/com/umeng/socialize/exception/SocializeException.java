// Stand-in for the Umeng social sign-in SDK (a sign-in service): a sign-in error.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
