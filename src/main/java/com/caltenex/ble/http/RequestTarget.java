/*
 * Empty class; the GET and POST runnables only require a non-null instance in their target field.
 */
package com.caltenex.ble.http;

public class RequestTarget {
}
