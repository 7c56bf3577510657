/*
 * Stand-in: the backend's remaining endpoints: push registration and receipts, the photo-chat
 * setting, the version check, and the page an SMS link opens.
 */
package standin;

import static standin.StandIn.o;

import java.util.Map;

import standin.StandIn.Handler;
import standin.StandIn.Req;
import standin.Store.*;

final class Misc {
	static void routes(Map<String, Handler> r) {
		r.put("GCMFFMRegisterPhoto.php", Misc::register);
		r.put("GCMFFMReceivedPhoto.php", Misc::received);
		r.put("wprofEditAppCrypt.php", Misc::picChat);
		r.put("versionCheck.php", Misc::version);
		r.put("wSMS.php", Misc::smsPage);
	}

	/** act_type check (or none): store reg_id for the device and its user; update: the user's notification switches. */
	static Object register(Req q) {
		User me = q.me();
		String act = q.p("act_type", "check");
		if (q.p("user_id") != null && (me == null || !me.id.equals(q.p("user_id")))) return o("status", "Please log in first.", "act_type", act);
		if (!act.equals("update")) {
			String reg = q.p("reg_id", "");
			if (reg.isEmpty()) return o("status", "No registration id was given.", "act_type", act);
			Store.regs.put(reg, me);
			if (me != null) me.regId = reg;
		} else if (me == null) return o("status", "Please log in first.", "act_type", act);
		if (me != null)
			for (Map.Entry<String, String> e : q.p.entrySet()) if (e.getKey().endsWith("_notif") || e.getKey().startsWith("notif_") || e.getKey().equals("talk_popup")) me.settings.put(e.getKey(), e.getValue());
		return o("status", "OK", "act_type", act);
	}

	/** The receipt of a push message (msg_type, msg_id, poster_id, receiver_id, user_id). */
	static Object received(Req q) {
		Message m = new Message();
		m.kind = "receipt";
		m.from = Store.user(q.p("poster_id"));
		m.to = Store.user(q.p("user_id", q.p("receiver_id", "")));
		m.text = q.p("msg_type", "") + ":" + q.p("msg_id", "");
		Store.messages.add(m);
		return o("status", "OK", "msg_type", q.p("msg_type", ""));
	}

	/** post=1, action=picChat, uid, picChat (Public, Friend or No): who may send the user picture messages. */
	static Object picChat(Req q) {
		User me = q.me();
		if (me == null || !me.id.equals(q.p("uid", me.id))) return o("status", "Please log in first.");
		String v = q.p("picChat", "");
		if (!v.matches("(?i)Public|Friend|No")) return o("status", "Unknown photo chat setting.");
		me.picChat = v;
		return o("status", "OK");
	}

	/** The newest app version (system property standin.version, default 1) for GalleryPicker's check. */
	static Object version(Req q) {
		return o("status", "OK", "v", String.valueOf(Integer.getInteger("standin.version", 1)),
				"msg", System.getProperty("standin.versionMsg", ""), "hoursvch", "24");
	}

	/** wSMS.php?i=: the message an MMS sent as SMS links to. */
	static Object smsPage(Req q) {
		int i = q.i("i", 0);
		if (i < 1 || i > Store.messages.size() || !"sms".equals(Store.messages.get(i - 1).kind)) return null;
		String[] f = Store.messages.get(i - 1).text.split("\\|", -1);
		StringBuilder s = new StringBuilder("<html><body><p>" + f[0].replaceAll("[<>&]", "") + "</p>");
		for (int k = 2; k <= 4; k++) {
			Item it = f[k].matches("\\d{1,9}") ? Store.items.get(Integer.valueOf(f[k])) : null;
			if (it != null) s.append("<p><a href=").append(Store.PIX).append("d/").append(it.album).append('/').append(it.owner.id).append('/')
					.append(it.file).append('>').append(it.title.replaceAll("[<>&]", "")).append("</a></p>");
		}
		return s.append("</body></html>").toString();
	}
}
