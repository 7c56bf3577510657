/*
 * Stand-in: the backend's social side (status posts with their likes and comments, follows,
 * friend requests and friends, friend groups, user profiles).
 */
package standin;

import static standin.StandIn.o;
import static standin.StandIn.ok;

import java.util.*;

import standin.StandIn.Deny;
import standin.StandIn.Handler;
import standin.StandIn.Req;
import standin.Store.*;

final class Social {
	static void routes(Map<String, Handler> r) {
		r.put("fetchStatuses.php", Social::statuses);
		r.put("statusRequest.php", Social::request);
		r.put("addcommentapi.php", Social::request);
		r.put("addfriendapi.php", Social::request);
		r.put("fetchFriendList.php", Social::friendList);
		r.put("friendListApp.php", Social::friendList);
		r.put("friendGroupListApp.php", Social::groups);
		r.put("wFriendGroups.php", Social::groupPage);
		r.put("fetchUserProfile.php", Social::profile);
	}

	/** Who someone is, in the short keys the lists use. */
	static Map<String, Object> person(User u, String idKey, String nameKey) {
		return o(idKey, u.id, nameKey, u.name, "sx", u.sex, "ag", String.valueOf(u.age), "px", Store.PX, "bg", Store.BG);
	}

	static Status status(String id) {
		for (Status s : Store.statuses) if (String.valueOf(s.id).equals(id)) return s;
		throw new Deny("This status no longer exists.");
	}

	static boolean canSee(Status s, User me) { return s.pub || s.user == me || Store.friends(s.user, me); }

	/** Posts a status (stsmod/ststxt with check=0, friend=Y for public), then lists type 1 uid's, 2 friends', 3 public, 4 followings', newer than stt. */
	static Object statuses(Req q) {
		User me = q.me();
		String text = q.p("ststxt", ""), mood = q.p("stsmod", "");
		if (!"1".equals(q.p("check")) && (!text.trim().isEmpty() || !mood.isEmpty())) {
			if (me == null) throw new Deny("Please log in first.");
			Status s = new Status();
			s.id = Store.seq();
			s.user = me;
			s.text = text;
			s.mood = mood;
			s.pub = !"N".equals(q.p("friend"));
			Store.statuses.add(s);
		}
		int type = q.i("type", 3), after = q.i("stt", 0);
		User u = Store.user(q.p("uid"));
		List<Object> arr = new ArrayList<>();
		for (Status s : Store.newestFirst(Store.statuses)) {
			boolean in = type == 1 ? s.user == (u != null ? u : me) : type == 2 ? Store.friends(me, s.user) : type == 4 ? Store.follows(me, s.user) : s.pub;
			if (!in || s.id <= after || !canSee(s, me) || arr.size() >= q.i("lmt", 20)) continue;
			int followers = Store.followers(s.user).size();
			Map<String, Object> m = o("id", String.valueOf(s.id), "us", s.user.id, "tm", Store.time(s.time), "tx", s.text, "md", s.mood,
					"lk", String.valueOf(Items.likes(s.likes, me)), "cm", String.valueOf(Store.commentsOn("ST", s.id, null).size()),
					"fl", String.valueOf(Store.follows(me, s.user) ? -followers : followers));
			m.putAll(person(s.user, "us", "nm"));
			arr.add(m);
		}
		return ok("arr", arr);
	}

	/** act: like/unlike a status (iid), follow/stop a user (uid), addcmt on a status, addfrnd (a request; one each way makes friends). */
	static Object request(Req q) {
		User me = q.need();
		String act = q.p("act", "");
		switch (act) {
		case "like":
		case "unlike": {
			Status s = status(q.p("iid"));
			if (act.equals("like")) s.likes.add(me);
			else s.likes.remove(me);
			return ok();
		}
		case "addcmt": {
			Status s = status(q.p("iid"));
			if (q.p("txt", "").trim().isEmpty()) throw new Deny("Please enter a comment.");
			Comment c = new Comment();
			c.id = Store.seq();
			c.kind = "ST";
			c.target = s.id;
			c.author = me;
			c.text = q.p("txt").trim();
			Store.comments.add(c);
			return ok();
		}
		}
		User u = Store.user(q.p("uid"));
		if (u == null) throw new Deny("No such user.");
		if (u == me) throw new Deny("That is you.");
		String pair = me.id + ">" + u.id;
		switch (act) {
		case "follow":
			Store.follows.add(pair);
			return ok();
		case "stop":
			Store.follows.remove(pair);
			return ok();
		case "addfrnd":
			if (Store.friends(me, u)) throw new Deny("You are already friends.");
			if (Store.requests.remove(u.id + ">" + me.id) != null) {
				Store.friends.add(pair);
				Store.friends.add(u.id + ">" + me.id);
			} else
				Store.requests.put(pair, q.p("txt", ""));
			return ok();
		default:
			throw new Deny("Unknown request.");
		}
	}

	/** fetchFriendList.php (type friends, followers, followings; online=1 only those seen lately) and
	 *  friendListApp.php (type all, group with lst, search with key) of uid. */
	static Object friendList(Req q) {
		User me = q.me(), u = Store.user(q.p("uid"));
		if (u == null) u = me;
		if (u == null) throw new Deny("No such user.");
		String type = q.p("type", "friends"), key = q.p("key", "").toLowerCase(Locale.US);
		List<User> l = type.equals("followers") ? Store.followers(u) : type.equals("followings") ? Store.followings(u) : Store.friendsOf(u);
		if (type.equals("group")) {
			l = new ArrayList<>();
			for (Group g : Store.groups) if (g.owner == u && String.valueOf(g.id).equals(q.p("lst"))) l.addAll(g.members);
		}
		List<Object> rows = new ArrayList<>();
		for (User f : l) {
			boolean online = System.currentTimeMillis() - f.seen < 600000;
			if (type.equals("search") && !f.name.toLowerCase(Locale.US).contains(key) || "1".equals(q.p("online")) && !online) continue;
			Map<String, Object> m = person(f, "id", "nm");
			m.put("ag", String.valueOf(f.age * 365)); // the friend lists send the age in days
			m.put("lg", Store.follows(me, f) ? 1 : 0);
			m.put("st", online ? 1 : 0);
			rows.add(m);
		}
		return ok("num", String.valueOf(rows.size()), "frnds", Store.page(rows, q.i("stt", 0), q.i("lmt", 50)));
	}

	static Object groups(Req q) {
		User me = q.need();
		List<Object> l = new ArrayList<>();
		for (Group g : Store.groups) if (g.owner == me) l.add(o("list_id", String.valueOf(g.id), "list_name", g.name));
		return ok("friendGroupList", l);
	}

	/** The web page where a user makes a friend group (POST name and ids, comma-separated friends). */
	static Object groupPage(Req q) {
		User me = q.need();
		if (!q.p("name", "").trim().isEmpty()) {
			Group g = new Group();
			g.id = Store.seq();
			g.owner = me;
			g.name = q.p("name").trim();
			for (String id : q.p("ids", "").split(",")) {
				User f = Store.user(id.trim());
				if (Store.friends(me, f)) g.members.add(f);
			}
			Store.groups.add(g);
		}
		StringBuilder s = new StringBuilder("<html><body><h3>Friend groups</h3><ul>");
		for (Group g : Store.groups) if (g.owner == me) s.append("<li>").append(g.name.replaceAll("[<>&]", "")).append(" (").append(g.members.size()).append(")</li>");
		return s.append("</ul><form method=post>Name <input name=name> Friends <input name=ids> <input type=submit></form></body></html>").toString();
	}

	/** more=1: relations and counters ({snap,freq} for one's own); more=0: name, logo, mood, age. */
	static Object profile(Req q) {
		User me = q.me(), u = Store.user(q.p("uid"));
		if (u == null) throw new Deny("No such user.");
		Map<String, Object> d;
		if ("1".equals(q.p("more"))) {
			int likes = 0, freq = 0;
			for (Item i : Store.items.values()) if (i.likes.contains(u)) likes++;
			for (String k : Store.requests.keySet()) if (k.endsWith(">" + u.id)) freq++;
			List<Item> pics = new ArrayList<>();
			for (Item i : Store.itemsOf(u)) if (Store.visible(i, me)) pics.add(i);
			d = o("piccnt", String.valueOf(pics.size()), "friendcnt", String.valueOf(Store.friendsOf(u).size()),
					"cmtcnt", String.valueOf(Store.commentsFor(u).size()), "likecnt", String.valueOf(likes),
					"flwcnt", String.valueOf(Store.followers(u).size()), "flwingcnt", String.valueOf(Store.followings(u).size()));
			if (u == me) {
				d.put("snap", Messaging.unread(me));
				d.put("freq", freq);
			} else {
				d.put("follow", Store.follows(me, u) ? "1" : "0");
				d.put("friend", Store.friends(me, u) ? "1" : "0");
			}
		} else {
			Status last = null;
			for (Status s : Store.statuses) if (s.user == u && canSee(s, me)) last = s;
			d = o("pix", Store.PIX, "logo", "logo.png", "unm", u.name,
					"ageetc", (u.age > 0 ? u.age + " " : "") + u.sex);
			if (last != null) {
				d.put("mode", last.mood);
				d.put("modetxt", last.text);
			}
			if (!u.interests.isEmpty()) d.put("interest", u.interests);
			if (me == null || !Store.picChatOk(me, u)) d.put("nosnap", "1");
		}
		return ok("data", d);
	}
}
