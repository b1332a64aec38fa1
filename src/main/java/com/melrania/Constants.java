/*
 * Holds one shared, mutable URL string; it stays null until something assigns it.
 */
package com.melrania;

public class Constants {
    public static String MAGIC_URL;
}
