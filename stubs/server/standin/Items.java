/*
 * Stand-in: the backend's picture store (upload, the files at the URLs handed out, delete), what
 * is done to a picture (info, likes, tags, shares, reports, downloads, comments) and the albums.
 */
package standin;

import static standin.StandIn.o;
import static standin.StandIn.ok;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.*;
import javax.imageio.ImageIO;

import standin.StandIn.Deny;
import standin.StandIn.Handler;
import standin.StandIn.Req;
import standin.Store.*;

final class Items {
	static void routes(Map<String, Handler> r) {
		r.put("uploadIphoneV.php", Items::upload);
		r.put("still.php", Items::still);
		r.put("bigthumb.php", Items::still);
		r.put("logo.php", q -> logo(Store.user(q.p("i"))));
		r.put("cmt_img.php", q -> { Item i = Store.items.get(q.i("i", 0)); return i == null ? null : i.data; });
		r.put("iteminfoapi.php", Items::info);
		r.put("likepostapi.php", Items::like);
		r.put("shareitemapi.php", Items::share);
		r.put("addnewtagApp.php", q -> tag(q, true));
		r.put("delatagApp.php", q -> tag(q, false));
		r.put("reportItemApp.php", q -> { item(q.p("item")).reports.add(q.need()); return ok(); });
		r.put("recordDownloadApi.php", Items::download);
		r.put("wDeleteApi.php", Items::delete);
		r.put("sendItemCommentApp.php", Items::comment);
		r.put("fetchCmtsApp.php", Items::comments);
		r.put("fetchAlbumList.php", Items::albums);
	}

	static Item item(String id) {
		Item i = null;
		try { i = Store.items.get(Integer.valueOf(id.trim())); } catch (Exception e) { }
		if (i == null) throw new Deny("This item no longer exists.");
		return i;
	}

	/** Multipart upload: file, i_cat, album "u<id>", type, itemname, setting, tm, uri[, olditem]. */
	static Object upload(Req q) {
		User u = q.me();
		if (u == null) return o("status", "Please log in first.");
		byte[] data = q.files.get("file");
		if (data == null || data.length == 0) return o("status", "No file was received.");
		Item i = q.p("olditem") != null ? Store.items.get(q.i("olditem", 0)) : null;
		if (i != null && i.owner != u) return o("status", "You can only replace your own pictures.");
		if (i == null) {
			i = new Item();
			i.id = Store.seq();
			i.owner = u;
			Store.items.put(i.id, i);
			Event e = new Event();
			e.actor = u;
			e.item = i;
			Store.events.add(e);
		}
		String cat = q.p("i_cat", "SS25"), name = q.fileNames.getOrDefault("file", "upload.jpg");
		i.cat = cat;
		i.type = cat.matches("(SS|RT|VD).*") ? cat.substring(0, 2) : "SS";
		int album = Integer.parseInt("0" + q.p("album", "u101").replaceAll("\\D", ""));
		Album a = Store.albums.get(album);
		i.album = a != null && a.owner == u || album >= 101 && album <= 103 ? album : 101;
		i.title = q.p("itemname", name);
		i.setting = q.p("setting", "PUBLIC").toUpperCase(Locale.US);
		i.uri = q.p("uri");
		i.data = data;
		String ext = data.length > 3 && data[0] == 'G' && data[1] == 'I' ? ".gif" : data.length > 3 && data[1] == 'P' ? ".png"
				: name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.US).replaceAll("[^.a-z0-9]", "") : ".jpg";
		i.file = "p" + i.id + (ext.length() > 1 ? ext : ".jpg");
		i.size = String.valueOf(data.length);
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
			if (img != null) i.size = img.getWidth() + "x" + img.getHeight();
		} catch (Exception e) { }
		return o("status", "OK", "item", i.id);
	}

	/** Any other path: a stored file by its name (or its "thumb" name), whatever the directories before it. */
	static Object file(Req q) {
		Item i = Store.byFile(q.file);
		if (i != null) return i.data;
		for (Voice v : Store.voices) if (q.file.equals(v.file)) return v.data;
		return null;
	}

	/** still.php / bigthumb.php ?u=<uid>&f=<file>: the picture, or the user's logo. */
	static Object still(Req q) throws Exception {
		Item i = Store.byFile(q.p("f", "-"));
		return i != null ? i.data : logo(Store.user(q.p("u")));
	}

	/** A user's logo: a small picture drawn from the user's id. */
	static Object logo(User u) throws Exception {
		if (u == null) return null;
		int h = u.id.hashCode(), rgb = 0x404040 | (h & 0xbfbfbf);
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++)
			for (int y = 0; y < 48; y++) img.setRGB(x, y, ((x / 12 + y / 12 + (h >>> (x / 12 + 4 * (y / 12)))) & 1) == 0 ? rgb : 0xffffff);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Negative when the viewer likes it, its size being the count: the app's like encoding. */
	static int likes(Collection<User> likes, User viewer) { return likes.contains(viewer) ? -likes.size() : likes.size(); }

	/** iteminfoapi.php?getusr=&uid=&nid=&typ= */
	static Object info(Req q) {
		Item i = item(q.p("nid"));
		User me = q.me();
		if (!Store.visible(i, me)) throw new Deny("This item is private.");
		Map<String, Object> m = ok("lks", likes(i.likes, me), "cmt", Store.commentsOn("IT", i.id, null).size(), "ccd", i.cat,
				"name", i.owner.name, "age", String.valueOf(i.owner.age), "sex", i.owner.sex, "privacy", i.setting, "desc", i.title,
				"inm", i.title, "tags", i.tags, "pixhost", "http://" + Store.PX, "pre", "/" + i.album, "file", i.file);
		return m;
	}

	static Object like(Req q) {
		User me = q.need();
		Item i = item(q.p("nid"));
		if ("Unlike".equalsIgnoreCase(q.p("act"))) i.likes.remove(me);
		else i.likes.add(me);
		return ok();
	}

	/** act=share tells the user's followers (their follow feed); act=sms counts a shared link. */
	static Object share(Req q) {
		User me = q.need();
		Item i = item(q.p("nid"));
		i.shares++;
		if ("share".equals(q.p("act"))) {
			Event e = new Event();
			e.actor = me;
			e.item = i;
			Store.events.add(e);
		}
		return ok();
	}

	static Object tag(Req q, boolean add) {
		User me = q.need();
		Item i = item(q.p("item"));
		String t = q.p("txt", "").trim().replaceFirst("^#", "");
		if (t.isEmpty()) throw new Deny("Please enter a tag.");
		if (add && !i.tags.contains(t)) i.tags.add(t);
		if (!add) {
			if (i.owner != me) throw new Deny("Only the owner can delete a tag.");
			i.tags.remove(t);
		}
		return ok("inm", i.title, "tags", i.tags);
	}

	static Object download(Req q) {
		Item i = q.p("item") != null ? Store.items.get(q.i("item", 0)) : Store.byFile(q.p("file", "-"));
		if (i == null) throw new Deny("This item no longer exists.");
		i.downloads++;
		return ok();
	}

	/** wDeleteApi.php?t=IT&i=<id>: the owner deletes a picture. */
	static Object delete(Req q) {
		User me = q.need();
		Item i = item(q.p("i"));
		if (i.owner != me) throw new Deny("You can only delete your own pictures.");
		Store.items.remove(i.id);
		Store.events.removeIf(e -> e.item == i);
		Store.pmms.removeIf(p -> p.item == i);
		return ok();
	}

	/** A comment on a picture (pitem), or on a user's page (uid) when no picture is named. */
	static Object comment(Req q) {
		User me = q.need();
		String txt = q.p("txt", "").trim();
		if (txt.isEmpty()) throw new Deny("Please enter a comment.");
		Comment c = new Comment();
		c.id = Store.seq();
		c.author = me;
		c.text = txt;
		if (q.p("pitem") != null) {
			c.kind = "IT";
			c.target = item(q.p("pitem")).id;
		} else {
			c.kind = "BL";
			c.about = Store.user(q.p("uid"));
			if (c.about == null) throw new Deny("No such user.");
		}
		Store.comments.add(c);
		return ok();
	}

	/** fetchCmtsApp.php?type=&like=1&item=&uid=&p=&vc=1: 20 a page, newest first, and the likers; a profile's list (no item) links each picture comment to its picture. */
	static Object comments(Req q) {
		String type = q.p("type", "SS");
		List<Comment> l;
		Collection<User> likers = List.of();
		if (q.p("item") != null && "ST".equals(type)) {
			Status s = Social.status(q.p("item"));
			l = Store.commentsOn("ST", s.id, null);
			likers = s.likes;
		} else if (q.p("item") != null) {
			Item i = item(q.p("item"));
			l = Store.commentsOn("IT", i.id, null);
			likers = i.likes;
		} else {
			User u = Store.user(q.p("uid"));
			if (u == null) throw new Deny("No such user.");
			l = Store.commentsFor(u);
		}
		List<Object> data = new ArrayList<>(), like = new ArrayList<>();
		for (Comment c : Store.page(Store.newestFirst(l), q.i("p", 0) * 20, 20)) {
			Map<String, Object> m = Social.person(c.author, "uid", "unm");
			m.putAll(o("nid", String.valueOf(c.id), "note", c.text, "tm", Store.time(c.time), "mediaType", c.media));
			if (q.p("item") == null && c.kind.equals("IT")) m.putAll(o("cmtFor", "For Photo", "forItemID", String.valueOf(c.target)));
			data.add(m);
		}
		if (q.p("like") != null) for (User u : likers) like.add(Social.person(u, "uid", "unm"));
		return ok("cnt", l.size(), "lkcnt", likers.size(), "data", data, "like", like);
	}

	/** The signed-in user's albums; album_name creates one first (its id comes back as sel). */
	static Object albums(Req q) {
		User me = q.need();
		Map<String, Object> m = ok();
		String name = q.p("album_name", "").trim();
		if (!name.isEmpty()) {
			Album a = null;
			for (Album b : Store.albums.values()) if (b.owner == me && b.name.equalsIgnoreCase(name)) a = b;
			if (a == null) {
				a = new Album();
				a.id = Store.seq();
				a.owner = me;
				a.name = name;
				Store.albums.put(a.id, a);
			}
			m.put("sel", String.valueOf(a.id));
		}
		List<Object> l = new ArrayList<>();
		for (Album a : Store.albums.values()) if (a.owner == me) l.add(o("album_name", a.name, "album_id", String.valueOf(a.id)));
		m.put("albums", l);
		return m;
	}

	static String albumName(int id) {
		Album a = Store.albums.get(id);
		return a != null ? a.name : id == 102 ? "Mobile Video" : id == 103 ? "Mobile Tone" : "Mobile Picture";
	}
}
