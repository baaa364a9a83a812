/*
 * Declares an empty final class with no members or behaviour.
 */
package com.zalvono.timewall.full;

public final class ReservedHolder {
}
