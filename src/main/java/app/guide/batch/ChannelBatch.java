package app.guide.batch;

import java.util.ArrayList;

/**
 * Collects items and hands them to its consumer once batchSize of them are held, or on flush.
 */
public class ChannelBatch<T> {
    /**
     * Replaced rather than cleared on flush, so the consumer may keep the list it was handed.
     */
    public ArrayList<T> items = new ArrayList<>();
    public final int batchSize;
    /**
     * Must be set before a non-empty flush, which calls it directly.
     */
    public BatchConsumer<T> consumer;

    public interface BatchConsumer<T> {
        void saveBatch(ArrayList<T> batch);
    }

    public ChannelBatch(int batchSize) {
        this.batchSize = batchSize;
    }

    /**
     * Hands the held items to the consumer and starts a new list; an empty batch is not handed on.
     */
    public void flush() {
        if (items.isEmpty()) return;
        consumer.saveBatch(items);
        items = new ArrayList<>();
    }
}
