/*
 * Fetches and caches server data for a CommunityCanvas client, and also sends invite SMS messages.
 * run() either performs the request whose op code sits in pendingAction or sends an invite, and
 * reports the outcome through client.errorCode and flags. A request GETs /jk/<name>.aspx with a
 * query string from one of two hosts. The reply is either stored whole, with login credentials, in
 * a record store keyed by client.tid, or kept as lastResponse. The cached text has sections
 * "sN=[...]" holding '|'-separated entries of '+'-separated items; loadSection, then
 * selectSegment, then getItemName or parseItemInfo must be called in that order, since each reads
 * the slice the previous one left in a shared field.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameNetwork implements Runnable {

	/**
	 * Whole data text as UTF-8 bytes, read by loadSection; replaced by the cached record, the
	 * built-in default, or any reply starting with 's'.
	 */
	private byte all[] = null;
	/**
	 * Filled by loadSection and read by selectSegment, so loadSection must run first.
	 */
	private byte section[] = null;
	/**
	 * Filled by selectSegment and read by getItemBytes.
	 */
	private byte line[] = null;
	/**
	 * Last item slice built by getItemBytes, which also returns it.
	 */
	private byte field[] = null;
	/**
	 * hosts[hostIndex] is the host connected to, while hosts[0] is always sent as the
	 * X-Online-Host header.
	 */
	String hosts[] = new String[2];
	private RecordStore store;
	/**
	 * Record 2 split on '|', so it holds login name and password in that order; becomes null if
	 * that parse fails.
	 */
	String cachedFields[] = new String[2];
	/**
	 * Text of record 3, which saveRecord writes as "1" or "0" after an upload; "0" when the record
	 * is absent.
	 */
	String lastStatus = "0";

	String invitePhone;
	String inviteMessage;

	private String responseText;

	private String storeNamePrefix = "ko_rms";

	String targetId = "";

	private String userAccount = "";

	private String lastResponse;

	String loginName = "";
	String loginPassword = "";
	String terminalId = "";
	String registerName = "";
	String registerPassword = "";
	String passwordConfirm = "";

	String nickname = "";

	HttpConnection httpConnection = null;
	private HttpConnection picConnection = null;
	DataInputStream responseStream = null;
	private DataInputStream picStream = null;

	/**
	 * Raw body of the latest requestUrl call; copied into all when the reply starts with 's'.
	 */
	private byte[] responseBytes;

	/**
	 * Starts at 1 and is set to 0 after any exception on the first attempt, staying 0 for later
	 * requests.
	 */
	int hostIndex = 1;
	Image picture;
	String answer = "";

	private CommunityCanvas client;

	/**
	 * Op code that run() passes to performRequest while client.busy is set.
	 */
	int pendingAction;

	/**
	 * Opens the existing store without creating it, so it throws when nothing has been cached yet.
	 * Record 1 is returned as the data, record 2 becomes cachedFields, and the optional record 3
	 * becomes lastStatus.
	 */
	private byte[] loadCachedData() throws RecordStoreNotFoundException,
			RecordStoreFullException, RecordStoreException,
			InvalidRecordIDException, UnsupportedEncodingException {
		byte[] data = null;

		store = RecordStore.openRecordStore(storeNamePrefix
				+ client.tid, false);

		data = store.getRecord(1);
		byte[] temp = store.getRecord(2);

		// Record 3 only exists after saveRecord has run, so its absence or any decode failure
		// falls back to "0".
		try {
			byte[] status = store.getRecord(3);
			String s = new String(status, 0, status.length, "UTF-8");

			lastStatus = s;
		} catch (Exception ex) {
			lastStatus = "0";
		}

		cachedFields = parseCachedFields(temp);

		store.closeRecordStore();

		return data;
	}

	/**
	 * Game type 1 uses SmsSender and every other type uses InviteSmsSender. ok is set before the
	 * send so that any exception thrown by the send turns the result back to false.
	 */
	private boolean sendInvite() {
		boolean ok = false;

		if (client.gameType != 1) {

			InviteSmsSender sender = new InviteSmsSender();

			try {

				ok = true;
				sender.send(invitePhone, inviteMessage);
			} catch (Exception e) {
				ok = false;
			}
		} else {

			SmsSender sender = new SmsSender();
			try {

				ok = true;

				sender.sendSms(invitePhone, inviteMessage);
			} catch (Exception e) {
				ok = false;
			}
		}

		return ok;
	}

	/**
	 * Opens the store without creating it, so this requires performRequest to have cached a data
	 * reply first. With three records the third is overwritten; otherwise the data is appended as
	 * the next record, which loadCachedData reads as record 3.
	 */
	private void saveRecord(byte[] data)
			throws RecordStoreNotFoundException, RecordStoreFullException,
			RecordStoreException, InvalidRecordIDException {

		store = RecordStore.openRecordStore(storeNamePrefix + client.tid,
				false);

		if (store.getNumRecords() == 3) {
			store.setRecord(3, data, 0, data.length);
		} else {
			store.addRecord(data, 0, data.length);
		}

		store.closeRecordStore();
	}

	/**
	 * Decodes UTF-8 and splits on '|', so "bob|pw" gives {"bob", "pw"}; any failure yields null
	 * instead of an array.
	 */
	private String[] parseCachedFields(byte temp[])
			throws UnsupportedEncodingException {

		String result[] = null;
		String s;
		try {
			s = new String(temp, 0, temp.length, "UTF-8");
			result = splitString(s, "|");
		} catch (Exception ex) {
			result = null;
		}

		return result;
	}

	/**
	 * Reads at most 40 bytes of the resource in one read, decodes them with the platform default
	 * encoding, and splits on '|'. A missing resource, or a read that returns -1, throws inside
	 * the try and falls back to the two built-in hosts.
	 */
	private String[] loadHosts() {
		String result[] = new String[2];

		// read the server hosts from the resource, with built-in defaults
		try {
			DataInputStream dis = new DataInputStream(getClass()
					.getResourceAsStream("/h.ko"));

			byte[] buf = new byte[40];
			int wei = dis.read(buf);

			String tempy = new String(buf, 0, wei);

			result = splitString(tempy, "|");

		} catch (Exception ex) {
			result[0] = "203.0.113.10";
			result[1] = "10.0.0.172:80";

		}

		return result;
	}

	/**
	 * Hosts are loaded before anything else. The cached data is then tried, and any failure,
	 * including a store that does not exist yet, installs the built-in data text instead.
	 */
	public GameNetwork(CommunityCanvas client) {

		hosts = loadHosts();
		this.client = client;

		// Gives both cached fields a non-null value before the store is read, in case reading
		// fails before record 2 is parsed.
		for (int i = 0; i < 2; i++) {
			cachedFields[i] = "";
		}

		try {

			byte data[] = loadCachedData();
			responseText = new String(data, 0, data.length, "UTF-8");

			if (data != null) {
				all = new byte[data.length];
				all = data;
			}
		} catch (Exception e) {

			try {

				// Default data in the same "sN=[entries|]" layout that loadSection parses.
				responseText = "s0=[0|0|0|]s1=[\u597d\u6e38\u620f,\u6211\u9876\uff01(0)+++\u5dee\u6e38\u620f,\u6211\u8e29\uff01(0)|\u70b9\u51fb\u83b7\u53d6\u6700\u65b0\u8bc4\u8bba|0|0|0|0|0|]s2=[\u5251\u8776II{I:80}+\u6b66\u4fa0\u7ecf\u5178\u4e4b\u4f5c\u300a\u5251\u8776\u300b|\u5f11\u5929\u5251\u4f20\u8c6a\u534e\u7248{I:79}+09\u76db\u590f\u8d85\u4eba\u6c14RPG|3D\u9ec4\u6cc9\u9053{I:40}+2007\u76db\u590f\u4e4b\u9645\u9707\u64bc|\u5251\u96ea{I:78}+\u7ea2\u5c18\u4fd7\u4e16\u60c5\uff0c\u5251\u5bd2\u9547\u4e5d|\u661f\u9645{I:69}+2008\u7ecf\u5178\u98de\u884c\u5c04\u51fb|RPG\u4e71\u4e16\u4e09\u56fd{I:86}+09\u5e74RPG\u5de8\u8457\uff0c\u6c14|\u6c34\u6d52\u65e0\u53cc{I:101}+\u62f3\u6253\u848b\u95e8\u795e\uff0c\u811a\u8e22\u897f\u95e8|\u53cd\u6050\u7279\u8b663{I:95}+\u661f\u6cb3\u9500\u91cf\u699c\u51a0\u519b\u4f5c\u54c1\u2014|\u5200\u9b42{I:103}+\u683c\u6597\u6e38\u620f\u4e0d\u9002\u5408\u624b\u673a\uff1f|\u5ba0\u7269\u738b\u56fd3-\u91d1{I:100}+\u661f\u6cb3\u4e92\u52a8\u5ba0\u7269\u7cfb\u5217\u7a81\u7834|]s3=[\u5251\u8776{I:74}+\u9876(95)|\u72ec\u6b65\u6b66\u6797{I:2}+\u9876(50)|\u5f11\u5929\u5251\u4f20\u8c6a\u534e\u7248{I:79}+\u9876(42)|RPG\u4e71\u4e16\u4e09\u56fd{I:86}+\u9876(41)|\u5251\u96ea{I:78}+\u9876(37)|\u5251\u8776II{I:80}+\u9876(24)|3D\u9ec4\u6cc9\u9053{I:40}+\u9876(22)|\u5f02\u4ed9\u5f55\u4e4b\u5929\u4e4b\u7f18{I:64}+\u9876(22)|\u733f\u4eba\u6b66\u58eb{I:85}+\u9876(22)|\u9057\u5931\u90e8\u843d{I:68}+\u9876(21)|]s4=[\u5c01\u795e\u4e4b\u5c11\u5e74\u59dc\u5b50\u7259{I:142}+8-7|\u9ec4\u98de\u9e3f\u4e4b\u674e\u8fde\u6770\u6b63\u5f0f\u7248{I:143}+8-7|\u771f\u4e09\u56fd\u4e4b\u65e0\u53cc\u6218\u8bb0{I:144}+8-7|\u6c38\u8fdc\u7684\u8d85\u7ea7\u739b\u4e3d{I:145}+8-7|\u5251\u4fa0\u60c5\u7f18--\u95ef\u5173\u897f{I:137}+8-6|\u6c38\u8fdc\u7684\u9b42\u6597\u7f57{I:138}+8-6|\u6597\u5730\u4e3b\u4e4b\u7fa4\u96c4\u620f\u8c82\u8749{I:139}+8-6|\u523a\u5ba22{I:140}+8-6|\u76d7\u5893-\u9b3c\u5439\u706f{I:141}+8-6|\u4e03\u754c\u4f20\u8bf4-\u96c4\u9738\u516d\u9662{I:132}+8-5|]s5=[\u5251\u8776II{I:80}+\u6b66\u4fa0\u7ecf\u5178\u4e4b\u4f5c\u300a\u5251\u8776\u300b|\u5f11\u5929\u5251\u4f20\u8c6a\u534e\u7248{I:79}+09\u76db\u590f\u8d85\u4eba\u6c14RPG|3D\u9ec4\u6cc9\u9053{I:40}+2007\u76db\u590f\u4e4b\u9645\u9707\u64bc|\u5251\u8776{I:74}+\u4e00\u67c4\u5251\uff0c\u4e00\u6bb5\u60c5..\u638c|\u5251\u96ea{I:78}+\u7ea2\u5c18\u4fd7\u4e16\u60c5\uff0c\u5251\u5bd2\u9547\u4e5d|\u661f\u9645{I:69}+2008\u7ecf\u5178\u98de\u884c\u5c04\u51fb|RPG\u4e71\u4e16\u4e09\u56fd{I:86}+09\u5e74RPG\u5de8\u8457\uff0c\u6c14|\u8d85\u9177\u624b\u673a\u6f2b\u753b-\u9b54\u5c4f{I:81}+\u8d85\u9177\u624b\u673a\u770b\u6fc0\u60c5\u52a8\u611f\u6f2b|\u6c34\u6d52\u65e0\u53cc{I:101}+\u62f3\u6253\u848b\u95e8\u795e\uff0c\u811a\u8e22\u897f\u95e8|\u53cd\u6050\u7279\u8b663{I:95}+\u661f\u6cb3\u9500\u91cf\u699c\u51a0\u519b\u4f5c\u54c1\u2014|]";

				all = responseText.getBytes("UTF-8");
			} catch (Exception ej) {
				ej.printStackTrace();
			}
		}
	}

	/**
	 * Sets the values that ops 3 to 7 and 18 put in their query strings.
	 */
	public final void setGameAndUser(String gid, String name) {
		targetId = gid;
		userAccount = name;
	}

	/**
	 * Trimmed text of the last reply that started with neither 's' nor '<'; "" once a request has
	 * begun.
	 */
	public final String getLastResponse() {
		return lastResponse;
	}

	/**
	 * Builds a file name and query string for op, then sends the request and maps the reply onto
	 * client.errorCode, returning true on success. Input checks fail with a code before any
	 * connection is made. Ops 11 to 17 return from their own reply handlers. Other ops reach the
	 * shared end, where any reply other than "0" or "" counts as success and may chain further
	 * requests.
	 */
	private boolean performRequest(int op) {

		String keyword = "";
		String filename = "";

		// Clears the previous reply so a failed or data-carrying request leaves "" rather than
		// stale text.
		lastResponse = "";

		if (op == 0) {

			keyword = "?un=" + loginName;
			keyword += ("&pa=" + loginPassword);
			keyword += ("&tid=" + terminalId);
			filename = "dl";

			// Checked after the query is built; an empty name or password gives code 5 with no
			// request sent.
			if (loginName.equals("") || loginPassword.equals("")) {
				client.errorCode = 5;
				return false;
			}

		} else if (op == 1) {

			keyword = "?tid=" + terminalId;
			filename = "dl";

		} else if (op == 2) {

			keyword = "?un=" + registerName;
			keyword += ("&pa=" + registerPassword);
			keyword += ("&nc=" + nickname);
			keyword += ("&tid=" + terminalId);
			filename = "zc";

			if (registerName.equals("") || registerPassword.equals("")
					|| nickname.equals("")) {
				client.errorCode = 7;

				return false;
			}

			// Each value must be at least two characters, so a one-letter nickname such as "a"
			// gives code 0x23 (35).
			if (registerName.length() <= 1 || registerPassword.length() <= 1
					|| nickname.length() <= 1) {
				client.errorCode = 0x23;

				return false;
			}

			if (!registerPassword.equals(passwordConfirm)) {
				client.errorCode = 8;

				return false;
			}
		} else if (op == 3) {

			filename = "dw";
			keyword = "?gid=" + targetId;

		} else if (op == 4) {
			keyword = "?gid=" + targetId;
			filename = "Game";

		} else if (op == 5) {
			keyword = "?gid=" + targetId;
			filename = "gd";
		} else if (op == 6) {
			keyword = "?uid=" + targetId;
			filename = "user";
		} else if (op == 7) {
			keyword = "?user=" + userAccount;
			keyword += ("&gid=" + targetId);
			keyword += ("&ty=d");
			filename = "dg";
		} else if (op == 11) {
			filename = "rjh";
			keyword = "?mob=" + client.accountName;

		} else if (op == 12) {
			filename = "jh";
			keyword = "?mob=" + client.accountName;
			keyword += ("&jm=" + client.activationCode);

		} else if (op == 0x0d) {
			filename = "pw";
			keyword = "?mob=" + client.accountName;

		} else if (op == 0x0e) {
			filename = "hd";
			keyword = "?mob=" + client.accountName;
			keyword += ("&qu=");
			keyword += ("&an=");
		} else if (op == 0x0f) {
			filename = "zcl";
			String ques = "";
			String ans = "";

			// If encoding fails, ques and ans stay empty; the length check below still tests the
			// raw field texts.
			try {
				ques = UrlEncoder.encode(client.questionField.getString(),
						"UTF-8");
				ans = UrlEncoder.encode(client.answerField.getString(), "UTF-8");

			} catch (UnsupportedEncodingException e) {
			}

			keyword = "?mob=" + client.accountName;
			keyword += ("&qu=" + ques);
			keyword += ("&an=" + ans);

			if (client.questionField.getString().length() < 1
					|| client.answerField.getString().length() < 1) {
				client.errorCode = 27;

				return false;
			}
		} else if (op == 16) {

			filename = "hd";

			// The question and the answer are replaced in their fields by their URL-encoded forms,
			// not copied.
			try {
				client.securityQuestion = UrlEncoder.encode(
						client.securityQuestion, "UTF-8");
				answer = UrlEncoder.encode(answer, "UTF-8");

			} catch (UnsupportedEncodingException e) {
			}

			keyword = "?mob=" + client.accountName;
			keyword += ("&qu=" + client.securityQuestion);
			keyword += ("&an=" + answer);

		} else if (op == 17) {

			// Takes item 0 of the first entry in section s9 and sends the second half of its
			// "{a:b}" tag, so "{I:80}" sends user=80.
			filename = "bj";
			loadSection("s9");
			selectSegment(0);

			String[] fields = parseItemInfo(0);

			keyword = "?user=" + fields[1];
			keyword += ("&tid=" + client.tid);

		} else if (op == 18) {

			keyword = "?user=" + userAccount;
			keyword += ("&gid=" + targetId);
			keyword += ("&ty=c");
			filename = "dg";
		}

		String output = "";
		try {
			try {
				// One retry on host 1 when the reply looks like markup. Any exception switches to
				// host 0 for this retry and for later calls; if that retry also throws, the outer
				// catch gives code 3.
				output = requestUrl(filename, keyword, hostIndex);

				// retry once on the same host when an HTML/XML page came back
				if (hostIndex == 1 && output.startsWith("<")) {
					output = requestUrl(filename, keyword, hostIndex);
				}

			} catch (Exception e) {
				hostIndex = 0;
				output = requestUrl(filename, keyword, hostIndex);
			}

			// Markup still present after the retry means no usable reply and gives code 3.
			if (output.startsWith("<?xml") || output.startsWith("<")) {
				client.errorCode = 3;

				return false;
			}

			// Upload result: "0", "1" and "2" give codes 46 to 48, and anything else gives 49. The
			// uploaded flag is then stored as record 3, which loadCachedData reads back as
			// lastStatus.
			if (op == 17) {
				if (output.equals("0")) {
					client.errorCode = 46;
					client.uploaded = true;
					client.gameBeaten = false;
				} else if (output.equals("1")) {
					client.errorCode = 47;
				} else if (output.equals("2")) {
					client.errorCode = 48;
				} else {
					client.errorCode = 49;
				}

				// client.uploaded may already be true from an earlier upload, in which case "1" is
				// written even when this reply is not "0".
				if (client.uploaded) {
					saveRecord("1".getBytes());
				} else {
					saveRecord("0".getBytes());
				}

				return true;
			}

			if (op == 0x0f) {

				if (output.equals("1")) {
					client.errorCode = 29;
				} else if (output.equals("2")) {
					client.errorCode = 28;
				} else {
					client.errorCode = 26;
				}

				return true;
			}

			// For ops 14 and 16, "0", "1" and "2" are status codes and any other reply is payload:
			// the security question for 14, or the recovered password for 16.
			if (op == 0x0e || op == 16) {

				if (output.equals("0")) {
					client.errorCode = 30;
				} else if (output.equals("1")) {
					client.errorCode = 31;
				} else if (output.equals("2")) {
					client.errorCode = 32;
				} else {
					if (op == 0x0e) {
						client.securityQuestion = output;
						client.errorCode = 33;
					} else {
						client.errorCode = 34;
						client.recoveredPassword = output;
					}
				}

				return true;
			}

			// Replies outside "0" to "7" leave errorCode unchanged but still return true.
			if (op == 11) {
				if (output.equals("0")) {
					client.errorCode = 13;
				} else if (output.equals("1")) {
					client.errorCode = 14;
				} else if (output.equals("2")) {
					client.errorCode = 15;
				} else if (output.equals("3")) {
					client.errorCode = 16;
				} else if (output.equals("4")) {
					client.errorCode = 17;
				} else if (output.equals("5")) {
					client.errorCode = 18;
				} else if (output.equals("6")) {
					client.errorCode = 44;
				} else if (output.equals("7")) {
					client.errorCode = 45;
				}

				return true;
			}

			if (op == 12) {
				if (output.equals("0")) {
					client.errorCode = 22;
				} else if (output.equals("1")) {
					client.errorCode = 23;
				} else if (output.equals("2")) {
					client.errorCode = 24;
				} else if (output.equals("3")) {
					client.errorCode = 25;
				}

				return true;
			}

			// Note that reply "4" maps to 42 and "3" to 43.
			if (op == 13) {
				if (output.equals("0")) {
					client.errorCode = 19;
				} else if (output.equals("1")) {
					client.errorCode = 20;
				} else if (output.equals("2")) {
					client.errorCode = 21;
				} else if (output.equals("4")) {
					client.errorCode = 42;
				} else if (output.equals("3")) {
					client.errorCode = 43;
				}

				return true;
			}

			// A second GET fetches the image from pic.aspx on the current host. Any failure,
			// including an unknown length of -1 making the array throw, leaves picture null. The
			// text reply then continues to the checks below.
			if (op == 3) {

				byte[] reply;
				Image pic = null;

				try {

					picture = null;
					keyword = targetId;
					int wei = hostIndex;
					pic = null;
					picStream = null;
					keyword = "?gid=" + keyword;
					picConnection = null;
					picConnection = (HttpConnection) Connector
							.open("http://" + hosts[wei] + "/jk/pic.aspx"
									+ keyword);
					picConnection.setRequestProperty("X-Online-Host", hosts[0]);

					picStream = picConnection.openDataInputStream();
					int size = (int) picConnection.getLength();
					reply = new byte[size];
					picStream.readFully(reply);

					pic = Image.createImage(reply, 0, reply.length);

					picStream.close();
					picConnection.close();

					picture = pic;

				} catch (Exception e) {
				}

			} else if (op == 2) {

				if (output.equals("0")) {
					client.errorCode = 9;

					return false;
				} else if (output.equals("1")) {
					client.errorCode = 10;

					return false;
				} else if (output.equals("2")) {
					client.errorCode = 11;

					return false;
				}

				client.errorCode = 12;
				loginName = registerName;
				loginPassword = registerPassword;

				client.loggingIn = true;

			}

			// A reply starting with 's' is a full data text. It replaces all, marks ops 0 and 2 as
			// logged in, and is cached together with the credentials.
			if (output.startsWith("s")) {

				all = null;
				all = new byte[responseBytes.length];
				all = responseBytes;

				if (op == 0 || op == 2) {
					client.loggedIn = true;
				}

				// Saved even when loginName is empty, in which case the stored text is just "|".
				String login = loginName + "|" + loginPassword;

				if (!loginName.equals("")) {
					client.accountName = loginName;
				}
				responseText = output;

				// record 1 holds the data, record 2 the login
				byte[] data = all;
				byte[] temp = login.getBytes();

				// The store is created here if absent. In a new store the two adds become records
				// 1 and 2, which is where loadCachedData and saveRecord expect them.
				store = RecordStore.openRecordStore(storeNamePrefix
						+ client.tid, true);

				if (store.getNumRecords() == 0) {
					store.addRecord(data, 0, data.length);
					store.addRecord(temp, 0, temp.length);
				} else {
					store.setRecord(1, data, 0, data.length);
					store.setRecord(2, temp, 0, temp.length);
				}

				store.closeRecordStore();

			} else if (!output.startsWith("<")) {

				lastResponse = output.trim();
			}
		} catch (Exception e) {
			e.printStackTrace();

			client.errorCode = 3;
			return false;
		}

		// Reached only by ops without an early return. A pending vote uses the name of item 0 in
		// the first s0 entry as targetId and runs op 18 when focusRow is 0, otherwise op 7. A
		// pending registration after a beaten game runs op 17, and op is reassigned so that the
		// upload's code is not overwritten by 2.
		if (!(output.equals("0") || output.equals(""))) {
			client.networkNoticeShown = true;

			if (client.votePending) {
				client.votePending = false;

				loadSection("s0");
				selectSegment(0);

				String itemName = getItemName(0);
				targetId = itemName;

				if (client.focusRow == 0) {
					performRequest(18);
				} else {
					performRequest(7);
				}

			}

			if (client.gameBeaten) {
				if (client.registering) {
					client.registering = false;
					performRequest(17);
					op = 17;
				}

			}

			if (op != 2 && op != 17) {
				client.errorCode = 2;
			}

			return true;
		}

		// A reply of "0" or "" reports code 1.
		client.errorCode = 1;
		return false;
	}

	private String requestUrl(String filename, String keyword, int hostIndex)
			throws IOException {
		String output = "";
		responseStream = null;
		httpConnection = null;

		httpConnection = (HttpConnection) Connector.open("http://"
				+ hosts[hostIndex] + "/jk/" + filename + ".aspx" + keyword);
		httpConnection.setRequestProperty("X-Online-Host", hosts[0]);
		httpConnection.setRequestProperty("Range", "bytes=30-100");
		System.out.println("http="
				+ httpConnection.getResponseCode());
		responseStream = httpConnection.openDataInputStream();
		responseBytes = new byte[(int) httpConnection.getLength()];
		responseStream.readFully(responseBytes);

		output = new String(responseBytes, 0, responseBytes.length, "UTF-8");

		responseStream.close();
		httpConnection.close();

		return output;
	}

	/**
	 * Splits the last reply on '+', so "a+b" gives {"a", "b"}.
	 */
	public final String[] parseLastResponse() {
		return splitString(lastResponse, "+");
	}

	// copies the bytes between "<type>=[" and the next ']' into section
	public final void loadSection(String type) {

		byte[] value = type.trim().getBytes();

		byte temp[] = new byte[all.length];
		int wei = 0;

		for (int i = 0; i < all.length; i++) {

			// Compares only the two bytes before '=' with the first two bytes of type, so type
			// must be two characters such as "s0". Copying starts at i+2 to skip "=[".
			if (all[i] == '=' && all[i - 1] == value[1] && all[i - 2] == value[0]) {

				// Example: "s0=[0|0|0|]" leaves section as "0|0|0|". With no closing ']' the
				// method falls through and section keeps whatever it held before.
				for (int j = i + 2; j < all.length; j++) {

					section = null;
					section = new byte[wei];

					if (all[j] == ']') {

						for (int c = 0; c < section.length; c++) {
							section[c] = temp[c];
						}

						return;
					}

					temp[wei] = all[j];
					wei++;

				}
			}

		}
	}

	// copies the '|'-separated entry with the given index of section into line
	public final void selectSegment(int id) {

		// Counts '|' until index id, then copies bytes up to the next '|'. For "a|b|c|" and id 1,
		// line becomes "b". An entry without a trailing '|' leaves line unchanged.
		int num = 0;
		int wei = 0;
		byte temp[] = new byte[all.length];

		for (int i = 0; i < section.length; i++) {

			if (id == num) {

				if (section[i] == '|') {
					line = null;
					line = new byte[wei];

					for (int j = 0; j < line.length; j++) {
						line[j] = temp[j];
					}

					break;
				}
				temp[wei] = section[i];
				wei++;
			} else {

				if (section[i] == '|') {
					num = num + 1;
				}
			}

		}
	}

	/**
	 * Collects the item's bytes after '{', skipping every '}', into a 50-byte buffer, then splits
	 * on ':'. Item "Name{I:80}" gives {"I", "80"}. With no '{', the array of two nulls is
	 * returned.
	 */
	public final String[] parseItemInfo(int p) {

		String result[] = new String[2];

		int wei = 0;
		byte[] temp = getItemBytes(p);
		byte[] temp2 = new byte[50];
		String s = null;

		for (int i = 0; i < temp.length; i++) {
			if (temp[i] == '{') {
				for (int j = i; j < temp.length - 1; j++) {
					if (temp[j + 1] != '}') {
						temp2[wei] = temp[j + 1];
						wei++;
					}
				}
			}
		}

		try {
			s = new String(temp2, 0, wei, "UTF-8");

			if (!s.equals("")) {
				result = splitString(s.trim(), ":");
			}
		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Returns the bytes before the first '{' or '+', so "Name{I:80}" gives "Name". If neither
	 * marker appears, the copied bytes after the loop are decoded instead.
	 */
	public final String getItemName(int p) {

		byte[] any = getItemBytes(p);
		byte temp[] = new byte[600];

		int wei = 0;

		for (int i = 0; i < any.length; i++) {
			if (any[i] == '{' || any[i] == '+') {
				try {
					return new String(temp, 0, i, "UTF-8");
				} catch (Exception ex) {
				}
			}

			temp[i] = any[i];
			wei = i;
		}

		try {
			return new String(temp, 0, wei, "UTF-8");
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Items within line are separated by '+'; counting '+' reaches item id, whose bytes are copied
	 * including the terminating '}' or '+'. For "A{I:1}+desc", id 0 gives "A{I:1}". Id 1 runs to
	 * the end and returns "desc" plus one extra byte, which is 0 from the new buffer. An item
	 * longer than 200 bytes overruns temp and throws.
	 */
	private byte[] getItemBytes(int id) {
		int num = 0;
		int wei = 0;
		byte temp[] = new byte[200];

		for (int i = 0; i < line.length; i++) {

			if (id == num) {
				temp[wei] = line[i];
				wei++;

				if (line[i] == '}' || line[i] == '+') {
					field = null;
					field = new byte[wei];

					for (int j = 0; j < field.length; j++) {
						field[j] = temp[j];
					}
					return field;
				}

			} else {

				if (line[i] == '+') {
					num = num + 1;
				}
			}
		}

		field = null;
		wei = wei + 1;
		field = new byte[wei];

		for (int k = 0; k < field.length; k++) {
			field[k] = temp[k];
		}

		return field;
	}

	/**
	 * Keeps empty pieces and always appends the remainder after the last delimiter, so "a|b|"
	 * gives {"a", "b", ""} and "" gives {""}.
	 */
	private static String[] splitString(String str, String delim) {

		Vector vec = new Vector();
		String result[];

		int ppt = str.indexOf(delim);
		String temp = "";

		while (ppt >= 0) {
			temp = str.substring(0, ppt);
			vec.addElement(temp);
			str = str.substring(ppt + delim.length());
			ppt = str.indexOf(delim);
		}

		vec.addElement(str);

		result = new String[vec.size()];

		if (vec.size() > 0) {
			for (int i = 0; i < vec.size(); i++) {
				result[i] = (String) vec.elementAt(i);
			}
		}

		return result;
	}

	/**
	 * A pending request takes priority over an invite; each flag is cleared once handled.
	 * lastActionTime is stamped even when neither flag is set.
	 */
	public final void run() {
		if (client.busy) {
			performRequest(pendingAction);

			client.busy = false;
		} else if (client.inviting) {
			if (sendInvite()) {
				client.errorCode = 40;
			} else {
				client.errorCode = 41;
			}
			client.inviting = false;
		}

		client.lastActionTime = System.currentTimeMillis();
	}
}
