// Stand-in for the Facebook SDK's error type; the stand-in sign-in never raises it.
package com.facebook;

public class FacebookException extends RuntimeException {
}
