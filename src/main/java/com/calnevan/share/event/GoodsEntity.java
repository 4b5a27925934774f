package com.calnevan.share.event;

import com.calnevan.share.domain.Extend;
import com.calnevan.share.model.GoodsEntityModel;

import java.io.Serializable;
import java.util.List;

/**
 * A share or circle post as the lists show it: GoodsEntityModel's fields, plus the photo names
 * comma-joined as received (simplePhotos), the share and time ids, the poster's birthday (seconds,
 * 0 when unset) and a forward's extend.
 */
public class GoodsEntity extends GoodsEntityModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String simplePhotos;
	public int shareId;
	public int timeId;
	public long birthday;
	public Extend extend;

	public GoodsEntity() {
	}

	public GoodsEntity(String faceUri, String content, String cityName, String geoCode, String geoLat, String geoLng, String id, String userId, String nComment, String nPraise, String nForward, String nPic, String sex, String status, String timeIn, String typeValue, String nReported, String name,
			List<String> photos, String simplePhotos) {
		super(faceUri, content, cityName, geoCode, geoLat, geoLng, id, userId, nComment, nPraise, nForward, nPic, sex, status, timeIn, typeValue, nReported, name, photos);
		this.simplePhotos = simplePhotos;
	}

	/** A stored post as a list row: the model's fields, with no photo string, ids or birthday. */
	public GoodsEntity(GoodsEntityModel m) {
		this(m.faceUri, m.content, m.cityName, m.geoCode, m.geoLat, m.geoLng, m.id, m.userId, m.nComment, m.nPraise, m.nForward, m.nPic, m.sex, m.status, m.timeIn, m.typeValue, m.nReported, m.name,
				m.photos, null);
		isPraise = m.isPraise;
		nStarByRecv = m.nStarByRecv;
	}

	public String getSimplePhotos() {
		return simplePhotos;
	}
}
