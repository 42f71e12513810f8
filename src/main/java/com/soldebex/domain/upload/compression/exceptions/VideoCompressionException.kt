/*
 * Error type for a failed video compression. It carries no message.
 */
package com.soldebex.domain.upload.compression.exceptions

class VideoCompressionException : Exception()
