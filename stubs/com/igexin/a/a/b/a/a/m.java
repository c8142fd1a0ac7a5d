/*
 * Stand-in for a Getui push-library internal that com.igexin.a.a.b.a.a.i names: the message type.
 * Only the members i uses; nothing of the library's own code.
 */
package com.igexin.a.a.b.a.a;

public class m {
}
