/*
 * Lists the two HTTP verbs, GET and POST, that requests may use.
 */
package com.chuanglan.shanyan_sdk;

public enum HttpMethod {
    GET,
    POST
}
