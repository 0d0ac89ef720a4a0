/* Stand-in for Skype's desktop client (a host program), behind the Skype connector: see the class comment. */
package com.peldevik.skype.connector.linux;

import com.peldevik.skype.connector.SkypeConnector;
import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.impl.SkypeImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN for Skype's desktop client (a host program), reached through the connector as the
 * Windows and Mac OS X connectors reach it through native calls. It keeps the client's state
 * (the signed-in user, friends, chats, chat messages, calls, mute) in memory and answers the
 * Skype API text commands from it; state changes go back as notifications on one thread.
 * The signed-in handle comes from "peldevik.skype.stub.handle" (default: user.name), the friends
 * from the comma separated "peldevik.skype.stub.friends". Called peers answer at once; a peer's
 * own message or call comes in through {@link #peerSays} and {@link #peerCalls}.
 */
public class LinuxConnector extends SkypeConnector {

	private static LinuxConnector current;

	private final ScheduledExecutorService events = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		public Thread newThread(Runnable task) {
			Thread thread = new Thread(task, "Skype stand-in");
			thread.setDaemon(true);
			return thread;
		}
	});
	private boolean running;
	/** A connection was asked for and not dropped since: made once Skype runs. */
	private boolean connectRequested;
	private String handle;
	private final Map<String, String> friends = new LinkedHashMap<String, String>();
	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private final Map<String, List<String>> chats = new LinkedHashMap<String, List<String>>();
	private int nextId = 100;

	public LinuxConnector(SkypeImpl skypeImpl) {
		super(skypeImpl);
		current = this;
		handle = System.getProperty("peldevik.skype.stub.handle", System.getProperty("user.name"));
		for (String friend : System.getProperty("peldevik.skype.stub.friends", "").split(",")) {
			if (friend.trim().length() > 0) {
				friends.put(friend.trim(), "ONLINE");
			}
		}
		values.put("USERSTATUS", "ONLINE");
		values.put("MUTE", "OFF");
		values.put("SILENT_MODE", "OFF");
		values.put("SKYPEVERSION", "stand-in");
		events.scheduleAtFixedRate(new Runnable() {
			public void run() {
				tickCalls();
			}
		}, 1, 1, TimeUnit.SECONDS);
	}

	/** The connector the Skype singleton made, for driving the peers' side. */
	public static LinuxConnector current() {
		return current;
	}

	@Override
	protected boolean platform_isSkypeSupported() {
		return true;
	}

	@Override
	protected boolean platform_isSkypeInstalled() {
		return true;
	}

	@Override
	protected boolean platform_isSkypeRunning() {
		return running;
	}

	@Override
	protected boolean platform_isSkypeAvailable() {
		return running;
	}

	/** Nothing to load: the client is in this process. */
	@Override
	protected void platform_initialise() throws SkypeException {
		values.put("APPLICATION", applicationName);
	}

	@Override
	protected void platform_tearDown() throws SkypeException {
		events.shutdown();
	}

	/** Skype starts, and takes a connection asked for before it ran, as the desktop client does. */
	@Override
	protected synchronized void platform_launchSkype() throws SkypeException {
		boolean starting = !running;
		running = true;
		if (starting && connectRequested) {
			platform_connect();
		}
	}

	/** Connects at once when Skype runs; else the connection waits for its launch. */
	@Override
	protected synchronized void platform_connect() throws SkypeException {
		connectRequested = true;
		if (!running) {
			return;
		}
		events.execute(new Runnable() {
			public void run() {
				connectedToSkype();
			}
		});
	}

	@Override
	protected void platform_disconnect() throws SkypeException {
		connectRequested = false;
		disconnectedFromSkype();
	}

	@Override
	protected String platform_sendCommand(int requestId, String commandLine) throws SkypeException {
		String command = commandLine.substring(commandLine.indexOf(' ') + 1);
		synchronized (this) {
			return "#" + requestId + " " + answer(command);
		}
	}

	/** A friend (or anyone) writes to the signed-in user in their one-to-one chat. */
	public synchronized void peerSays(String peer, String body) {
		String chat = findOrCreateChat(peer);
		notifyLater("CHATMESSAGE " + addMessage(chat, peer, body, "RECEIVED") + " STATUS RECEIVED");
	}

	/** A peer calls the signed-in user; the call rings until answered or ended. */
	public synchronized int peerCalls(String peer) {
		int call = newCall(peer, 0, "INCOMING_P2P", "RINGING");
		notifyLater("CALL " + call + " STATUS RINGING");
		return call;
	}

	private String answer(String command) {
		String[] words = command.split(" ");
		String verb = words[0];
		if (verb.equals("PING")) {
			return "PONG";
		}
		if (verb.equals("PROTOCOL")) {
			return command;
		}
		if (verb.equals("GET")) {
			String rest = command.substring(4).trim();
			String value = get(rest);
			return value == null ? "ERROR 7 GET: invalid WHAT" : rest + " " + value;
		}
		if (verb.equals("SET")) {
			return set(command.substring(4));
		}
		if (verb.equals("SEARCH")) {
			return search(words[1]);
		}
		if (verb.equals("CHAT") && words.length > 2 && words[1].equals("CREATE")) {
			List<String> members = new ArrayList<String>();
			members.add(handle);
			for (String member : command.substring(12).split(", ")) {
				members.add(member);
			}
			String chat = findOrCreateChat(members.toArray(new String[0]));
			return "CHAT " + chat + " STATUS " + values.get("CHAT " + chat + " STATUS");
		}
		if (verb.equals("CHATMESSAGE")) {
			String chat = words[1];
			if (!chats.containsKey(chat)) {
				return "ERROR 105 Invalid chat name";
			}
			final String message = addMessage(chat, handle, command.substring(13 + chat.length()), "SENDING");
			// Sent a moment after this answer, which the client must have taken first: a notice
			// before it makes the client add its own line again, as one sent from elsewhere.
			events.schedule(new Runnable() {
				public void run() {
					synchronized (LinuxConnector.this) {
						values.put("CHATMESSAGE " + message + " STATUS", "SENT");
						notifyLater("CHATMESSAGE " + message + " STATUS SENT");
					}
				}
			}, 500, TimeUnit.MILLISECONDS);
			return "CHATMESSAGE " + message + " STATUS SENDING";
		}
		if (verb.equals("CALL")) {
			String[] targets = command.substring(5).split(", ");
			int conference = targets.length > 1 ? nextId : 0;
			int first = 0;
			for (String target : targets) {
				int call = newCall(target, conference, "OUTGOING_P2P", "UNPLACED");
				first = first == 0 ? call : first;
				for (String status : new String[] {"ROUTING", "RINGING", "INPROGRESS"}) {
					changeCall(call, "STATUS", status);
				}
			}
			return "CALL " + first + " STATUS UNPLACED";
		}
		if (verb.equals("CREATE") && words[1].equals("MENU_ITEM")) {
			return "MENU_ITEM " + words[2] + " CREATED";
		}
		return "ERROR 2 Unknown command";
	}

	/** Answers "GET ..." from the state; null when there is no such object or property. */
	private String get(String what) {
		String[] words = what.split(" ");
		if (words[0].equals("CURRENTUSERHANDLE")) {
			return handle;
		}
		if (words[0].equals("USER") && words.length == 3) {
			if (words[2].equals("ONLINESTATUS")) {
				return words[1].equals(handle) ? values.get("USERSTATUS")
						: friends.containsKey(words[1]) ? friends.get(words[1]) : "UNKNOWN";
			}
			return words[2].equals("DISPLAYNAME") || words[2].equals("FULLNAME") ? words[1] : null;
		}
		if (words[0].equals("CHAT") && words.length == 3 && words[2].equals("MEMBERS")) {
			List<String> members = chats.get(words[1]);
			return members == null ? null : join(members, " ");
		}
		if (words[0].equals("CHAT") && words.length == 3 && words[2].equals("CHATMESSAGES")) {
			List<String> messages = new ArrayList<String>();
			for (String key : values.keySet()) {
				if (key.endsWith(" CHATNAME") && values.get(key).equals(words[1])) {
					messages.add(key.split(" ")[1]);
				}
			}
			return join(messages, ", ");
		}
		return values.get(what);
	}

	private String set(String what) {
		String[] words = what.split(" ");
		if (words.length == 2) {
			values.put(words[0], words[1]);
			notifyLater(what);
			return what;
		}
		if (words[0].equals("CHATMESSAGE") && words[2].equals("SEEN")) {
			values.put("CHATMESSAGE " + words[1] + " STATUS", "READ");
			return "CHATMESSAGE " + words[1] + " STATUS READ";
		}
		if (words[0].equals("CALL") && values.containsKey("CALL " + words[1] + " STATUS")) {
			if (words[2].equals("SEEN")) {
				return "CALL " + words[1] + " SEEN TRUE";
			}
			changeCall(Integer.parseInt(words[1]), words[2], words[3]);
			return what;
		}
		return "ERROR 7 SET: invalid WHAT";
	}

	private String search(String what) {
		if (what.equals("FRIENDS")) {
			return "USERS " + join(new ArrayList<String>(friends.keySet()), ", ");
		}
		List<String> found = new ArrayList<String>();
		for (String chat : chats.keySet()) {
			boolean missed = false;
			for (String key : values.keySet()) {
				missed |= key.endsWith(" CHATNAME") && values.get(key).equals(chat)
						&& "RECEIVED".equals(values.get(key.replace(" CHATNAME", " STATUS")));
			}
			if (what.equals("ACTIVECHATS") || (what.equals("MISSEDCHATS") && missed)) {
				found.add(chat);
			}
		}
		return what.endsWith("CHATS") ? "CHATS " + join(found, ", ") : "ERROR 2 Unknown command";
	}

	private String findOrCreateChat(String... others) {
		List<String> members = new ArrayList<String>();
		members.add(handle);
		for (String other : others) {
			if (!members.contains(other)) {
				members.add(other);
			}
		}
		for (Map.Entry<String, List<String>> chat : chats.entrySet()) {
			if (chat.getValue().equals(members)) {
				return chat.getKey();
			}
		}
		String chat = "#" + handle + "/$" + members.get(members.size() - 1) + ";" + Integer.toHexString(nextId++);
		chats.put(chat, members);
		values.put("CHAT " + chat + " STATUS", members.size() > 2 ? "MULTI_SUBSCRIBED" : "DIALOG");
		values.put("CHAT " + chat + " ACTIVITY_TIMESTAMP", Long.toString(System.currentTimeMillis() / 1000));
		return chat;
	}

	private String addMessage(String chat, String from, String body, String status) {
		String message = Integer.toString(nextId++);
		String now = Long.toString(System.currentTimeMillis() / 1000);
		values.put("CHATMESSAGE " + message + " CHATNAME", chat);
		values.put("CHATMESSAGE " + message + " FROM_HANDLE", from);
		values.put("CHATMESSAGE " + message + " BODY", body);
		values.put("CHATMESSAGE " + message + " TIMESTAMP", now);
		values.put("CHATMESSAGE " + message + " TYPE", "SAID");
		values.put("CHATMESSAGE " + message + " STATUS", status);
		values.put("CHAT " + chat + " ACTIVITY_TIMESTAMP", now);
		return message;
	}

	private int newCall(String peer, int conference, String type, String status) {
		int call = nextId++;
		values.put("CALL " + call + " STATUS", status);
		values.put("CALL " + call + " TYPE", type);
		values.put("CALL " + call + " PARTNER_HANDLE", peer);
		values.put("CALL " + call + " CONF_ID", Integer.toString(conference));
		values.put("CALL " + call + " CONF_PARTICIPANTS_COUNT", "1");
		values.put("CALL " + call + " CONF_PARTICIPANT 0", peer + " " + type + " " + status + " " + peer);
		values.put("CALL " + call + " DURATION", "0");
		return call;
	}

	private void changeCall(int call, String property, String value) {
		values.put("CALL " + call + " " + property, value);
		notifyLater("CALL " + call + " " + property + " " + value);
	}

	/** Adds a second to each call in progress, as the client reports its duration. */
	private synchronized void tickCalls() {
		for (String key : new ArrayList<String>(values.keySet())) {
			if (key.startsWith("CALL ") && key.endsWith(" STATUS") && values.get(key).equals("INPROGRESS")) {
				int call = Integer.parseInt(key.split(" ")[1]);
				changeCall(call, "DURATION", Integer.toString(Integer.parseInt(values.get("CALL " + call + " DURATION")) + 1));
			}
		}
	}

	private void notifyLater(final String notification) {
		if (!isConnected()) {
			return;
		}
		events.execute(new Runnable() {
			public void run() {
				notificationHandler.handleNotification(notification);
			}
		});
	}

	private static String join(List<String> parts, String separator) {
		StringBuilder joined = new StringBuilder();
		for (String part : parts) {
			joined.append(joined.length() == 0 ? "" : separator).append(part);
		}
		return joined.toString();
	}
}
