// Stand-in for the Facebook SDK's Graph request methods (GET for /me, DELETE for /me/permissions).
package com.facebook;

public enum HttpMethod {
    GET,
    DELETE
}
