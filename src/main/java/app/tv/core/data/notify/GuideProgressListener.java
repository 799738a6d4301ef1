package app.tv.core.data.notify;

import app.service.ServiceProgressListener;

import com.lordatro.jossstreamtv.model.services.MainService;

/**
 * The same listener as {@link ServiceProgressListener}, under the name MainService uses.
 */
public class GuideProgressListener extends ServiceProgressListener {
    /**
     * Accepts MainService only, narrower than the IntentService the parent takes.
     */
    public GuideProgressListener(MainService service) {
        super(service);
    }
}
