/*
 * Holds two public static ints, both starting at zero, shared by every caller.
 */
package ota.transport;

public class StatusCodes {
    public static int lastStatus = 0;
    public static int lastError  = 0;
}
