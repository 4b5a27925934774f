package com.calnevan.share.domain;

import java.util.List;

/**
 * Holds one comment entry for display: ids, commenter profile fields, text, photo list and memo,
 * all set by the single constructor.
 */
public class CommentItem {
	public int timeId;
	public int commentId;
	public int shareId;
	public int userId;
	public String faceUri;
	public String name;
	public int sex;
	public String content;

	/**
	 * The constructor stores the caller's list reference, so later changes to that list are
	 * visible here.
	 */
	public List<String> photos; // 大图
	public String memo;

	public CommentItem(int timeId, int commentId,  int shareId,int userId,
			String faceUri, String name,  int sex,
			String content, List<String> photos, String memo) {
		super();
		this.timeId = timeId;
		this.commentId = commentId;
		this.shareId = shareId;
		this.userId = userId;
		this.faceUri = faceUri;
		this.name = name;  
		this.sex = sex;
		this.content = content;
		this.photos = photos;
		this.memo = memo;
	}

	
}
