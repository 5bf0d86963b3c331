// Stand-in for the Facebook SDK (3.x), which reaches only the service's own hosts: a sign-in and
// social service is not rebuilt. See README.md, "Stand-ins".
// This is the service's graph, in memory.
package com.facebook;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Objects by id, and the objects posted under each path. A path that starts with "me" is the
 * signed-in user's. Requests come from the UI thread and from request threads.
 */
final class Graph {

	private static final Map<String, JSONObject> objects = new HashMap<String, JSONObject>();
	private static final Map<String, JSONArray> edges = new HashMap<String, JSONArray>();
	private static final Map<String, String> userIds = new HashMap<String, String>();
	private static long lastId = 100000;

	/** The user of that name, the same one each time the name signs in. */
	static synchronized String signIn(String name) {
		String id = userIds.get(name);
		if (id == null) {
			id = add(new JSONObject(Map.of("name", name)));
			userIds.put(name, id);
		}
		return id;
	}

	static synchronized Response run(Session session, String path, Bundle params, HttpMethod method) {
		if (session == null || !session.isOpened()) {
			return error("The session is not open");
		}
		if (path.equals("me") || path.startsWith("me/")) {
			path = session.userId + path.substring(2);
		}
		try {
			if (method == HttpMethod.POST) {
				JSONObject object = new JSONObject();
				for (String key : params.keySet()) {
					object.put(key, params.getString(key));
				}
				String id = add(object);
				edges.computeIfAbsent(path, p -> new JSONArray()).put(object);
				return new Response(new JSONObject().put("id", id), null);
			}
			if (objects.containsKey(path)) {
				return new Response(new JSONObject(objects.get(path).toString()), null);
			}
			if (edges.containsKey(path)) {
				return new Response(new JSONObject().put("data", new JSONArray(edges.get(path).toString())), null);
			}
			return error("Nothing at " + path);
		} catch (JSONException e) {
			return error(e.getMessage());
		}
	}

	private static String add(JSONObject object) {
		String id = String.valueOf(++lastId);
		try {
			objects.put(id, object.put("id", id));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return id;
	}

	private static Response error(String message) {
		return new Response(null, new FacebookRequestError(message));
	}
}
