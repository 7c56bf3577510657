/*
 * Stand-in: the backend's account endpoints (sign-up, log-in and session check, Facebook and
 * Twitter sign-in and linking, Google sign-in page, password reset page).
 */
package standin;

import static standin.StandIn.o;

import java.util.Map;

import standin.StandIn.Handler;
import standin.StandIn.Req;
import standin.Store.User;

final class Accounts {
	static void routes(Map<String, Handler> r) {
		r.put("checkAppLogin.php", Accounts::login);
		r.put("SignUp.php", Accounts::signUp);
		r.put("LoginFacebook.php", Accounts::ssoLogin);
		r.put("SignUpFacebook.php", q -> ssoSignUp(q, "fb"));
		r.put("SignUpTwitterApp.php", q -> ssoSignUp(q, "tw"));
		r.put("CheckIfFFMUser.php", Accounts::checkSso);
		r.put("wRequestPassApp.php", Accounts::passwordPage);
		r.put("GoogleLogin.php", Accounts::googlePage);
	}

	/** The fields every log-in reply carries; a new session hash each time unless one is given. */
	static Map<String, Object> session(User u, String h) {
		if (h == null) {
			h = Store.key(16);
			u.hashes.add(h);
		}
		Map<String, Object> m = o("status", "OK", "sdir", u.id, "h", h, "n", u.name, "blog", Store.BLOG,
				"tone", Store.TONE, "pix", Store.PIX, "video", Store.VIDEO, "confirmed", "0");
		if (!u.phone.isEmpty()) m.put("phone", u.phone);
		return m;
	}

	/** Log-in by email and passwd, or a check of the session in the cookie. */
	static Object login(Req q) {
		String email = q.p("email");
		if (email == null) {
			User u = q.me();
			return u == null ? o("status", "Your session has expired. Please log in again.") : session(u, q.c("h"));
		}
		User u = Store.byEmail(email);
		if (u == null) return o("status", "No account uses this e-mail address.");
		if (!u.pass.equals(q.p("passwd", ""))) return o("status", "Wrong password. Please try again.");
		return session(u, null);
	}

	static Object signUp(Req q) {
		String email = q.p("email", ""), pass = q.p("passwd", ""), name = q.p("name", ""), id = q.p("id", "");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return o("status", "Please enter a valid e-mail address.");
		if (pass.length() < 4 || name.isEmpty() || id.isEmpty()) return o("status", "Please fill in every field.");
		if (Store.byEmail(email) != null) return o("status", "This e-mail address is already registered.");
		for (User u : Store.users.values())
			if (id.equalsIgnoreCase(u.blogId)) return o("status", "This blog id is already taken.");
		User u = Store.newUser(email, pass, name, id);
		u.sex = q.p("sex", ""); // set on the site's profile page; the app never sends it
		return session(u, null);
	}

	/** Facebook log-in: a linked account logs in; a known e-mail asks to link; else a new account. */
	static Object ssoLogin(Req q) {
		String sso = q.p("ssoID", "");
		if (sso.isEmpty()) return o("status", "No Facebook id was given.");
		User u = Store.bySso("fb", sso);
		if (u != null) {
			Map<String, Object> m = session(u, null);
			m.put("isConfirmed", 1);
			return m;
		}
		// The app reads isNewAccount only when isConfirmed is absent.
		return Store.byEmail(q.p("email", "")) != null ? o("status", "OK", "isConfirmed", 0) : o("status", "OK", "isNewAccount", 1);
	}

	/** Sign up (isNewAccount=1) or link an existing account (checked by password) to an SSO id. */
	static Object ssoSignUp(Req q, String kind) {
		String email = q.p("email", ""), sso = q.p("ssoID", "");
		User u = Store.byEmail(email);
		if (sso.isEmpty()) return o("status", "No sign-in id was given.", "isConfirmed", 0);
		if ("1".equals(q.p("isNewAccount"))) {
			if (u != null) return o("status", "This e-mail address is already registered.", "isConfirmed", 0);
			if (!email.contains("@")) return o("status", "Please enter a valid e-mail address.", "isConfirmed", 0);
			String blog = email.substring(0, email.indexOf('@')).replaceAll("\\W", "");
			u = Store.newUser(email, q.p("passwd", ""), q.p("name", blog), blog + (Store.users.size() + 1));
		} else {
			if (u == null) return o("status", "No account uses this e-mail address.", "isConfirmed", 0);
			if (!u.pass.equals(q.p("passwd", ""))) return o("status", "Password does not match.", "passNotMatch", 1, "isConfirmed", 0);
		}
		u.sso.put(kind, sso);
		Map<String, Object> m = session(u, null);
		m.put("isConfirmed", 1);
		return m;
	}

	static Object checkSso(Req q) {
		String kind = "TW".equalsIgnoreCase(q.p("ssoType")) ? "tw" : "fb";
		User u = Store.bySso(kind, q.p("ssoID"));
		if (u != null) { // linked: signs in, as LoginFacebook.php does
			Map<String, Object> m = session(u, null);
			m.put("user_id", u.id);
			m.put("isConfirmed", 1);
			return m;
		}
		u = Store.byEmail(q.p("email", ""));
		return u != null ? o("status", "OK", "user_id", u.id, "isConfirmed", 0) : o("status", "OK", "isConfirmed", 0);
	}

	/** The Google sign-in page (the app's string google_login_url): an account's e-mail and password set
	 * the sdir and h cookies of a new session. */
	static Object googlePage(Req q) {
		User u = Store.byEmail(q.p("email", ""));
		if (u != null && u.pass.equals(q.p("passwd", ""))) {
			Map<String, Object> m = session(u, null);
			q.x.getResponseHeaders().add("Set-Cookie", "sdir=" + m.get("sdir") + "; path=/");
			q.x.getResponseHeaders().add("Set-Cookie", "h=" + m.get("h") + "; path=/");
			return "<html><body><p>Signed in as " + u.name + ".</p></body></html>";
		}
		return "<html><body><h3>Sign in with Google</h3>" + (q.p("email") != null ? "<p>Wrong e-mail or password.</p>" : "")
				+ "<form method=post>E-mail: <input name=email> Password: <input type=password name=passwd> <input type=submit></form></body></html>";
	}

	/** The web page the app opens to request a new password. */
	static Object passwordPage(Req q) {
		String email = q.p("email", "").replaceAll("[<>\"&]", "");
		String msg = "";
		if ("POST".equals(q.method) && !email.isEmpty())
			msg = Store.byEmail(email) != null ? "<p>A link to set a new password has been sent to " + email + ".</p>"
					: "<p>No account uses " + email + ".</p>";
		return "<html><body><h3>Request a new password</h3>" + msg + "<form method=post>E-mail: <input name=email value=\""
				+ email + "\"> <input type=submit value=Send></form></body></html>";
	}
}
