// Stands in for the app's two servers (JSON API and SOAP service): the in-memory record store.
package com.caldanor.czzgh.stubserver;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

/**
 * Named tables of records (maps). Each record has a String "int_id", given on add
 * from a counter per table. Static lists (the forms' pick lists) are kept apart.
 */
public class Store {

	// plain maps and lists; whole numbers as Long
	private static final Gson SEED_GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	private static final Type MAP = new TypeToken<Map<String, Object>>() {
	}.getType();

	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
	private final Map<String, Integer> counters = new LinkedHashMap<String, Integer>();
	private final Map<String, List<Map<String, Object>>> statics = new LinkedHashMap<String, List<Map<String, Object>>>();

	/** Adds a record; keeps a given int_id, else assigns the next one. Returns the record. */
	public synchronized Map<String, Object> add(String table, Map<String, Object> rec) {
		Integer last = counters.get(table);
		int n = last == null ? 0 : last;
		Object id = rec.get("int_id");
		if (id == null || String.valueOf(id).isEmpty()) {
			n++;
			rec.put("int_id", String.valueOf(n));
		} else {
			rec.put("int_id", String.valueOf(id));
			try {
				n = Math.max(n, Integer.parseInt(String.valueOf(id)));
			} catch (NumberFormatException e) {
				// non-numeric ids don't move the counter
			}
		}
		counters.put(table, n);
		table(table).add(rec);
		return rec;
	}

	/** All records of a table (a copy of the list; the records are shared). */
	public synchronized List<Map<String, Object>> list(String table) {
		return new ArrayList<Map<String, Object>>(table(table));
	}

	/** First record whose field equals value (compared as text), or null. */
	public synchronized Map<String, Object> find(String table, String key, Object value) {
		List<Map<String, Object>> all = findAll(table, key, value);
		return all.isEmpty() ? null : all.get(0);
	}

	/** All records whose field equals value (compared as text). */
	public synchronized List<Map<String, Object>> findAll(String table, String key, Object value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (value == null) {
			return out;
		}
		for (Map<String, Object> r : table(table)) {
			if (String.valueOf(value).equals(String.valueOf(r.get(key)))) {
				out.add(r);
			}
		}
		return out;
	}

	/** Removes the record with this int_id; true if there was one. */
	public synchronized boolean remove(String table, Object intId) {
		Map<String, Object> r = find(table, "int_id", intId);
		return r != null && table(table).remove(r);
	}

	/** A static list by name (empty if none). */
	public synchronized List<Map<String, Object>> statics(String name) {
		List<Map<String, Object>> l = statics.get(name);
		return l == null ? new ArrayList<Map<String, Object>>() : new ArrayList<Map<String, Object>>(l);
	}

	/** One page: currentPage from 1, pageSize default 10 -> {"pages","total","list"}. */
	public static Map<String, Object> page(List<?> all, String currentPage, String pageSize) {
		int cur = toInt(currentPage, 1);
		int size = toInt(pageSize, 10);
		if (cur < 1) {
			cur = 1;
		}
		if (size < 1) {
			size = 10;
		}
		int total = all.size();
		int from = Math.min((cur - 1) * size, total);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("pages", (total + size - 1) / size);
		m.put("total", total);
		m.put("list", new ArrayList<Object>(all.subList(from, Math.min(from + size, total))));
		return m;
	}

	/** The page that params p ask for (currentPage, pageSize), with pageNum: the page number asked for. */
	public static Map<String, Object> numberedPage(List<?> all, Map<String, String> p) {
		Map<String, Object> m = page(all, p.get("currentPage"), p.get("pageSize"));
		m.put("pageNum", Math.max(toInt(p.get("currentPage"), 1), 1));
		return m;
	}

	static int toInt(String s, int def) {
		try {
			return s == null || s.isEmpty() ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			tables.put(name, t);
		}
		return t;
	}

	/**
	 * A store seeded from resource /seed.json, else from file stubs/server/seed.json; then from the
	 * file named by the system property czzgh.seed.more, when set (more records for one run).
	 */
	public static Store seeded() {
		Store s = new Store();
		try {
			InputStream in = Store.class.getResourceAsStream("/seed.json");
			if (in == null) {
				in = Files.newInputStream(new File("stubs/server/seed.json").toPath());
			}
			s.load(in);
			if (System.getProperty("czzgh.seed.more") != null) {
				s.load(Files.newInputStream(new File(System.getProperty("czzgh.seed.more")).toPath()));
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed not loaded", e);
		}
		return s;
	}

	private void load(InputStream in) throws Exception {
		Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
		try {
			load(SEED_GSON.<Map<String, Object>> fromJson(r, MAP));
		} finally {
			r.close();
		}
	}

	/** Top-level arrays become tables; "static" holds named lists; keys starting "_" are notes. */
	@SuppressWarnings("unchecked")
	public void load(Map<String, Object> seed) {
		for (Map.Entry<String, Object> e : seed.entrySet()) {
			if ("static".equals(e.getKey()) && e.getValue() instanceof Map) {
				synchronized (this) {
					statics.putAll((Map<String, List<Map<String, Object>>>) e.getValue());
				}
			} else if (!e.getKey().startsWith("_") && e.getValue() instanceof List) {
				for (Object rec : (List<Object>) e.getValue()) {
					add(e.getKey(), dated((Map<String, Object>) rec));
				}
			}
		}
	}

	/** Seed texts may say {today} (yyyy-MM-dd) and {month} (yyyy-MM), so that dated records are current. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> dated(Map<String, Object> rec) {
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		for (Map.Entry<String, Object> e : rec.entrySet()) {
			if (e.getValue() instanceof String) {
				e.setValue(((String) e.getValue()).replace("{today}", today).replace("{month}", today.substring(0, 7)));
			} else if (e.getValue() instanceof List) {
				// records nested in a record (e.g. a flow)
				for (Object o : (List<Object>) e.getValue()) {
					if (o instanceof Map) {
						dated((Map<String, Object>) o);
					}
				}
			}
		}
		return rec;
	}
}
