/*
 * Runs the document, photo and video validators against a fake file helper that reports a fixed
 * size and extension. For each validator the tests check the size limit, the extension list, and
 * which check wins when both fail. A limit passed by the caller is in bytes, while the error
 * message names the default limit in megabytes, as the fake names provider's message shows.
 */
package com.soldebex.domain.upload

import android.app.Application
import android.net.Uri
import com.soldebex.domain.entities.exceptions.FileExtensionNotSupportedException
import com.soldebex.domain.entities.exceptions.FileSizeTooLargeException
import com.soldebex.domain.fakes.namesProvider
import eu.soldebex.core.domain.io.IFileHelper
import io.reactivex.Completable
import io.reactivex.observers.BaseTestConsumer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * Size limits and allowed extensions of the document, photo and video validators. Robolectric
 * because the validators log through android.util.Log; a plain Application stands in for the app's
 * own, which these tests do not need.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UploadValidatorsTest {

    /**
     * The file argument is ignored, so one File serves every test and never has to exist.
     */
    private class FakeFileHelper(private val size: Long, private val extension: String) : IFileHelper {
        override fun getFileSize(file: File): Long = size
        override fun getFileExtension(file: File): String = extension
        override fun getFile(uri: Uri, isCaptured: Boolean): File = TODO()
        override fun deleteFile(file: File): Completable = TODO()
        override fun deleteMultiMediaFileByUri(uri: Uri, type: Int) = TODO()
        override fun writeToLocalJsonFile(fileName: String, json: String) = TODO()
        override fun readFromLocalJsonFile(fileName: String, deleteAfterRead: Boolean): String? = TODO()
    }

    private val file = File("upload")
    /**
     * One megabyte in bytes, as a Long to match what getFileSize returns.
     */
    private val mb = 1024 * 1024L

    private fun document(size: Long, extension: String, max: Int? = null) =
        FileValidatorImpl(FakeFileHelper(size, extension), namesProvider()).validate(file, max).test()

    private fun photo(size: Long, extension: String, max: Int? = null) =
        PhotoValidator(FakeFileHelper(size, extension), namesProvider()).validatePhoto(file, max).test()

    private fun video(size: Long, extension: String) =
        VideoValidatorImpl(FakeFileHelper(size, extension), namesProvider()).validate(file).test()

    /**
     * Requires exactly one error; single() throws otherwise.
     */
    private fun BaseTestConsumer<*, *>.errorMessage(): String? = errors().single().message

    @Test
    fun documentsDefaultToFiftyMegabytesAndTheSizeIsCheckedFirst() {
        // Exactly 50 MB passes, so the limit is inclusive, and the upper-case PDF shows that the
        // extension match ignores case.
        document(50 * mb, "PDF").assertComplete()

        // Both size and extension are wrong here; the size error wins, so size is checked first.
        val tooBig = document(50 * mb + 1, "exe").assertError(FileSizeTooLargeException::class.java)
        assertEquals("getFileSizeErrorMessage(50)", tooBig.errorMessage())
    }

    @Test
    fun documentsHonourTheCallersLimitAndRejectOtherOrBlankExtensions() {
        // max is in bytes: 2 MB is allowed, so 3 MB is refused even though docx is an allowed
        // extension.
        document(3 * mb, "docx", max = (2 * mb).toInt()).assertError(FileSizeTooLargeException::class.java)
        document(1, "exe").assertError(FileExtensionNotSupportedException::class.java)
        // A blank extension is refused like an unknown one.
        document(1, " ").assertError(FileExtensionNotSupportedException::class.java)
    }

    @Test
    fun photosDefaultToTwentyFiveMegabytesAndAcceptHeic() {
        // This overload emits the file itself on success; exactly 25 MB of heic passes.
        photo(25 * mb, "heic").assertValue(file)
        photo(25 * mb + 1, "jpg").assertError(FileSizeTooLargeException::class.java)
        photo(1, "tiff").assertError(FileExtensionNotSupportedException::class.java)
    }

    @Test
    fun photoCallbackCheckKeepsItsFixedLimitAndReportsFailures() {
        var error: Exception? = null
        // The callback overload takes no limit, still refuses one byte over 25 MB, and reports the
        // failure through onError.
        PhotoValidator(FakeFileHelper(25 * mb + 1, "png"), namesProvider())
            .validatePhoto(file, onValid = {}, onError = { error = it })

        assertEquals("getFileSizeErrorMessage(25)", error?.message)
    }

    @Test
    fun videosAreLimitedToFiveHundredMegabytesAndCommonFormats() {
        // Exactly 500 MB passes, and extensions again ignore case.
        video(500 * mb, "MP4").assertComplete()
        video(500 * mb + 1, "mov").assertError(FileSizeTooLargeException::class.java)
        video(1, "avi").assertError(FileExtensionNotSupportedException::class.java)
    }

    @Test
    fun documentsAndPhotosRejectFragmentsOfTheirExtensionLists() {
        // do and pn are fragments of allowed extensions; refusing them shows that the whole
        // extension must match.
        document(1, "do").assertError(FileExtensionNotSupportedException::class.java)
        photo(1, "pn").assertError(FileExtensionNotSupportedException::class.java)
    }
}
