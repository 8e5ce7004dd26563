package com.belrilin.wang.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonBuilder;
import app.net.JsonEntity;

/**
 * 系统消息实体类
 * 
 */
public class SystemMessage implements JsonEntity {

	private int id;

	private int messageType;

	private String title;

	private String message;

	/**
	 * Creation time is held as an int number, not a formatted string.
	 */
	private int createTime;

	private int readFlag;

	private int dataId;

	private int pageType;

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the createTime
	 */
	public int getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime
	 *            the createTime to set
	 */
	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	/**
	 * @return the readFlag
	 */
	public boolean isRead() {
		// Only a flag of exactly 1 counts as read; 0, 2 or a negative value all read as unread.
		return readFlag != 0 && readFlag == 1;
	}

	/**
	 * @param readFlag
	 *            the readFlag to set
	 */
	public void setRead(int readFlag) {
		this.readFlag = readFlag;
	}

	public int getDataId() {
		return dataId;
	}

	public void setDataId(int dataId) {
		this.dataId = dataId;
	}

	public int getPageType() {
		return pageType;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	/**
	 * 信息解析器
	 */
	public static final JsonBuilder MESSAGE_PARSER = new JsonBuilder() {

		@Override
		public JsonEntity build(JSONObject obj) throws JSONException {
			// optInt and optString never throw on a missing key; absent ints become 0 and absent
			// strings become "".
			SystemMessage message = new SystemMessage();
			// 解析消息id
			message.setId(obj.optInt("id"));
			// 消息类型
			message.setMessageType(obj.optInt("message_type"));
			// 消息标题
			message.setTitle(obj.optString("title"));
			// 消息内容
			message.setMessage(obj.optString("message"));
			// 消息创建时间
			message.setCreateTime(obj.optInt("create_time"));
			// 是否已读标识
			message.setRead(obj.optInt("is_read"));
			// 数据ID
			message.setDataId(obj.optInt("data_id"));
			// 页面类型
			message.setPageType(obj.optInt("page_type"));
			return message;
		}

	};

}
