/*
 * Stand-in for the BSearchEdit library (JitPack only, not on Maven Central): the app only declares
 * a field of this type and calls none of its members.
 */
package com.bryant.editlibrary;

public class BSearchEdit {
}
