package com.belrilin.wang.model;

/**
 * 列表项实体类
 * 
 */
public class NoticeItem implements java.io.Serializable {

	/**
	 * Plain holder for a list entry; read defaults to false until set.
	 */
	private int id;

	private String title;

	private String content;

	private String createTime;

	private boolean read;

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
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the createTime
	 */
	public String getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime
	 *            the createTime to set
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * @return the read
	 */
	public boolean isRead() {
		return read;
	}

	/**
	 * @param read
	 *            the read to set
	 */
	public void setRead(boolean read) {
		this.read = read;
	}

	/**
	 * As a picture of a finance application: whether it was picked on the device and not yet
	 * uploaded.
	 */
	private boolean isNew;

	/**
	 * The picture's path or link; the finance parser keeps a file's image_url in createTime.
	 */
	public String getPath() {
		return createTime;
	}

	public void setPath(String path) {
		this.createTime = path;
	}

	/**
	 * The full-size file's link, which the finance parser keeps in content.
	 */
	public String getLargePath() {
		return content;
	}

	/**
	 * 1 when the picture has a full-size file to show, else 0.
	 */
	public int getType() {
		return content == null || content.isEmpty() ? 0 : 1;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

}
