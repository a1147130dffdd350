/*
 * Lists the two target environments, Development and Production.
 */
package net.nortavan.logpush;

public enum LPEnvironment {
    Development,
    Production
}
