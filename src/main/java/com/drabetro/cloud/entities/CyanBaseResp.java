/*
 * Plain holder for an error code and its message.
 */
package com.drabetro.cloud.entities;

public class CyanBaseResp {

	public int error_code;

	public String error_msg;
}
