// Stand-in for the Facebook SDK's Graph response: handed to callbacks, which do not read it.
package com.facebook;

public final class GraphResponse {

    GraphResponse() {
    }
}
