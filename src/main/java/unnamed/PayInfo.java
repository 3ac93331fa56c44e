/*
 * Builds and runs a payment menu from server replies. getOnlyInstance fetches the top-level list
 * of pay categories; each entry becomes a PayInfo whose opeType, taken from its openType field,
 * decides what doMenuAction does when it is chosen: load a sub-list into a card window, fetch a
 * payment URL and open it, or ask the user for input and send a web pay request. Every exchange is
 * a MsgHandler send followed by a receive, and a failed send or null reply ends the action early.
 * The static lastOpenType carries the openType of the most recently parsed category into later
 * parsing and requests.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class PayInfo {
	/**
	 * Branch key for doMenuAction: 1 loads sub-entries, 2 and 123 fetch and open a URL, 3 shows a
	 * notice, 118 asks for input first, 119 loads entries for this type.
	 */
	private byte opeType = 1;	//	操作类型
	// 相关信息
	private int index;
	private String title;
	private String info;
	private String remark;
	private String type;
	private String processId;
	private String openType;
	private String defineId;
	/**
	 * Set by readPayInfoItem and read by readPayInfo and requestWebPay, so a category list must be
	 * parsed before those run; while it is null, readPayInfo's parseInt throws
	 * NumberFormatException.
	 */
	private static String lastOpenType;

	// 子项
	private Vector items;

	/**
	 * 请求分类支付
	 * 
	 * @return PayInfo
	 */
	public static PayInfo getOnlyInstance() {
		PacketBuffer in;
		if (!MsgHandler.send(MsgHandler.createPayTypesRequest())) {
			return null;
		}

		// 读取
		if ((in = MsgHandler.receive()) == null) {
			return null;
		}
		PayInfo payInfo = new PayInfo();
		payInfo.items = new Vector();
		// Reply layout: a leading int that is skipped, an item count, then that many key/value
		// tables.
		in.readInt(); // 0
		int size = in.readInt();
		Logger.log("PayInfo.getOnlyInstance() size = " + size);
		for (int i = 0; i < size; i++) {
			payInfo.items.addElement(readPayInfoItem(in));
		}

		return payInfo;
	}

	/**
	 * Returns false only when a network step of branches 1, 2 or 119 fails; every other branch
	 * reports true whatever its outcome.
	 */
	public final boolean doMenuAction() {
		Logger.log("PayInfo.doMenuAction() opeType = " + opeType);
		switch (opeType) {
		case 1:
			// 支付分类
			return loadPayInfos(processId);
		case 2:
			// 请求支付宝
			return doZhiFuBaoAction();
		case 3:
			UiHandler.openWarningDialog("Chức năng đang nghiên cứu!");
			break;
		case 118:
			// 网页请求充值
			requestWebPay(this.type);
			break;
		case 119:
			return loadPayInfosFor(this.processId, this.type);
		case 123:
			requestPayUrl(this.type);
			break;
		default:
			break;
		}
		return true;
	}

	// 请求支付宝充值
	private boolean doZhiFuBaoAction() {
		UiHandler.openWarningDialog((String) null);
		// The server answers this entry's index with a single URL string, which is opened as is.
		PacketBuffer send = MsgHandler.createZhiFuBaoRequest(this.index);
		if (!MsgHandler.send(send)) {
			return false;
		}
		PacketBuffer reply = MsgHandler.receive();
		if (reply == null) {
			return false;
		}
		String url = reply.readString();
		Logger.log("PayInfo.doZhiFuBaoAction() url = " + url);
		Logger.openUrl(url);
		return true;
	}

	/* 网页请求充值：先让用户输入，再发送请求 */
	private void requestWebPay(String type) {
		String money = "";
		// A null packet ends the action without sending; otherwise its two strings become the
		// first two request fields.
		PacketBuffer input = InputBox.readInput(InputBox.createPayInput(this.title, this.remark));
		if (input == null) {
			return;
		}
		PacketBuffer send = MsgHandler.createPayUrlRequest(input.readString(), input.readString(), this.defineId, type, lastOpenType);
		if (!MsgHandler.send(send)) {
			return;
		}
		PacketBuffer reply = MsgHandler.receive();
		if (reply == null) {
			return;
		}
		int result = reply.readInt();
		String message = reply.readString();
		// A result of 0 shows nothing; any other value shows the server's message.
		if (result != 0) {
			UiHandler.openWarningDialog(message);
		}
	}

	/**
	 * 读取其中一项的数据
	 */
	private static PayInfo readPayInfo(PacketBuffer in, String type) {
		PayInfo info = new PayInfo();
		Hashtable table = new Hashtable();
		// Reads a count-prefixed list of string key/value pairs; a repeated key keeps its last
		// value.
		int i = in.readInt();
		for (int i1 = 0; i1 < i; i1++) {
			table.put(in.readString(), in.readString());
		}

		// 解析
		info.defineId = (String) table.get("defineId");
		info.processId = (String) table.get("processId");

		info.type = type;
		Object tmpObj = table.get("isValid");

		info.title = (String) table.get("title");
		info.remark = (String) table.get("remark");
		Object tmpObj1 = table.get("gameMoney1");
		// money must be present and numeric, otherwise parseInt throws and the exception leaves
		// the whole list load.
		int gameMoney = Integer.parseInt((String) table.get("money"));
		info.openType = (String) table.get("openType");
		// Entries read while the last parsed category had openType 56 get 119, all others 118
		// (input, then web pay).
		if (Integer.parseInt(lastOpenType) == 56) {
			info.opeType = 119;
		} else {
			info.opeType = 118;
		}
		info.info = (String) table.get("info");
		Logger.log("openType=" + info.openType +" defineId="+info.defineId+" title="+info.title+" info="+info.info+"remark="+info.remark+"payInfo.processId"+info.processId);
		return info;
	}
	
	// 读取信息
	private static PayInfo readPayInfoItem(PacketBuffer in) {
		PayInfo info = new PayInfo();
		Hashtable table = new Hashtable();
		int i = in.readInt();
		for (int i1 = 0; i1 < i; i1++) {
			table.put(in.readString(), in.readString());
		}

		// 解析
		info.title = (String) table.get("title");
		info.type = (String) table.get("type");
		info.processId = (String) table.get("processId");
		info.openType = (String) table.get("openType");
		// Worked mapping: "56" gives 119; any other value is used as the branch number directly,
		// so "2" selects doZhiFuBaoAction and "123" requestPayUrl; values outside -128..127 or
		// non-numeric make Byte.parseByte throw NumberFormatException.
		if (Integer.parseInt(info.openType) == 56) {
			info.opeType = 119;
		} else {
			info.opeType = Byte.parseByte(info.openType);
		}
		info.info = info.type;
		// Overwritten by every item, so after a list is read it holds the last item's openType.
		lastOpenType = info.openType;
		Logger.log("openType=" + info.openType + " id=" + info.index + " title=" + info.title + " processId=" + info.processId + " type=" + info.type);
		return info;
	}

	/* 请求支付地址 */

	private boolean requestPayUrl(String type) {

		PacketBuffer send = MsgHandler.createPayUrlRequest("", "", this.defineId, type, this.openType);
		if (!MsgHandler.send(send)) {
			return false;
		}
		PacketBuffer reply = MsgHandler.receive();
		if (reply == null) {
			return false;
		}

		// Reply layout: result int, message, then on success an int that is only printed, a field
		// count and that many key/value pairs, of which the url value is opened.
		int result = reply.readInt();	// result
		System.out.println(" result = "+result);
		String message = reply.readString(); // msg
		if (result != 0) {
			UiHandler.openWarningDialog(message);
			return false;
		}

		// 解析url
		System.out.println("*******" + reply.readInt());
		int FieldCount = reply.readInt(); // 字段数
		Hashtable ArrtVal = new Hashtable();
		for (int index = 0; index < FieldCount; index++) {
			ArrtVal.put(reply.readString(), reply.readString());
		}
		String payURL = (String) ArrtVal.get("url");
		System.out.println("***********payURL=" +  payURL);

		// 打开连接
		Logger.openUrl(payURL);
		return true;
	}

	private static boolean loadPayInfos(String processId) {
		PacketBuffer send = MsgHandler.createPayInfoRequest(processId);
		if (!MsgHandler.send(send)) {
			return false;
		}

		PacketBuffer reply = MsgHandler.receive();
		if (reply == null) {
			return false;
		}
		// The container only carries the parsed items to the card window; its own fields stay at
		// their defaults.
		PayInfo tmpPayInfo = new PayInfo();
		tmpPayInfo.items = new Vector();
		reply.readInt(); // 0
		int size = reply.readInt();
		String[] types = new String[size];
		for (int i = 0; i < size; i++) {
			tmpPayInfo.items.addElement(readPayInfoItem(reply));
			types[i] = tmpPayInfo.type;
		}
System.out.println(types);

		// 显示
		UiHandler.openCardWindow(tmpPayInfo);

		return true;
	}

	private static boolean loadPayInfosFor(String processId, String type) {
		PacketBuffer send = MsgHandler.createPayInfoRequest(processId);
		if (!MsgHandler.send(send)) {
			return false;
		}

		PacketBuffer reply = MsgHandler.receive();
		if (reply == null) {
			return false;
		}
		PayInfo tmpPayInfo = new PayInfo();
		tmpPayInfo.items = new Vector();
		reply.readInt(); // 0
		int size = reply.readInt();
		for (int i = 0; i < size; i++) {
			tmpPayInfo.index = i;
			tmpPayInfo.items.addElement(readPayInfo(reply, type));
		}

		// 显示
		UiHandler.openCardWindow(tmpPayInfo);
		return true;
	}

	/**
	 * 取出子项
	 */
	public final Vector getItems() {
		return items;
	}

	/**
	 * 取出信息
	 */
	public final String getTitle() {
		return title;
	}

	public final String getInfo() {
		return info;
	}

	/**
	 * Instances come only from the static readers in this class.
	 */
	private PayInfo() {
	}

}
