/*
 * Gson type token for reading a HashMap from String keys to Integer indexes.
 */
package app.guide.sync;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class ChannelIndexMapTypeToken extends TypeToken<HashMap<String,Integer>>{ }
