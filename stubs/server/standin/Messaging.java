/*
 * Stand-in: the backend's messaging (photo chat, pictures shared with friends, talks, SMS links
 * and invitations) and voice files.
 */
package standin;

import static standin.StandIn.o;
import static standin.StandIn.ok;

import java.util.*;

import standin.StandIn.Deny;
import standin.StandIn.Handler;
import standin.StandIn.Req;
import standin.Store.*;

final class Messaging {
	static void routes(Map<String, Handler> r) {
		r.put("fetchSnapMsg.php", q -> snaps(q, q.need(), null));
		r.put("uploadPicMessage.php", Messaging::sendSnap);
		r.put("snappic.php", Messaging::snapPicture);
		r.put("fetchSnapMsgCnt.php", Messaging::snapCount);
		r.put("fetchSnapSendList.php", Messaging::sendList);
		r.put("pchatsearch.php", Messaging::sendList);
		r.put("sendPMMApi.php", Messaging::sendPmm);
		r.put("fetchPMMapi.php", Messaging::pmms);
		r.put("sendTalkApp.php", Messaging::talk);
		r.put("sendSMSplus.php", Messaging::smsLink);
		r.put("smsInvite.php", Messaging::invite);
		r.put("uploadDataFile.php", Messaging::voiceUpload);
		r.put("uploadVoiceComment.php", q -> q.files.containsKey("file") ? voiceUpload(q) : voiceComment(q));
		r.put("downloadVoice.php", Messaging::voiceDownload);
	}

	static int unread(User u) {
		int n = 0;
		for (Snap s : Store.snaps) if (s.to == u && !s.seen) n++;
		return n;
	}

	/** The signed-in user's picture messages, newest first; mid asks only for newer ones. */
	static Object snaps(Req q, User me, String msg) {
		List<Snap> l = new ArrayList<>();
		int after = q.i("mid", 0), total = 0;
		for (Snap s : Store.newestFirst(Store.snaps))
			if (s.to == me || s.from == me) {
				total++;
				if (s.id > after) l.add(s);
			}
		List<Object> rows = new ArrayList<>();
		for (Snap s : Store.page(l, after > 0 ? 0 : q.i("stt", 0), q.i("lmt", 50))) {
			User other = s.from == me ? s.to : s.from;
			rows.add(o("mid", String.valueOf(s.id), "uid", other.id, "unm", other.name, "snd", s.from == me ? "1" : "0",
					"pix", "http://" + Store.PX, "blog", Store.BLOG, "mark", s.seen ? 0 : s.mark, "info", Store.time(s.time)));
		}
		Map<String, Object> m = ok("ttl", "Photo Chat", "num", String.valueOf(total), "new", String.valueOf(unread(me)), "lst", rows);
		if (msg != null) m.put("msg", msg);
		return m;
	}

	/** Multipart: the picture for each uid listed (those whose photo-chat setting lets the sender in). */
	static Object sendSnap(Req q) {
		User me = q.need();
		byte[] data = q.files.get("file");
		if (data == null || data.length == 0) throw new Deny("No picture was received.");
		int sent = 0;
		for (String id : q.p("uid", "").split(",")) {
			User to = Store.user(id.trim());
			if (to == null || !Store.picChatOk(me, to)) continue;
			Snap s = new Snap();
			s.id = Store.seq();
			s.from = me;
			s.to = to;
			s.data = data;
			s.mark = q.i("mark", 9);
			Store.snaps.add(s);
			sent++;
		}
		if (sent == 0) throw new Deny("None of them can receive your picture.");
		return snaps(q, me, "Your picture has been sent to " + sent + (sent == 1 ? " friend." : " friends."));
	}

	/** snappic.php?d=<uid>&h=<hash>&mid=: the picture, for its receiver; it is then seen. */
	static Object snapPicture(Req q) {
		User u = Store.user(q.p("d"));
		if (u == null || !u.hashes.contains(q.p("h", "-"))) return null;
		for (Snap s : Store.snaps)
			if (s.id == q.i("mid", 0) && s.to == u) {
				s.seen = true;
				return s.data;
			}
		return null;
	}

	/** Unread picture messages of duid, in both reply shapes the app reads. */
	static Object snapCount(Req q) {
		User u = Store.user(q.p("duid"));
		if (u == null) return o("status", "No such user.", "sts", "No such user.");
		int n = unread(u);
		return o("status", "OK", "n", n, "sts", "OK", "new", n);
	}

	/** Who uid may send a picture message to: friends, followers and followings (key filters by name),
	 *  or, through pchatsearch.php, everyone matching key ("female"/"male" filter by sex). */
	static Object sendList(Req q) {
		User me = Store.user(q.p("uid"));
		if (me == null) throw new Deny("No such user.");
		String key = q.p("key", "").toLowerCase(Locale.US);
		Collection<User> pool = new LinkedHashSet<>();
		if (q.file.startsWith("pchat")) pool.addAll(Store.users.values());
		else {
			pool.addAll(Store.friendsOf(me));
			pool.addAll(Store.followings(me));
			pool.addAll(Store.followers(me));
		}
		List<Object> rows = new ArrayList<>();
		for (User u : pool) {
			boolean match = key.equals("female") || key.equals("male") ? u.sex.equalsIgnoreCase(key.substring(0, 1)) || u.sex.equalsIgnoreCase(key)
					: u.name.toLowerCase(Locale.US).contains(key);
			if (match && Store.picChatOk(me, u))
				rows.add(o("uid", u.id, "unm", u.name, "pix", "http://" + Store.PX, "blog", Store.BLOG));
		}
		return ok("num", String.valueOf(rows.size()), "frnds", Store.page(rows, q.i("stt", 0), q.i("lmt", 50)));
	}

	/** A picture shared with friends: uid = their ids, item, d = its page, note; plain-text reply. */
	static Object sendPmm(Req q) {
		User me = q.me();
		if (me == null) return "Please log in first.";
		Item i = Store.items.get(q.i("item", 0));
		if (i == null) return "This item no longer exists.";
		int n = 0;
		for (String id : q.p("uid", "").split(",")) {
			User to = Store.user(id.trim());
			if (to == null || to == me) continue;
			Pmm p = new Pmm();
			p.id = Store.seq();
			p.from = me;
			p.to = to;
			p.item = i;
			p.note = q.p("note", "");
			p.link = q.p("d", "");
			Store.pmms.add(p);
			n++;
		}
		if (n == 0) return "Please choose at least one friend.";
		if ("1".equals(q.p("share"))) i.shares++;
		return "OK " + n + " sent";
	}

	/** The pictures friends sent me (FFMFollowList type 9): a stream row plus who sent it; read now. */
	static Object pmms(Req q) {
		User me = q.need();
		List<Pmm> l = new ArrayList<>();
		for (Pmm p : Store.newestFirst(Store.pmms)) if (p.to == me) l.add(p);
		int unread = Feeds.unreadPmm(me); // the list's "(n new)"
		List<Object> rows = new ArrayList<>();
		for (Pmm p : Store.page(l, q.i("stt", 0), q.i("lmt", 20))) {
			Map<String, Object> m = Feeds.row(p.item, me, p.from);
			m.put("id", p.id);
			m.put("tm", Store.time(p.time));
			if (!p.note.isEmpty()) ((List<Object>) m.get("cmts")).add(0, o("unm", p.from.name, "txt", p.note));
			rows.add(m);
			p.read = true;
		}
		return ok("num", l.size(), "pg", q.i("pg", 0), "flw", unread, "album", rows);
	}

	/** A talk: txt to the user named by uid (or tname); plain-text reply. */
	static Object talk(Req q) {
		User me = q.me();
		if (me == null) return "Please log in first.";
		User to = Store.user(q.p("uid"));
		if (to == null || to == me) to = Store.user(q.p("tname"));
		if (to == null) return "No such user.";
		if (q.p("txt", "").trim().isEmpty()) return "Please enter a message.";
		Message m = new Message();
		m.kind = "talk";
		m.from = me;
		m.to = to;
		m.text = q.p("txt");
		Store.messages.add(m);
		return "OK";
	}

	/** The link text of an MMS sent as SMS: stored, its id handed back for wSMS.php?i=. */
	static Object smsLink(Req q) {
		String phone = q.p("phone", "");
		if (phone.isEmpty()) return o("status", "Please enter a phone number.");
		Message m = new Message();
		m.kind = "sms";
		m.from = q.me();
		m.text = q.p("txt", "") + "|" + phone + "|" + q.p("pid", "-1") + "|" + q.p("tid", "-1") + "|" + q.p("vid", "-1") + "|" + q.p("un", "");
		Store.messages.add(m);
		return o("status", "OK", "sms", String.valueOf(Store.messages.size()));
	}

	/** One invitation token per phone number, each under the number as sent. */
	static Object invite(Req q) {
		q.need();
		Map<String, Object> m = ok();
		for (String phone : q.p("phones", "").split(",")) {
			String p = phone.trim();
			if (!p.isEmpty()) m.put(phone, Store.invites.computeIfAbsent(p.replaceAll("\\D", ""), k -> Store.key(10)));
		}
		if (m.size() == 1) throw new Deny("Please enter at least one phone number.");
		return m;
	}

	/** A voice file (multipart, ?t=type&k=target&uid=): talk or voice comment; comments get a file key. */
	static Object voiceUpload(Req q) {
		User me = q.need();
		byte[] data = q.files.get("file");
		if (data == null || data.length == 0) throw new Deny("No voice was received.");
		Voice v = new Voice();
		v.id = Store.seq();
		v.user = me;
		v.type = q.p("t", "comment");
		v.target = q.p("k", "");
		v.to = Store.user(q.p("uid"));
		v.file = q.fileNames.get("file");
		v.key = Store.key(12);
		v.data = data;
		v.length = String.valueOf(Math.max(1, data.length / 38 / 50)); // 38-byte Speex frames, 50 a second
		Store.voices.add(v);
		return q.file.startsWith("uploadVoice") ? ok("item", v.id, "filename", v.file, "filekey", v.key, "length", v.length) : ok("item", v.id);
	}

	/** t=send posts the uploaded voice as a comment on blog_item_id (or on uid's page); other t drop it. */
	static Object voiceComment(Req q) {
		User me = q.need();
		Voice v = null;
		for (Voice w : Store.voices) if (w.id == q.i("item_id", 0) && w.user == me) v = w;
		if (v == null) throw new Deny("This voice recording no longer exists.");
		String t = q.p("t", "send");
		if (!t.equals("send")) {
			Store.voices.remove(v);
			return ok("action", t);
		}
		Comment c = new Comment();
		c.id = Store.seq();
		c.author = me;
		c.media = "VC";
		c.text = "<a href=" + Store.BLOG + "api/downloadVoice.php?item=" + v.id + "&uid=" + me.id + "&file=" + v.key + ">"
				+ v.length + "\" voice</a>";
		String item = q.p("blog_item_id", "");
		if (!item.isEmpty()) {
			c.kind = "IT";
			c.target = Items.item(item).id;
		} else {
			c.kind = "BL";
			c.about = Store.user(q.p("uid"));
			if (c.about == null) throw new Deny("No such user.");
		}
		Store.comments.add(c);
		return ok("action", t);
	}

	static Object voiceDownload(Req q) {
		for (Voice v : Store.voices) if (v.key.equals(q.p("file")) || String.valueOf(v.id).equals(q.p("item")) && q.p("file") == null) return v.data;
		return null;
	}
}
