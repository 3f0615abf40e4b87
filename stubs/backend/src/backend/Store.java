/*
 * Stand-in for the app's server (used by the tests and the start command): the one generic store.
 * Records are JSON objects grouped by kind ("user", "video", "order", ...), newest first; the
 * seed file gives each kind its first records. Relations (follows, likes, favourites, ...) are
 * records of kind "rel": {rel, from, to}.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Store {

    private final Map<String, List<JSONObject>> kinds = new HashMap<String, List<JSONObject>>();
    /** Settings of the seed file that are not records (prices, version, new-user grant, ...). */
    final JSONObject config;
    private int seq = 1000;

    Store(JSONObject seed) {
        config = seed.getJSONObject("config");
        for (String kind : seed.keySet()) {
            if (seed.get(kind) instanceof JSONArray) {
                for (Object o : seed.getJSONArray(kind)) {
                    all(kind).add((JSONObject) o);
                }
            }
        }
    }

    String newId() {
        return String.valueOf(++seq);
    }

    List<JSONObject> all(String kind) {
        List<JSONObject> list = kinds.get(kind);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            kinds.put(kind, list);
        }
        return list;
    }

    /** Adds a record in front, giving it a new id under idKey unless it has one. */
    JSONObject add(String kind, String idKey, JSONObject rec) {
        if (idKey != null && rec.getString(idKey) == null) {
            rec.put(idKey, newId());
        }
        all(kind).add(0, rec);
        return rec;
    }

    void remove(String kind, JSONObject rec) {
        all(kind).remove(rec);
    }

    /** Records whose keys equal the given values, as pairs key, value; a null value matches all. */
    List<JSONObject> where(String kind, Object... pairs) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject rec : all(kind)) {
            boolean ok = true;
            for (int i = 0; i < pairs.length && ok; i += 2) {
                ok = pairs[i + 1] == null || String.valueOf(pairs[i + 1]).equals(rec.getString((String) pairs[i]));
            }
            if (ok) {
                out.add(rec);
            }
        }
        return out;
    }

    JSONObject get(String kind, Object... pairs) {
        for (int i = 1; i < pairs.length; i += 2) {
            if (pairs[i] == null) {
                return null;
            }
        }
        List<JSONObject> found = where(kind, pairs);
        return found.isEmpty() ? null : found.get(0);
    }

    boolean has(String rel, String from, String to) {
        return get("rel", "rel", rel, "from", from, "to", to) != null;
    }

    /** Sets or clears a relation; true when that changed something. */
    boolean set(String rel, String from, String to, boolean on) {
        JSONObject r = get("rel", "rel", rel, "from", from, "to", to);
        if (on == (r != null)) {
            return false;
        }
        if (on) {
            JSONObject n = new JSONObject();
            n.put("rel", rel);
            n.put("from", from);
            n.put("to", to);
            add("rel", null, n);
        } else {
            remove("rel", r);
        }
        return true;
    }

    /** The "to" ends of a relation from one id, or the "from" ends to it. */
    List<String> ends(String rel, String from, String to) {
        List<String> out = new ArrayList<String>();
        for (JSONObject r : where("rel", "rel", rel, "from", from, "to", to)) {
            out.add(r.getString(from == null ? "from" : "to"));
        }
        return out;
    }
}
