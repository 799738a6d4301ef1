/*
 * A WorkManager worker that does no work: doWork returns failure on every run, so any request that
 * schedules it always ends as a failed work item.
 */
package com.lordatro.jossstreamtv.model.workers;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

@Deprecated
public class TvGuideWorker extends Worker {

    public TvGuideWorker(
      Context context,
      WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        return ListenableWorker.Result.failure();
   }
}
