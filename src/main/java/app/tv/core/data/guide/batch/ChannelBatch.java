package app.tv.core.data.guide.batch;

/**
 * The same batch as {@link app.guide.batch.ChannelBatch}, under the name some callers import.
 */
public class ChannelBatch<T> extends app.guide.batch.ChannelBatch<T> {
    /**
     * Adds nothing; all state and behaviour come from the parent batch.
     */
    public ChannelBatch(int batchSize) {
        super(batchSize);
    }
}
