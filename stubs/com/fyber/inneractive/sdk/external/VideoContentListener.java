/*
 * Stand-in for Fyber's com.fyber.inneractive.sdk.external.VideoContentListener, used only as a
 * parameter type by the SafeDK video bridge.
 */
package com.fyber.inneractive.sdk.external;

public interface VideoContentListener {
}
