package common.tv.app.ui.listeners;

/**
 * Receives the labels of the guide window EpgConfig has just loaded: the day shown beside the
 * time header and one start time per header segment.
 */
public interface GuideListener {
    /**
     * segmentTimes holds one ready-made label per header segment.
     */
    void onGuideWindowLoaded(String currentDate, String[] segmentTimes);
}
