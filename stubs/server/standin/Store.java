/*
 * Stand-in: the in-memory store of the backend stand-in server (accounts, sessions, pictures and
 * everything said or done about them). All access runs under StandIn's lock.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.*;

final class Store {
	// Base URLs handed out; every host here is in stubs/server/hosts.
	static final String BG = "bg1", PX = "pix.photoshare.example", PIX = "http://" + PX + "/",
			BLOG = "http://" + BG + ".photoshare.example/", TONE = "http://tone.photoshare.example/",
			VIDEO = "http://video.photoshare.example/";
	private static int counter = 1000;
	private static final Random RND = new Random();

	static int seq() { return ++counter; }
	static String key(int n) {
		StringBuilder s = new StringBuilder();
		while (s.length() < n) s.append(Integer.toHexString(RND.nextInt(16)));
		return s.toString();
	}
	static String time(long t) { return new SimpleDateFormat("MMM d, HH:mm", Locale.US).format(new Date(t)); }

	static final class User {
		String id, email, pass, name, blogId, sex = "", picChat = "Public", phone = "", regId;
		int age;
		long seen;
		final Map<String, String> sso = new HashMap<>(), settings = new HashMap<>(), interests = new LinkedHashMap<>();
		final Set<String> hashes = new HashSet<>();
	}
	static final class Item {
		int id, album, downloads, shares;
		User owner;
		String type, cat, title, setting, file, uri, size;
		byte[] data;
		long time = System.currentTimeMillis();
		final Set<User> likes = new LinkedHashSet<>(), reports = new HashSet<>();
		final List<String> tags = new ArrayList<>();
	}
	static final class Album { int id; User owner; String name; }
	static final class Comment { int id, target; String kind, text, media = "text"; User author, about; long time = System.currentTimeMillis(); }
	static final class Snap { int id, mark; User from, to; byte[] data; boolean seen; long time = System.currentTimeMillis(); }
	static final class Pmm { int id; User from, to; Item item; String note, link; boolean read; long time = System.currentTimeMillis(); }
	static final class Status { int id; User user; String text, mood; boolean pub; long time = System.currentTimeMillis(); final Set<User> likes = new HashSet<>(); }
	static final class Group { int id; User owner; String name; final List<User> members = new ArrayList<>(); }
	static final class Voice { int id; User user, to; String type, target, file, key, length; byte[] data; }
	static final class Event { User actor; Item item; long time = System.currentTimeMillis(); }
	static final class Message { User from, to; String kind, text; long time = System.currentTimeMillis(); }

	static final Map<String, User> users = new LinkedHashMap<>();
	static final Map<Integer, Item> items = new LinkedHashMap<>();
	static final Map<Integer, Album> albums = new LinkedHashMap<>();
	static final List<Comment> comments = new ArrayList<>();
	static final List<Snap> snaps = new ArrayList<>();
	static final List<Pmm> pmms = new ArrayList<>();
	static final List<Status> statuses = new ArrayList<>();
	static final List<Group> groups = new ArrayList<>();
	static final List<Voice> voices = new ArrayList<>();
	static final List<Event> events = new ArrayList<>(); // uploads and shares, for follow feeds
	static final List<Message> messages = new ArrayList<>(); // talks, SMS links, push receipts
	static final Set<String> follows = new HashSet<>(), friends = new HashSet<>(); // "a>b"
	static final Map<String, String> requests = new LinkedHashMap<>(); // "from>to" -> text
	static final Map<String, String> invites = new HashMap<>(); // phone -> token
	static final Map<String, User> regs = new HashMap<>(); // GCM registration id -> user

	static void clear() {
		for (Collection<?> c : List.of(comments, snaps, pmms, statuses, groups, voices, events, messages, follows, friends)) c.clear();
		for (Map<?, ?> m : List.of(users, items, albums, requests, invites, regs)) m.clear();
	}
	static User user(String id) { return id == null ? null : users.get(id); }
	static User byEmail(String email) {
		for (User u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
		return null;
	}
	static User bySso(String kind, String id) {
		for (User u : users.values()) if (id != null && id.equals(u.sso.get(kind))) return u;
		return null;
	}
	static User newUser(String email, String pass, String name, String blogId) {
		User u = new User();
		u.id = String.valueOf(1000000000 + seq());
		u.email = email; u.pass = pass; u.name = name; u.blogId = blogId;
		users.put(u.id, u);
		return u;
	}
	static boolean follows(User a, User b) { return a != null && b != null && follows.contains(a.id + ">" + b.id); }
	static boolean friends(User a, User b) { return a != null && b != null && friends.contains(a.id + ">" + b.id); }
	static List<User> followers(User u) { List<User> l = new ArrayList<>(); for (User v : users.values()) if (follows(v, u)) l.add(v); return l; }
	static List<User> followings(User u) { List<User> l = new ArrayList<>(); for (User v : users.values()) if (follows(u, v)) l.add(v); return l; }
	static List<User> friendsOf(User u) { List<User> l = new ArrayList<>(); for (User v : users.values()) if (friends(u, v)) l.add(v); return l; }
	/** Whether viewer may send u a picture message (u's photo-chat setting). */
	static boolean picChatOk(User viewer, User u) {
		return viewer != u && ("Public".equalsIgnoreCase(u.picChat) || "Friend".equalsIgnoreCase(u.picChat) && friends(viewer, u));
	}
	static boolean visible(Item i, User viewer) {
		return "PUBLIC".equals(i.setting) || i.owner == viewer || "FRIEND".equals(i.setting) && friends(i.owner, viewer);
	}
	static List<Item> itemsOf(User u) { List<Item> l = new ArrayList<>(); for (Item i : items.values()) if (i.owner == u) l.add(i); return l; }
	static int likesReceived(User u) { int n = 0; for (Item i : itemsOf(u)) n += i.likes.size(); return n; }
	static Item byFile(String file) {
		for (Item i : items.values()) if (i.file.equals(file) || thumb(i.file).equals(file)) return i;
		return null;
	}
	/** "p12.jpg" -> "p12thumb.jpg", the thumbnail name the app builds. */
	static String thumb(String file) { int d = file.lastIndexOf('.'); return file.substring(0, d) + "thumb" + file.substring(d); }
	static List<Comment> commentsOn(String kind, int target, User about) {
		List<Comment> l = new ArrayList<>();
		for (Comment c : comments) if (c.kind.equals(kind) && c.target == target && (about == null || c.about == about)) l.add(c);
		return l;
	}
	/** What a profile's comment list holds: the comments left on the user's page and on the user's pictures. */
	static List<Comment> commentsFor(User u) {
		List<Comment> l = new ArrayList<>();
		for (Comment c : comments)
			if (c.kind.equals("BL") ? c.about == u : c.kind.equals("IT") && items.containsKey(c.target) && items.get(c.target).owner == u) l.add(c);
		return l;
	}
	static <T> List<T> page(List<T> l, int start, int limit) {
		return l.subList(Math.min(Math.max(start, 0), l.size()), Math.min(Math.max(start, 0) + Math.max(limit, 0), l.size()));
	}
	static <T> List<T> newestFirst(Collection<T> c) { List<T> l = new ArrayList<>(c); Collections.reverse(l); return l; }
}
