/*
 * An exception that keeps the rejected file alongside a required message.
 */
package com.soldebex.domain.entities.exceptions

import java.io.File

class FileExtensionNotSupportedException(message: String, val file: File) : Exception(message)
