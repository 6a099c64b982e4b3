/*
 * Declares an empty public class with no fields or methods.
 */
package com.teldenia.db.util;

public class FileProcess {
}
