/*
 * Function values that test whether a File is a regular file and read its length.
 */
package app.http

import java.io.File

val IS_FILE: (File) -> Boolean = { file -> file.isFile }

val LENGTH: (File) -> Long = { file -> file.length() }
