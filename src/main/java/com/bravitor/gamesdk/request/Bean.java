/*
 * Empty marker interface implemented by the request and response data types.
 */
package com.bravitor.gamesdk.request;

public interface Bean {
}
