/*
 * Serializable record of one attachment: an int type, a URL and a description.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class Attachment implements Serializable {

	private static final long serialVersionUID = -3962597227163732000L;

	public int type;
	
	public String url;
	
	public String description;
}
