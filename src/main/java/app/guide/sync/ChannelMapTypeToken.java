/*
 * Gson type token for reading a HashMap from String keys to SyncItem entries.
 */
package app.guide.sync;

import app.model.settings.SyncItem;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class ChannelMapTypeToken extends TypeToken<HashMap<String, SyncItem>>{ }
