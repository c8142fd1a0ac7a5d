/*
 * Stand-in for a Getui push-library internal that com.igexin.a.a.b.a.a.i names: the callback interface it implements.
 * Only the members i uses; nothing of the library's own code.
 */
package com.igexin.a.a.b.a.a.a;

public interface c {
    void a(com.igexin.a.a.b.a.a.m message);

    void a(com.igexin.a.a.b.d result);

    void a(Exception e);
}
