package com.soldebex.domain.jobs

import com.soldebex.domain.entities.UploadJob
import io.reactivex.Completable

interface JobsDataSource {
    fun saveUploadJob(job: UploadJob): Completable
}
