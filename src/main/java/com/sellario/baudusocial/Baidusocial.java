/*
 * Declares an empty class with no fields or methods.
 */
package com.sellario.baudusocial;

public class Baidusocial {
}
