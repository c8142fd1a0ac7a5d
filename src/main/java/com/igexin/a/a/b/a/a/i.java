/*
 * Callback bound to an owner f: it passes messages to the owner unless n.b() is true, posts the
 * INTERRUPT_SUCCESS ordinal through owner field m, and calls owner's i() on exceptions.
 */
package com.igexin.a.a.b.a.a;

class i implements com.igexin.a.a.b.a.a.a.c {
   final f a;

   i(f owner) {
      this.a = owner;
   }

   @Override
   public void a(m message) {
      if (!com.igexin.push.util.n.b()) {
         f.access$14700(this.a, message);
      }
   }

   @Override
   public void a(com.igexin.a.a.b.d result) {
      this.a.m.sendEmptyMessage(q.INTERRUPT_SUCCESS.ordinal());
   }

   @Override
   public void a(Exception e) {
      com.igexin.a.a.c.b.a("GS-M|w ex = " + e.toString());
      this.a.i();
   }
}
