/*
 * Declares an interface with no methods, so implementing it adds no behaviour.
 */
package com.lanravik.smartpilot.inter;

public interface OnSingleCallback {
}
