/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.bravitor.gamesdk.entity;

public abstract class BaseEntity {

}
