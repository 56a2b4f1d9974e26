/*
 * Gson type token describing Map<String, String> for parsing JSON into string maps.
 */
package com.brilezo.lock.statistics;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class StringMapTokenB extends TypeToken<Map<String, String>> {}
