/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.melsarel.ui;

public class Offscreen
{
}
