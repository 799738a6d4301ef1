/*
 * Holds the server's answer to an activation request as read by Gson from the exposed fields, and
 * gives null-safe access to it. The numeric result selects the state: active(), expired() and
 * invalid() test for 1, 0 and 2, so any other value leaves all three false. Most getters replace a
 * missing string with "" and a missing array with an empty one. Profiles fills in display names
 * from a fixed default table of four keys.
 */
package com.lordatro.jossstreamtv.model.io.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Activation result
 */
public class ActivateResponse implements Serializable {

    @Expose
    @SerializedName("request_id")
    private String request_id;
    @Expose
    @SerializedName("playlist")
    private String[] playlist_url;
    @Expose
    @SerializedName("epg_url")
    private String epgUrl;
    @Expose
    @SerializedName("profiles")
    private Profiles profiles;
    @Expose
    @SerializedName("result")
    private int result;
    @Expose
    @SerializedName("activationMessage")
    private String activationMessage;
    @Expose
    @SerializedName("expirationMessage")
    private String expirationMessage;
    @Expose
    @SerializedName("invalidMessage")
    private String invalidMessage;

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("userAgent")
    private String userAgent;

    @Expose
    @SerializedName("userAgents")
    private String[] userAgents;

    @Expose
    @SerializedName("shouldExpire")
    private boolean shouldExpire;

    @Expose
    @SerializedName("expirationDate")
    private String expirationDate;

    @Expose
    @SerializedName("expTitle")
    private String expTitle;

    @Expose
    @SerializedName("expDuration")
    private long expDuration;

    @Expose
    @SerializedName("updateUrl")
    private String updateUrl;

    public boolean active() {
        return result == 1;
    }

    /**
     * Because getEpgUrl maps null to "", this is false both when the field is absent and when it
     * is empty.
     */
    public boolean hasEpg() {
        return !"".equals(getEpgUrl());
    }

    public boolean expired() {
        return result == 0;
    }

    public boolean shouldExpire() {
        return shouldExpire;
    }

    public boolean hasProfiles() {
        return profiles != null;
    }

    public boolean invalid() {
        return result == 2;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getActivateMessage() {
        return activationMessage == null ? "" : activationMessage;
    }

    public String getUpdateUrl() {
        // The "" default is only returned, not stored, so updateRequired keeps its answer.
        if (updateUrl == null) {
            return "";
        }
        return updateUrl;
    }

    /**
     * This is true only when the server sent an updateUrl.
     */
    public boolean updateRequired() {
        return updateUrl != null;
    }

    /**
     * Returns the stored array itself, not a copy, so writes into it change this response; an
     * absent list gives a fresh empty array on each call.
     */
    public String[] getPlaylistUrls() {
        if (playlist_url == null) {
            return new String[0];
        }
        else {
            return playlist_url;
        }
    }

    public String[] getUserAgents() {
        if (userAgents == null) {
            return new String[0];
        }
        else {
            return userAgents;
        }
    }

    /**
     * A missing block yields a new Profiles on every call, so setRules or setDefaultProfile on
     * that result is not kept here; hasProfiles tells the two cases apart.
     */
    public Profiles getProfiles() {
        return profiles == null ? new Profiles() : profiles;
    }

    public String getEpgUrl() {
        return epgUrl == null ? "" : epgUrl;
    }

    public String getExpiredMessage() {
        return expirationMessage == null ? "" : expirationMessage;
    }

    public String getInvalidMessage() {
        return invalidMessage == null ? "" : invalidMessage;
    }

    /**
     * Multiplies the server value by 1000 and adds 5000, so 30 becomes 35000 and an absent value
     * (0) becomes 5000.
     */
    public long getExpDuration() {
        return expDuration * 1000L + 5000L;
    }

    @Override
    public String toString() {
        return "{" +
                " playlist = " + playlist_url +
                ", epg = " + epgUrl +
                ", profiles = " + profiles +
                '}';
    }

    /**
     * Pairs a URL substring with a profile key; both fields stay null when the server omits them.
     */
    public static class Rule implements Serializable {

        @Expose
        @SerializedName("url_contains")
        private String urlContains;
        @Expose
        @SerializedName("profile")
        private String profile;

        public String getUrlContains() {
            return urlContains;
        }

        public String getProfile() {
            return profile;
        }
    }

    public static class Profiles implements Serializable {

        /**
         * Shared by every instance and filled once in the static block; getNames hands this map
         * out directly when the server sent no names, so changes made through that result reach
         * all instances.
         */
        private final static HashMap<String, String> defaultProfiles = new HashMap<>();

        static {
            defaultProfiles.put("all", "All");
            defaultProfiles.put("live", "Live");
            defaultProfiles.put("movies", "Movies");
            defaultProfiles.put("series", "Series");
        }

        @Expose
        @SerializedName("default")
        private String defaultProfile;
        @Expose
        @SerializedName("names")
        private HashMap<String, String> names;
        @Expose
        @SerializedName("rules")
        private Rule[] rules;

        public String getDefaultProfile() {
            return defaultProfile == null ? "" : defaultProfile;
        }

        /**
         * Missing default keys are merged into the server map in place.
         */
        public Map<String, String> getNames() {
            if (names == null) {
                return defaultProfiles;
            }
            else {
                // Only missing keys are added, so server labels win: {"live":"TV"} becomes live=TV
                // plus all=All, movies=Movies, series=Series. The additions are stored in the
                // deserialized map, so later calls skip the loop.
                if (!names.keySet().containsAll(defaultProfiles.keySet())) {
                    for (String key : defaultProfiles.keySet()) {
                        if (!names.containsKey(key)) {
                            names.put(key, defaultProfiles.get(key));
                        }
                    }
                }
            }
            return names;
        }

        public void setRules(Rule[] rules) {
            this.rules = rules;
        }

        public Rule[] getRules() {
            // Null, whether from the server or from setRules, reads back as an empty array.
            return rules == null ? new Rule[0] : rules;
        }

        public void setDefaultProfile(String defaultProfile) {
            this.defaultProfile = defaultProfile;
        }
    }

}
