/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.melsarel.ui;

class IMenu$1
{
}
