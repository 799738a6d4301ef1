package app.db.model;

import java.util.List;
import java.util.Objects;

public class ChannelWithPrograms {

    public Channel channel;

    public List<ProgramSlot> programs;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ChannelWithPrograms.class != o.getClass()) return false;
        ChannelWithPrograms that = (ChannelWithPrograms) o;
        // Programs are compared only by count, and two null lists are never equal, so an object
        // with null programs equals only itself.
        return Objects.equals(channel, that.channel)
                && (programs != null
                && that.programs != null
                && programs.size() == that.programs.size());
    }

    @Override
    public int hashCode() {
        // Hashes the program count, as equals compares no more of the programs.
        return Objects.hash(channel, programs == null ? 0 : programs.size());
    }
}
