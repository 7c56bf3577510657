/*
 * Stand-in: the backend's lists of pictures (follow feeds and streams, grids and libraries, a
 * user's albums, categories) and the leader board, all computed from the Store and paged with the
 * stt/lmt (or page) the app sends.
 */
package standin;

import static standin.StandIn.o;
import static standin.StandIn.ok;

import java.util.*;
import java.util.function.Predicate;

import standin.StandIn.Handler;
import standin.StandIn.Req;
import standin.Store.*;

/**
 * Each handler turns one request into a reply map built with o or ok. Lists are gathered with
 * select and then cut with Store.page, using the start and limit the request sends. Default limits
 * differ by endpoint: 20 for streams, 30 for grids and like lists, and 50 for a user's pictures
 * and the leader board.
 */
final class Feeds {
	/**
	 * Maps each endpoint file name to its handler. fetchFollowList and fetchFollowGrid share pick,
	 * with flw defaulting to 3, but reply in stream and grid shapes. fetchgalleryItemList turns
	 * its 1-based page p into a start of (p-1)*30, so p=3 asks for 30 items from item 60.
	 */
	static void routes(Map<String, Handler> r) {
		r.put("fetchFollowLikes.php", Feeds::followLikes);
		r.put("fetchFollowList.php", q -> stream(q, pick(q, q.p("flw", "3"))));
		r.put("fetchFollowFeed.php", Feeds::followFeed);
		r.put("fetchSearchItemList.php", q -> stream(q, search(q.me(), "SS", null, q.p("key", ""))));
		r.put("fetchItemKeyList.php", Feeds::sizeKeys);
		r.put("fetchFollowGrid.php", q -> grid(q, pick(q, q.p("flw", "3")), q.i("stt", 0), q.i("lmt", 30)));
		r.put("fetchLikeList.php", Feeds::likeList);
		r.put("fetchBlogItemList.php", q -> grid(q, search(null, q.p("type", "SS"), q.p("idx"), q.p("key", "")), q.i("stt", 0), q.i("lmt", 30)));
		r.put("fetchgalleryItemList.php", q -> grid(q, library(q.p("s", "NewSS"), q.p("type", "SS")), (q.i("p", 1) - 1) * 30, 30));
		r.put("fetchcategoryItemList1.php", Feeds::category);
		r.put("fetchPictureList.php", Feeds::pictures);
		r.put("fetchSearchMeList.php", Feeds::pictures);
		r.put("fetchLeaderBoard.php", Feeds::leaders);
	}

	/**
	 * Walks every stored item in the order Store.newestFirst gives and keeps those f accepts, then
	 * sorts them when order is given. List.sort is stable, so two pictures with 3 likes each keep
	 * their newestFirst order.
	 */
	static List<Item> select(Predicate<Item> f, Comparator<Item> order) {
		List<Item> l = new ArrayList<>();
		for (Item i : Store.newestFirst(Store.items.values())) if (f.test(i)) l.add(i);
		if (order != null) l.sort(order);
		return l;
	}
	/**
	 * Most likes first: b's count minus a's, so 5 likes against 2 gives 3, and b sorts ahead.
	 */
	static final Comparator<Item> BY_LIKES = (a, b) -> b.likes.size() - a.likes.size();

	/** The picture streams of fetchFollowList/fetchFollowGrid by flw: 1 follow feed, 3 you may like, 4 trending, 5 similar, 7 library, 8 album. */
	static List<Item> pick(Req q, String flw) {
		User signedIn = q.me();
		// WallpaperList posts fetchFollowGrid with an empty cookie and names its user as uid
		User me = signedIn == null && q.c("sdir") == null && q.file.equals("fetchFollowGrid.php") ? Store.user(q.p("uid")) : signedIn;
		// There are no cases for 2 or 6, so they fall to default, as does the default flw of 3:
		// public items that me neither owns nor has liked, most liked first.
		switch (flw) {
		// An item is placed where its newest event from someone me follows falls; later, older
		// events for the same item are skipped by contains.
		case "1": {
			List<Item> l = new ArrayList<>();
			for (Event e : Store.newestFirst(Store.events)) if (Store.follows(me, e.actor) && Store.visible(e.item, me) && !l.contains(e.item)) l.add(e.item);
			return l;
		}
		case "4":
			return select(i -> "PUBLIC".equals(i.setting), BY_LIKES);
		// Similar to the item named by item_id: same category or at least one shared tag, with the
		// item itself left out by identity.
		case "5": {
			Item it = Items.item(q.p("item_id"));
			return select(i -> i != it && Store.visible(i, me) && (i.cat.equals(it.cat) || !Collections.disjoint(i.tags, it.tags)), BY_LIKES);
		}
		case "7":
			return library(q.p("list", "PopSS"), "SS");
		// aid 0 takes every album of uid; any other aid keeps only that album.
		case "8": {
			User u = Store.user(q.p("uid"));
			int aid = q.i("aid", 0);
			return select(i -> i.owner == u && (aid == 0 || i.album == aid) && Store.visible(i, me), null);
		}
		default:
			return select(i -> "PUBLIC".equals(i.setting) && i.owner != me && !i.likes.contains(me), BY_LIKES);
		}
	}

	/** Title or tag search (or a picture size, the size spinner's key); idx asks for one tag. */
	static List<Item> search(User me, String type, String idx, String key) {
		// k is the key lower-cased with one leading # removed, so "#Sunset" finds the tag
		// "sunset". The size test uses the raw key and must match exactly. An empty key gives an
		// empty k, which every title contains, so every item of the type passes. With me null,
		// only public items count.
		String k = key.toLowerCase(Locale.US).replaceFirst("^#", "");
		return select(i -> i.type.equals(type) && (me == null ? "PUBLIC".equals(i.setting) : Store.visible(i, me))
				&& (idx == null || idx.isEmpty() || i.tags.stream().anyMatch(idx::equalsIgnoreCase))
				&& (i.size.equals(key) || i.title.toLowerCase(Locale.US).contains(k) || i.tags.stream().anyMatch(t -> t.toLowerCase(Locale.US).contains(k))), null);
	}

	/** A library by its key: Pop/Top/Clip by likes, Feature by shares and downloads, 2D by likes of the last two days, New by date, 240x320AA animations, a category key. */
	static List<Item> library(String key, String type) {
		// The tests run in order and the first match wins, so "PopSS" sorts by likes and
		// "FeatureSS" by shares plus downloads. "2DSS" keeps items newer than 2*86400000 ms ago.
		Predicate<Item> pub = i -> "PUBLIC".equals(i.setting) && i.type.equals(type);
		if (key.matches("(Pop|Top|Clip).*")) return select(pub, BY_LIKES);
		if (key.startsWith("Feature")) return select(pub, (a, b) -> b.shares + b.downloads - a.shares - a.downloads);
		if (key.startsWith("2D")) return select(pub.and(i -> i.time > System.currentTimeMillis() - 2 * 86400000L), BY_LIKES);
		// This key ignores type and keeps any public item whose file ends in .gif.
		if (key.equals("240x320AA")) return select(i -> "PUBLIC".equals(i.setting) && i.file.endsWith(".gif"), null);
		if (key.equals("Tags")) return select(pub.and(i -> !i.tags.isEmpty()), null);
		// A key of two capital letters and digits, such as "AB12", is taken as a category; any
		// other key gives every public item of the type, newest first.
		if (key.matches("[A-Z]{2}\\d+")) return select(pub.and(i -> i.cat.equals(key)), null);
		return select(pub, null);
	}

	/** A row of the follow lists and picture streams (FFMFollowList); actor is who posted, liked or sent it. */
	static Map<String, Object> row(Item i, User me, User actor) {
		// cmts holds only the first five comments Store.page gives of the newest-first list, while
		// cmtcnt counts all of them. lbm is 1 when me has liked the item. actor fills muid and
		// munm: stream passes the owner, followFeed the follower whose event it was.
		List<Object> cmts = new ArrayList<>();
		List<Comment> cl = Store.commentsOn("IT", i.id, null);
		for (Comment c : Store.page(Store.newestFirst(cl), 0, 5)) cmts.add(o("unm", c.author.name, "txt", c.text));
		return o("id", i.id, "uid", i.owner.id, "unm", i.owner.name, "muid", actor.id, "munm", actor.name, "mpix", Store.PIX,
				"mblog", Store.BLOG, "tm", Store.time(i.time), "cmtcnt", cl.size(), "cmts", cmts, "lkscnt", i.likes.size(),
				"lbm", i.likes.contains(me) ? 1 : 0, "pix", Store.PIX, "file", i.file, "blog", Store.BLOG, "nm", i.title, "pre", "/" + i.album);
	}

	static int unreadPmm(User me) {
		int n = 0;
		for (Pmm p : Store.pmms) if (p.to == me && !p.read) n++;
		return n;
	}

	static Object stream(Req q, List<Item> l) {
		User me = q.me();
		List<Object> rows = new ArrayList<>();
		for (Item i : Store.page(l, q.i("stt", 0), q.i("lmt", 20))) rows.add(row(i, me, i.owner));
		// num is the size of the whole list before paging; flw is 0 when nobody is signed in.
		return ok("pmm", unreadPmm(me), "num", l.size(), "flw", me == null ? 0 : Store.followings(me).size(),
				"msg", l.isEmpty() ? "No pictures yet." : "", "album", rows);
	}

	/** flw=1: what the users I follow uploaded or shared, newest first. */
	static Object followFeed(Req q) {
		User me = q.need();
		List<Object> rows = new ArrayList<>();
		List<Event> l = new ArrayList<>();
		Set<Item> seen = new HashSet<>();
		// Unlike pick's case 1, this keeps the event and not just the item, so each row names the
		// follower who posted it. seen.add is false for an item already taken, so each item shows
		// once, at its newest followed event.
		for (Event e : Store.newestFirst(Store.events)) if (Store.follows(me, e.actor) && Store.visible(e.item, me) && seen.add(e.item)) l.add(e);
		for (Event e : Store.page(l, q.i("stt", 0), q.i("lmt", 20))) rows.add(row(e.item, me, e.actor));
		int flw = Store.followings(me).size();
		return ok("pmm", unreadPmm(me), "num", l.size(), "flw", flw,
				"msg", flw == 0 ? "You are not following anyone yet." : l.isEmpty() ? "No new pictures from the people you follow." : "", "album", rows);
	}

	/** FFMPictureMulList rows, one per user: 1 what they liked, 2 their uploads, 3 everyone I follow, 4 trending uploaders. */
	static Object followLikes(Req q) {
		User me = q.need();
		int type = q.i("type", 1);
		// Type 4 takes every user, ranked by the likes their pictures received; other types take
		// me's followings in the order Store gives.
		List<User> users = type == 4 ? new ArrayList<>(Store.users.values()) : Store.followings(me);
		if (type == 4) users.sort((a, b) -> Store.likesReceived(b) - Store.likesReceived(a));
		List<Object> rows = new ArrayList<>();
		for (User u : users) {
			// Type 1 lists what each user liked; other types list the user's own pictures, ranked
			// by likes only for type 4.
			List<Item> l = type == 1 ? select(i -> i.likes.contains(u) && Store.visible(i, me), null)
					: select(i -> i.owner == u && Store.visible(i, me), type == 4 ? BY_LIKES : null);
			// Users with nothing to show are dropped, except under type 3, which keeps everyone
			// followed with an empty tm and a cnt of 0.
			if (l.isEmpty() && type != 3) continue;
			List<Object> lst = new ArrayList<>();
			// At most six thumbnails per user; cnt still carries the full count.
			for (Item i : Store.page(l, 0, 6))
				lst.add(o("pix", Store.PIX, "uid", i.owner.id, "unm", i.owner.name, "pre", "/" + i.album, "blog", Store.BLOG, "file", i.file, "nid", String.valueOf(i.id)));
			rows.add(o("uid", u.id, "unm", u.name, "tm", l.isEmpty() ? "" : Store.time(l.get(0).time), "cnt", l.size(), "pix", Store.PIX, "blog", Store.BLOG, "lst", lst));
		}
		int flw = Store.followings(me).size();
		// num counts all user rows, while lst is only the stt/lmt page of them, so paging here
		// runs over users, not pictures.
		return ok("pmm", unreadPmm(me), "num", rows.size(), "flwcnt", flw, "msg", flw == 0 && type != 4 ? "You are not following anyone yet." : "",
				"lst", Store.page(rows, q.i("stt", 0), q.i("lmt", 30)));
	}

	/** A grid page (WallpaperList, WallPaperPhotoPlayer). */
	static Object grid(Req q, List<Item> l, int start, int limit) {
		List<Object> rows = new ArrayList<>();
		// Ids and num go out as strings here, unlike stream; pre joins PIX, "d/" and the album
		// number.
		for (Item i : Store.page(l, start, limit))
			rows.add(o("id", String.valueOf(i.id), "uid", i.owner.id, "name", i.title, "file", i.file, "pre", Store.PIX + "d/" + i.album,
					"thm", Store.thumb(i.file), "size", i.size, "blog", Store.BLOG));
		return ok("num", String.valueOf(l.size()), "album", rows);
	}

	static Object likeList(Req q) {
		User u = Store.user(q.p("uid"));
		String type = q.p("type", "SS");
		// Public pictures of the given type that uid liked, newest first.
		return grid(q, select(i -> i.likes.contains(u) && i.type.equals(type) && "PUBLIC".equals(i.setting), null), q.i("stt", 0), q.i("lmt", 30));
	}

	/** The picture sizes stored for a media type (the size spinner's keys). */
	static Object sizeKeys(Req q) {
		String type = q.p("c", "SS");
		TreeSet<String> sizes = new TreeSet<>();
		// Only sizes containing an x are kept. The TreeSet drops duplicates and orders them as
		// strings, so "1080x1920" comes before "240x320".
		for (Item i : Store.items.values()) if (i.type.equals(type) && "PUBLIC".equals(i.setting) && i.size.contains("x")) sizes.add(i.size);
		return ok("list", new ArrayList<>(sizes), "more", "");
	}

	/** The albums holding public pictures of category c, 20 a page from p=1. */
	static Object category(Req q) {
		String c = q.p("c", "");
		Map<String, List<Item>> byAlbum = new LinkedHashMap<>();
		// Groups public items of category c by owner id plus album number in newest-first order.
		// Albums are therefore listed by their newest picture, and each row's album_id comes from
		// that picture. p=2 gives rows 20 to 39.
		for (Item i : Store.newestFirst(Store.items.values()))
			if ("PUBLIC".equals(i.setting) && i.cat.equals(c)) byAlbum.computeIfAbsent(i.owner.id + "/" + i.album, k -> new ArrayList<>()).add(i);
		List<Object> rows = new ArrayList<>();
		for (List<Item> l : byAlbum.values()) {
			Item i = l.get(0);
			rows.add(o("album_name", Items.albumName(i.album), "items", String.valueOf(l.size()), "album_id", String.valueOf(i.album),
					"user_id", i.owner.id, "name", i.owner.name));
		}
		return ok("num", String.valueOf(rows.size()), "album", Store.page(rows, (q.i("p", 1) - 1) * 20, 20));
	}

	/** A user's pictures (fetchPictureList, or fetchSearchMeList with key): pri shows the owner everything. */
	static Object pictures(Req q) {
		User me = q.me(), u = Store.user(q.p("uid"));
		// uid wins; without it the signed-in user's own pictures are listed.
		if (u == null) u = me;
		if (u == null) return o("sts", "No such user.", "blog", Store.BLOG);
		User owner = u;
		// pri only takes effect when me is the owner; anyone else gets only what Store.visible
		// allows.
		boolean all = "pri".equals(q.p("public")) && me == owner;
		String type = q.p("type", "SS"), key = q.p("key", "").toLowerCase(Locale.US), tag = q.p("tid", "");
		int aid = q.i("aid", 0);
		// tid must equal a tag exactly and case-sensitively, while key is matched as a lower-case
		// substring of the title or any tag.
		List<Item> l = select(i -> i.owner == owner && i.type.equals(type) && (all || Store.visible(i, me)) && (aid == 0 || i.album == aid)
				&& (tag.isEmpty() || i.tags.contains(tag))
				&& (key.isEmpty() || i.title.toLowerCase(Locale.US).contains(key) || i.tags.stream().anyMatch(t -> t.toLowerCase(Locale.US).contains(key))), null);
		List<Object> rows = new ArrayList<>();
		for (Item i : Store.page(l, q.i("stt", 0), q.i("lmt", 50)))
			rows.add(o("id", String.valueOf(i.id), "file", i.file, "px", Store.thumb(i.file), "name", i.title, "size", i.size, "info", Store.time(i.time), "type", i.type));
		Map<String, Object> m = ok("blog", Store.BLOG, "num", String.valueOf(l.size()), "pref", Store.PIX + "d/" + aid + "/" + owner.id + "/", "album", rows);
		// The album counts cover all of the owner's visible items, of every type and not just this
		// page. The owner also gets empty albums with a count of 0, and the TreeMap orders albums
		// by number.
		if (q.p("fetch_albums") != null) {
			Map<Integer, Integer> counts = new TreeMap<>();
			for (Item i : Store.items.values()) if (i.owner == owner && (all || Store.visible(i, me))) counts.merge(i.album, 1, Integer::sum);
			for (Album a : Store.albums.values()) if (a.owner == owner && me == owner) counts.putIfAbsent(a.id, 0);
			List<Object> albums = new ArrayList<>();
			for (Map.Entry<Integer, Integer> e : counts.entrySet())
				albums.add(o("album_name", Items.albumName(e.getKey()), "count", String.valueOf(e.getValue()), "album_id", String.valueOf(e.getKey())));
			m.put("albums", albums);
		}
		return m;
	}

	/** Ranked by the likes their pictures got (type Uploads: by pictures), then by pictures. */
	static Object leaders(Req q) {
		boolean uploads = "Uploads".equalsIgnoreCase(q.p("type"));
		List<User> l = new ArrayList<>();
		// Only users with at least one picture are ranked.
		for (User u : Store.users.values()) if (!Store.itemsOf(u).isEmpty()) l.add(u);
		Comparator<User> likes = (a, b) -> Store.likesReceived(b) - Store.likesReceived(a), pics = (a, b) -> Store.itemsOf(b).size() - Store.itemsOf(a).size();
		// Uploads ranks by picture count and breaks ties by likes; any other type ranks by likes,
		// then pictures.
		l.sort(uploads ? pics.thenComparing(likes) : likes.thenComparing(pics));
		List<Object> rows = new ArrayList<>();
		int start = q.i("stt", 0);
		// k1 is the rank across pages: rows grows as rows are added, so with stt 50 the first row
		// is #51.
		for (User u : Store.page(l, start, q.i("lmt", 50)))
			rows.add(o("uid", u.id, "unm", u.name, "blog", Store.BLOG, "pix", "http://" + Store.PX, "k1", "#" + (start + rows.size() + 1),
					"k2", Store.likesReceived(u) + " likes", "k3", Store.itemsOf(u).size() + " pictures"));
		return ok("ttl", "Leader Board: " + (uploads ? "Uploads" : "Popular"), "num", String.valueOf(l.size()), "lst", rows);
	}
}
