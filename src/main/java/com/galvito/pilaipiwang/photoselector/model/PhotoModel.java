package com.galvito.pilaipiwang.photoselector.model;

import java.io.Serializable;

/**
 * One picture handed to PhotoPreviewActivity (in its "photos" extra): a local path or a URL.
 */
public class PhotoModel implements Serializable {

	private String originalPath;

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}
}
