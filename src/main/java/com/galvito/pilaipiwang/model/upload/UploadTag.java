/*
 * Serializable holder pairing a tag string with an image source, plus an optional bucket that
 * stays null when the two-argument constructor is used.
 */
package com.galvito.pilaipiwang.model.upload;

import java.io.Serializable;

public class UploadTag implements Serializable {
	public String tag ;
	public String imageSrc ;

	public String bucket;

	public UploadTag(String tag, String imageSrc) {
		this.tag = tag;
		this.imageSrc = imageSrc;
	}

	public UploadTag(String tag, String imageSrc, String bucket) {
		this.tag = tag;
		this.imageSrc = imageSrc;
		this.bucket = bucket;
	}
}
