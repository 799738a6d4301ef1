/*
 * Holds the mutable state shared by one profile sync: the channel DAO, the guide client, routing
 * rules built from an activation response, and the needsClear flag that ChannelBatchWriter turns
 * off after its first clear.
 */
package app.guide.sync;

import app.db.channel.SyncDao;

import com.lordatro.jossstreamtv.model.io.models.ActivateResponse;

import java.util.Objects;

public class ProfileSyncState {
    public final SyncDao channelDao;
    /**
     * Starts true, so the first channel batch saved empties the temp channel table before
     * inserting.
     */
    public boolean needsClear = true;
    public ProfileRules rules;
    public ProfileListener listener;
    public int nextChannelId = 1;
    public final GuideClient guideClient;

    public interface ProfileListener {
    }

    public static class ProfileRules {
        public RouteRule[] routes;
        public int defaultProfile;

        /**
         * Copies each rule's url fragment and profile type in rule order, then the default profile
         * type; profiles.getRules() must not return null.
         */
        public ProfileRules(ActivateResponse.Profiles profiles) {
            ActivateResponse.Rule[] rules = profiles.getRules();
            routes = new RouteRule[rules.length];
            int index = -1;
            for ( ActivateResponse.Rule rule : rules) {
                index++;
                routes[index] = new RouteRule();
                routes[index].urlContains = rule.getUrlContains();
                routes[index].profileType = profileTypeOf(rule.getProfile());
            }
            defaultProfile = profileTypeOf(profiles.getDefaultProfile());
        }

        /**
         * Maps movies to 1 and series to 2; live and any other name, null included, give 0.
         */
        public final int profileTypeOf(String profileName) {
            if ("movies".equals(profileName)) return 1;
            if ("series".equals(profileName)) return 2;
            if ("live".equals(profileName)) return 0;
            return 0;
        }

        public static class RouteRule {
            public String urlContains;
            public int profileType;
        }
    }

    public ProfileSyncState(final GuideClient guideClient, final SyncDao channelDao, ActivateResponse.Profiles profiles) {
        Objects.requireNonNull(channelDao, "ChannelDao cannot be null");
        this.channelDao = channelDao;
        this.guideClient = guideClient;
        // Without profiles, rules stays null.
        if (profiles != null) this.rules = new ProfileRules(profiles);
    }
}
