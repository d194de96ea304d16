/*
 * Empty public class in this package; it declares no members.
 */
package ota.transport;

public class ReservedB {
}
