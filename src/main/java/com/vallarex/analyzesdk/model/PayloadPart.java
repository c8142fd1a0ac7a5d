/*
 * Marker interface for the types that make up an event payload. It declares no methods.
 */
package com.vallarex.analyzesdk.model;

public interface PayloadPart {
}
