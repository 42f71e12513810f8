/*
 * An exception keeping the file that is too large; its message is optional.
 */
package com.soldebex.domain.entities.exceptions

import java.io.File

class FileSizeTooLargeException(message: String = "", val file: File) : Exception(message)
