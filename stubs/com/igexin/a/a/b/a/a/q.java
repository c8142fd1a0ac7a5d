/*
 * Stand-in for a Getui push-library internal that com.igexin.a.a.b.a.a.i names: the state enum whose ordinal is sent to the owner's handler.
 * Only the members i uses; nothing of the library's own code.
 */
package com.igexin.a.a.b.a.a;

enum q {
    INTERRUPT_SUCCESS
}
