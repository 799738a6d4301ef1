package app.service;

import android.app.IntentService;

import app.guide.sync.GuideLoader;

/**
 * Guide load progress listener holding the service whose context sends the progress broadcasts.
 */
public class ServiceProgressListener implements GuideLoader.ProgressListener {
    public final IntentService service;

    /**
     * GuideProgressListener subclasses this, passing MainService as the service.
     */
    public ServiceProgressListener(IntentService service) {
        this.service = service;
    }
}
